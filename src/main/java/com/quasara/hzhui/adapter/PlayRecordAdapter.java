/*
 * Backs a RecyclerView list that shows one of three row styles, chosen by mTitle: an empty title
 * gives play-history rows with a delete button, the rank title adds a 1-based rank number, and the
 * subscribe title adds a pin toggle handled by SubscribeContorl. Callers fill the list with
 * addEntities and set the mode with setTitleStr before rows are bound; neither call refreshes the
 * list by itself. addADViewToPosition flags an existing entry so that onBindHolder attaches its
 * NativeExpressADView to the row's container. Tapping a row goes through the shared itemClick
 * listener: history rows start playback, possibly after a mobile-data confirmation dialog, and all
 * other rows open the album screen.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.PlayRecordHolder;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.core.main.control.SubscribeContorl;
import com.quasara.hzhui.core.main.view.SubscribeActivity;
import com.quasara.hzhui.core.main.view.SubscribeFragment;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.dao.PlayHistoryDao;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.CommomDialog;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordAdapter extends BaseUltraAdapter<PlayRecordHolder> {

    /**
     * Host used for inflation, Glide loads, string lookups, dialogs and activity starts; the
     * fragment constructor reads it once from getActivity() when the adapter is built.
     */
    private Activity mContext;
    private LayoutInflater mInflater;
    private ArrayList<PlayRecordEntity> mDatas = new ArrayList<>();
    /**
     * Mode selector compared against R.string.str_rank and R.string.str_subscribe; the default
     * empty string selects history mode.
     */
    private String mTitle = "";
    /**
     * Only the matching constructor sets mActivity or mFragment, and the pin click uses whichever
     * one is non-null.
     */
    private SubscribeActivity mActivity;
    private SubscribeFragment mFragment;
    /**
     * Shared Glide options so that covers show default_horn while loading and when a load fails.
     */
    private final RequestOptions options;

    /**
     * With this constructor neither mActivity nor mFragment is set, so a pin click in subscribe
     * mode does nothing.
     */
    public PlayRecordAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions()
                .placeholder(R.mipmap.default_horn)
                .error(R.mipmap.default_horn);
    }

    public PlayRecordAdapter(SubscribeActivity activity) {
        mContext = activity;
        mActivity = activity;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions()
                .placeholder(R.mipmap.default_horn)
                .error(R.mipmap.default_horn);
    }

    public PlayRecordAdapter(SubscribeFragment fragment) {
        mContext = fragment.getActivity();
        mFragment = fragment;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions()
                .placeholder(R.mipmap.default_horn)
                .error(R.mipmap.default_horn);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public PlayRecordHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_play_record, viewGroup, false);
        // Every holder gets the same itemClick listener, which reads mTitle and mDatas when the
        // tap happens.
        return new PlayRecordHolder(convertView, itemClick, null);
    }


    @Override
    public void onBindHolder(PlayRecordHolder viewHolder, int position) {
        // Captured for the delete listener below; it is the index at bind time.
        int mPosition = position;
        PlayRecordHolder mHolder = viewHolder;
        final PlayRecordEntity recordEntity = mDatas.get(position);
        // Ad rows still bind the normal record fields below; the ad only fills the extra
        // container.
        if (recordEntity.isAd == 1) {
            mHolder.container.setVisibility(View.VISIBLE);
            NativeExpressADView adView = (NativeExpressADView) mDatas.get(position).adView;
            //先移除
            if (mHolder.container.getChildCount() > 0
                    && mHolder.container.getChildAt(0) == adView) {
                // If this ad is already the first child, the view is not rendered again. The rest
                // of the row binding still runs.
            } else {
                // A recycled holder may still hold another row's ad, so it is cleared first.
                if (mHolder.container.getChildCount() > 0) {
                    mHolder.container.removeAllViews();
                }
                // An Android View can have only one parent, and addView throws
                // IllegalStateException if the ad is still attached to an earlier row.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                //再添加
                mHolder.container.addView(adView);
                // render() runs only when the ad is newly attached to this container, not on every
                // rebind.
                adView.render();
            }
        } else {
            // Only the container is hidden; any ad view already inside it stays as a child, and
            // the next ad bind compares against that child.
            mHolder.container.setVisibility(View.GONE);
        }

        // is_video 0 selects the audio cover layout and 1 selects the video layout.
        if (recordEntity.is_video == 0) {
            mHolder.rl_cover_audio.setVisibility(View.VISIBLE);
            mHolder.rl_cover_video.setVisibility(View.GONE);
            Glide.with(mContext).asBitmap()
                    .load(recordEntity.cover)
                    .apply(options)
                    .into(mHolder.iv_album);
            // The pay badge is shown only when is_free equals 1.
            if (recordEntity.is_free == 1) {
                mHolder.iv_pay.setVisibility(View.VISIBLE);
            } else {
                mHolder.iv_pay.setVisibility(View.GONE);
            }
            mHolder.tv_album_author.setVisibility(View.VISIBLE);
            // For example, teacher "Li" and category "History" give "Li  History", with two spaces
            // between them.
            mHolder.tv_album_author.setText(recordEntity.teacher + "  " + recordEntity.category);
        } else if (recordEntity.is_video == 1) {
            mHolder.rl_cover_audio.setVisibility(View.GONE);
            mHolder.rl_cover_video.setVisibility(View.VISIBLE);
            Glide.with(mContext).asBitmap()
                    .load(recordEntity.thumb_url)
                    .apply(options)
                    .into(mHolder.iv_album_video);
            if (recordEntity.is_free == 1) {
                mHolder.iv_pay_video.setVisibility(View.VISIBLE);
            } else {
                mHolder.iv_pay_video.setVisibility(View.GONE);
            }
            mHolder.tv_album_author.setVisibility(View.GONE);
        }
        mHolder.tv_album_title.setText(recordEntity.title);
        // History mode: one-line, end-ellipsized text, a delete button, and no enter arrow.
        if (StringUtil.isEmpty(mTitle)) {
            mHolder.tv_album_title.setMaxLines(1);
            mHolder.tv_album_title.setEllipsize(TextUtils.TruncateAt.END);
            mHolder.tv_play_progress.setMaxLines(1);
            mHolder.tv_play_progress.setEllipsize(TextUtils.TruncateAt.END);
            // The "last played" prefix string is followed directly by the program name, with
            // nothing added between them.
            mHolder.tv_play_progress.setText(
                    mContext.getString(R.string.str_play_last) + recordEntity.program_name);
            mHolder.iv_delete.setVisibility(View.VISIBLE);
            mHolder.iv_enter.setVisibility(View.GONE);
            mHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the index captured at bind time. notifyDataSetChanged then
                    // rebinds every row, so the remaining rows capture fresh indices before the
                    // next delete.
                    mDatas.remove(mPosition);
                    PlayHistoryDao dao = new PlayHistoryDao(mContext);
                    // The matching history row is also deleted from storage by the record's id, so
                    // it does not come back on the next load.
                    dao.deleteById(recordEntity.id);
                    notifyDataSetChanged();
                }
            });
        } else {
            // Rank and subscribe modes show the entry's info text in place of the play progress.
            mHolder.tv_play_progress.setText(recordEntity.info);
            if (mTitle.equals(mContext.getString(R.string.str_rank))) {
                mHolder.tv_rank.setVisibility(View.VISIBLE);
                // The int addition happens before string concatenation, so position 2 gives (2 +
                // 1) + "" = "3".
                mHolder.tv_rank.setText(position + 1 + "");
            } else if (mTitle.equals(mContext.getString(R.string.str_subscribe))) {
                // Values are captured at bind time. Any is_top other than 0 shows the top_yes
                // icon, and goToTop receives the state as it was when the row was bound.
                final int is_top = recordEntity.is_top;
                final int album_id = recordEntity.id;
                mHolder.iv_top_img.setVisibility(View.VISIBLE);
                mHolder.v_top_click.setVisibility(View.VISIBLE);
                if (is_top == 0) {
                    mHolder.iv_top_img.setImageResource(R.mipmap.top_no);
                } else {
                    mHolder.iv_top_img.setImageResource(R.mipmap.top_yes);
                }
                //置顶事件
                mHolder.v_top_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fragment is tried before the activity; the controller is built from
                        // whichever host this adapter was constructed with.
                        if (mFragment != null) {
                            SubscribeContorl subControl = new SubscribeContorl(mFragment);
                            subControl.goToTop(is_top, album_id);
                        } else if (mActivity != null) {
                            SubscribeContorl subControl = new SubscribeContorl(mActivity);
                            subControl.goToTop(is_top, album_id);
                        }
                    }
                });
            }
            // Both non-history modes show the enter arrow and hide the delete button.
            mHolder.iv_delete.setVisibility(View.GONE);
            mHolder.iv_enter.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Replaces the whole list without notifying the view, so the caller must refresh it
     * afterwards. Passing null throws NullPointerException from addAll.
     */
    public void addEntities(List<PlayRecordEntity> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
    }

    /**
     * Changes the row style and click behaviour for the next bind and tap; existing rows keep
     * their old look until they are rebound.
     */
    public void setTitleStr(String title) {
        mTitle = title;
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, final int position) {
            final int mPosition = position;
            // In history mode there are three cases: the Wi-Fi-only preference is on while off
            // Wi-Fi, mobile playback has not yet been allowed while off Wi-Fi, or playback can
            // start directly.
            if (StringUtil.isEmpty(mTitle)) {
                // Confirming this dialog turns the Wi-Fi-only preference off and records that
                // mobile playback is allowed, so later taps off Wi-Fi take the direct branch.
                if (HzhuiSp.getIsWifiPlay(mContext) && !NetWorkUtil.isWifi(mContext)) {
                    CommomDialog dialog = new CommomDialog(mContext, R.style.dialog,
                            mContext.getString(R.string.str_play_wifi),
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // Any running PlayActivity is finished before the new one
                                        // is started.
                                        if (PlayActivity.instance != null) {
                                            PlayActivity.instance.finish();
                                        }
                                        // The entry is read again by its tap-time index when the
                                        // dialog is confirmed, so the list must not shrink while
                                        // the dialog is open.
                                        StartActivityUtil.startPlayActivity(mContext,
                                                0,
                                                mDatas.get(mPosition).title,
                                                mDatas.get(mPosition).info,
                                                mDatas.get(mPosition).id,
                                                mDatas.get(mPosition).program_id,
                                                mDatas.get(mPosition).play_position,
                                                mDatas.get(mPosition).mProgress,
                                                true,
                                                0
                                        );
                                        HzhuiSp.setIsWifiPlay(mContext, false);
                                        HzhuiSp.setIsPlayGprs(mContext, true);
                                    }
                                }
                            });
                    dialog.show();
                } else if (!HzhuiSp.getIsWifiPlay(mContext)
                        && !NetWorkUtil.isWifi(mContext)
                        && !HzhuiSp.getIsPlayGprs(mContext)) {
                    // Reached when Wi-Fi-only is off, the device is not on Wi-Fi, and mobile
                    // playback has not been allowed. Confirming sets the same two flags as the
                    // first dialog.
                    CommomDialog dialog = new CommomDialog(mContext, R.style.dialog,
                            mContext.getString(R.string.str_use_gprs_play),
                            new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        if (PlayActivity.instance != null) {
                                            PlayActivity.instance.finish();
                                        }
                                        StartActivityUtil.startPlayActivity(mContext,
                                                0,
                                                mDatas.get(mPosition).title,
                                                mDatas.get(mPosition).info,
                                                mDatas.get(mPosition).id,
                                                mDatas.get(mPosition).program_id,
                                                mDatas.get(mPosition).play_position,
                                                mDatas.get(mPosition).mProgress,
                                                true,
                                                0
                                        );
                                        HzhuiSp.setIsWifiPlay(mContext, false);
                                        HzhuiSp.setIsPlayGprs(mContext, true);
                                    }
                                }
                            });
                    // Declining either dialog starts nothing and leaves the preferences unchanged.
                    dialog.show();
                } else {
                    // Reached when the device is on Wi-Fi, or when mobile playback was allowed
                    // earlier.
                    if (PlayActivity.instance != null) {
                        PlayActivity.instance.finish();
                    }
                    StartActivityUtil.startPlayActivity(mContext,
                            0,
                            mDatas.get(position).title,
                            mDatas.get(position).info,
                            mDatas.get(position).id,
                            mDatas.get(position).program_id,
                            mDatas.get(position).play_position,
                            mDatas.get(position).mProgress,
                            true,
                            0
                    );
                }

            } else {
                // Rank and subscribe rows open the album screen using the entry's id.
                StartActivityUtil.startAlbumActivity(mContext, mDatas.get(position).id);
            }
            // This runs as soon as the tap is handled, even while a confirmation dialog is still
            // open.
            notifyDataSetChanged();
        }
    };

    /**
     * 添加广告
     */
    public void addADViewToPosition(int position, NativeExpressADView adView) {
        // Flags an existing entry rather than inserting a new row. An out-of-range index or a null
        // ad is ignored, and because nothing is notified here, the ad appears on the next bind.
        if (position >= 0 && position < mDatas.size() && adView != null) {
            mDatas.get(position).isAd = 1;
            mDatas.get(position).adView = adView;
        }
    }

    /**
     * 移除广告
     */
    public void removeADView(int position, NativeExpressADView adView) {
        // Removes the whole entry at this index, record included. An index outside the list throws
        // IndexOutOfBoundsException.
        mDatas.remove(position);
        notifyItemRemoved(position); // 刷新被删除的地方
        // The second argument is an item count. With 5 rows left, this marks rows 0 to 4 as
        // changed.
        notifyItemRangeChanged(0, mDatas.size());
    }

}
