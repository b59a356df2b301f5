/*
 * Fills a list with an album's programs. Each row shows the title, duration, counts and cover,
 * plus a download, lock or price marker, and highlights the row whose id matches the stored
 * playing id. addEntities must run first, because binding reads the album's from, cover and
 * program_price fields. A row tap either starts the purchase flow for locked programs or opens the
 * player, asking first through a dialog when not on Wi-Fi and the stored preferences call for it.
 * Tapping the download marker starts a download after the login, phone-binding and lock checks.
 * Purchase and download both register a Handler whose messages later update the program and redraw
 * the list.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.ProgramHolder;
import com.quasara.hzhui.bean.AlbumEntity;
import com.quasara.hzhui.bean.ProgramEntity;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.core.down.control.DownAlbumContorl;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.control.PlayContorl;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.dao.ProgramDowningDao;
import com.quasara.hzhui.util.DateTimeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.CommomDialog;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProgramAdapter extends BaseUltraAdapter<ProgramHolder> {
    private Activity mContext;
    private LayoutInflater mInflater;
    private ArrayList<ProgramEntity> mDatas = new ArrayList<>();
    /**
     * Rebuilt by every initHandler call, each time capturing the one program that started the
     * purchase or download.
     */
    private Handler mhHandler;
    private int program_id = 0;//正在播放的
    /**
     * Starts as an empty album so that binding has an object to read before addEntities replaces
     * it. When from is 3, unlocked rows hide the download marker, locked rows show a lock icon
     * instead of a price, and buying only shows a toast.
     */
    private AlbumEntity albumEntity = new AlbumEntity();
    /**
     * Shared Glide options with a default placeholder and error image, circle crop and full disk
     * caching. Covers and the static marker icons use them; the downloading icon is loaded without
     * them.
     */
    private final RequestOptions options;

    public ProgramAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions().placeholder(R.mipmap.default_horn).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error( R.mipmap.default_horn);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ProgramHolder onCreateHolder(final ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.item_program, viewGroup, false);
        // Every row reports taps to the single shared itemClick, which receives the tapped
        // position.
        return new ProgramHolder(convertView, itemClick, null);
    }

    /**
     * Row tap: a program with is_lock 1 goes to purchase; any other program starts playback,
     * possibly behind one of two network confirmation dialogs.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, final int position) {
                final int mPosition= position;
            if (mDatas.get(position).is_lock==1){
                //立即购买
                toBuyProgram(position);
            }else {
                // First case: playing only on Wi-Fi is requested but the device is not on Wi-Fi.
                // Confirming plays anyway and stores Wi-Fi play as off and mobile-data play as on,
                // so later taps off Wi-Fi fail both conditions and go straight to the else branch.
                if (HzhuiSp.getIsWifiPlay(mContext) && !NetWorkUtil.isWifi(mContext)) {
                    new CommomDialog(mContext, R.style.dialog, mContext.getString(R.string.str_play_wifi), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The running player is finished only when the tapped program
                                // differs from program_id; for the same program it is left open
                                // before the start call.
                                if (program_id != mDatas.get(mPosition).id) {
                                    if (PlayActivity.instance != null)
                                        PlayActivity.instance.finish();
                                }
                                // mPosition is the row tapped when the dialog opened, so the list
                                // must not be replaced while the dialog is showing, or a different
                                // or missing entry would be read.
                                StartActivityUtil.startPlayActivity(mContext, albumEntity.from, mDatas.get(mPosition).title
                                        , albumEntity.info, albumEntity.id, mDatas.get(mPosition).id, mPosition, 0, true,albumEntity.is_subscribe);
                                HzhuiSp.setIsWifiPlay(mContext,false);
                                HzhuiSp.setIsPlayGprs(mContext,true);
                            }
                        }
                    }).show();

                } else if (!HzhuiSp.getIsWifiPlay(mContext) && !NetWorkUtil.isWifi(mContext) && !HzhuiSp.getIsPlayGprs(mContext)) {
                    new CommomDialog(mContext, R.style.dialog, mContext.getString(R.string.str_use_gprs_play), new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                if (program_id != mDatas.get(mPosition).id) {
                                    if (PlayActivity.instance != null)
                                        PlayActivity.instance.finish();
                                }
                                StartActivityUtil.startPlayActivity(mContext, albumEntity.from, mDatas.get(mPosition).title
                                        , albumEntity.info, albumEntity.id, mDatas.get(mPosition).id, mPosition, 0, true,albumEntity.is_subscribe);
                                HzhuiSp.setIsWifiPlay(mContext,false);
                                HzhuiSp.setIsPlayGprs(mContext,true);
                            }
                        }
                    }).show();
                } else {
                    // On Wi-Fi, or with mobile-data play already allowed, playback starts without
                    // asking, using the same player-closing rule.
                    if (program_id != mDatas.get(position).id) {
                        if (PlayActivity.instance != null)
                            PlayActivity.instance.finish();
                    }
                    StartActivityUtil.startPlayActivity(mContext, albumEntity.from, mDatas.get(position).title
                            , albumEntity.info, albumEntity.id, mDatas.get(position).id, position, 0, true,albumEntity.is_subscribe);
                }
            }
            // Runs as soon as a dialog is shown, before the user answers, so this redraw reflects
            // only state already stored when the tap happened.
            notifyDataSetChanged();
        }
    };

    /**
     * Binds one row in this order: text fields, the download, lock or price area, the cover and
     * playing state, the bottom spacer, and finally the download click listeners.
     */
    @Override
    public void onBindHolder(final ProgramHolder viewHolder, int position) {
        ProgramHolder mHolder = viewHolder;
        ProgramEntity mProgramEntity = mDatas.get(position);
        if (HzhuiSp.queryIsPlay(mContext,mProgramEntity.id)){

        }
        mHolder.tv_program_title.setText(mProgramEntity.title);
        mHolder.tv_time_length.setText(DateTimeUtil.SecondsConverMinuter(mProgramEntity.duration));
        // String concatenation turns each count into text; a bare int passed to setText would be
        // treated as a string resource id.
        mHolder.tv_like_count.setText(mProgramEntity.like_num + "");
        mHolder.tv_reply_count.setText(mProgramEntity.th_num + "");

        if (mProgramEntity.is_lock == 0) {
            if (albumEntity.from == 3) {
                mHolder.iv_down.setVisibility(View.GONE);
                mHolder.tv_price.setVisibility(View.GONE);
            } else {
                mHolder.iv_down.setVisibility(View.VISIBLE);
                mHolder.tv_price.setVisibility(View.GONE);
                // An is_download of 2 is kept as it is; any other value is re-read from
                // ProgramDownDao on every bind, so each unlocked row outside source 3 costs one
                // database lookup.
                if (mProgramEntity.is_download != 2) {
                    mProgramEntity.is_download = new ProgramDownDao(mContext).getProgramIsDownById(mProgramEntity.id);
                }
                // 0 shows the download icon and 1 the completed icon. Any other value, such as 2,
                // shows the downloading icon, loaded without asBitmap or the shared options.
                if (mProgramEntity.is_download == 0) {
                    Glide.with(mContext).asBitmap().apply(options).load(R.mipmap.down_program).into(mHolder.iv_down);

                } else if (mProgramEntity.is_download == 1) {
                    Glide.with(mContext).asBitmap().apply(options).load(R.mipmap.down_complete).into(mHolder.iv_down);
                } else {
                    Glide.with(mContext).load(R.mipmap.downing).into(mHolder.iv_down);
                }
            }
        } else {
            // Locked rows: source 3 shows a lock icon in place of the download marker; other
            // sources hide the marker and show the album's per-program price with its unit suffix.
            if (albumEntity.from == 3) {
                mHolder.iv_down.setVisibility(View.VISIBLE);
                mHolder.tv_price.setVisibility(View.GONE);
                Glide.with(mContext).asBitmap().apply(options).load(R.mipmap.program_lock).into(mHolder.iv_down);
            } else {
                mHolder.iv_down.setVisibility(View.GONE);
                mHolder.tv_price.setVisibility(View.VISIBLE);
                mHolder.tv_price.setText(albumEntity.program_price + "枣点");
            }
        }

        setImage(mHolder.iv_program, albumEntity.cover);
        // A row counts as playing only when the stored play state is 2 and its id equals
        // program_id. Otherwise the title is grey if queryIsPlay is true for its id, and dark if
        // not. Both branches set the colour and icon because holders are reused.
        if (HzhuiSp.getIsPlaying(mContext) == 2 && program_id == mProgramEntity.id) {
            mHolder.iv_paly.setImageResource(R.mipmap.playing_white);
            mHolder.tv_program_title.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
        } else {
            if (HzhuiSp.queryIsPlay(mContext,mProgramEntity.id)){
                mHolder.tv_program_title.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            }else {
                mHolder.tv_program_title.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
            }
            mHolder.iv_paly.setImageResource(R.mipmap.play_white);
        }
        // Only the last row shows the v_blank spacer; the other rows must hide it explicitly
        // because a recycled holder may still have it visible.
        if (position==mDatas.size()-1){
            mHolder.v_blank.setVisibility(View.VISIBLE);
        } else {
            mHolder.v_blank.setVisibility(View.GONE);
        }
        // A new listener per bind captures this row's entity, position and holder, so a download
        // tap can change this holder's icon directly.
        ItemOnClick itemOnClick = new ItemOnClick(mProgramEntity, position,mHolder);
        mHolder.ll_down.setOnClickListener(itemOnClick);
        mHolder.iv_down.setOnClickListener(itemOnClick);

    }
    private void setImage(ImageView view,String imgs){
        Glide.with(mContext).asBitmap().apply(options).load(imgs).into(view);
    }
    /**
     * Opens login when not logged in. For source 3 it only shows a toast. Otherwise it registers
     * the Handler for this program before opening SureBuysActivity, so a later message 1 unlocks
     * this row. The single program price is sent as both album_price and album_price_end, with
     * album_type 2.
     */
    private void toBuyProgram(final int position){
        if (HzhuiSp.getIslogining(mContext)) {
            if (albumEntity.from==3){
                ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_no_pay_please_buy));
            }else {
                initHandler(mDatas.get(position));
                Intent intent = new Intent();
                intent.setClass(mContext, SureBuysActivity.class);
                intent.putExtra("album_id", albumEntity.id);
                intent.putExtra("album_title", mDatas.get(position).title);
                intent.putExtra("program_id", mDatas.get(position).id);
                intent.putExtra("album_price", albumEntity.program_price);
                intent.putExtra("album_price_end", albumEntity.program_price);
                intent.putExtra("my_coin", albumEntity.coin);
                intent.putExtra("album_type", 2);
                mContext.startActivity(intent);
            }
        } else {
            StartActivityUtil.startLoginActivity(mContext, "");
        }
    }

    /**
     * Handles taps on a row's download area; ll_down and iv_down share one branch.
     */
    class ItemOnClick implements View.OnClickListener {
        private ProgramEntity mEntity;
        private int position;
        private ProgramHolder holder;

        public ItemOnClick(ProgramEntity entity, int position,ProgramHolder holder) {
            mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.ll_down:
                case R.id.iv_down:
                    // Only is_download 0 can start a download; 1, 2 or any other value falls to
                    // the toast in the final else branch.
                    if (mEntity.is_download == 0) {
                        if (HzhuiSp.getIslogining(mContext)) {
                            // A phone-binding value of 1 sends the user to phone binding and stops
                            // before any lock or network check.
                            if (HzhuiSp.getIsTopsBindPhone(mContext)==1){
                                StartActivityUtil.startBindPhone(mContext);
                                return;
                            }
                            // Locked programs cannot be downloaded: source 3 gets a toast and
                            // other sources go to the purchase flow.
                            if (mDatas.get(position).is_lock == 1) {
                                if (albumEntity.from==3){
                                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_no_pay_please_buy));
                                }else {
                                    toBuyProgram(position);
                                }
                                return;
                            }
                            // Same two network dialogs as playback, but driven by the download
                            // preferences. Confirming stores Wi-Fi-only download as off and
                            // mobile-data download as allowed.
                            if (HzhuiSp.getIsWifiDown(mContext) && !NetWorkUtil.isWifi(mContext)) {
                                new CommomDialog(mContext, R.style.dialog, mContext.getString(R.string.str_down_wifi), new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm){
                                            // An empty program_audio in the in-progress record
                                            // means no download is under way, so the Handler is
                                            // registered before PlayContorl requests the download
                                            // data. A non-empty value only shows a toast.
                                            downloading loading = new ProgramDowningDao(mContext).getProgramInfoById(mEntity.id);
                                            if (StringUtil.isEmpty(loading.program_audio)) {
                                                initHandler(mEntity);
                                                new PlayContorl(mContext).getDownProgramData(albumEntity.id, mEntity.id);
                                            } else {
                                                ToastUtil.ToastLengthShort(mContext, "这个节目正在下载");

                                            }
                                            // Sets the downloading icon on the captured holder
                                            // without changing is_download; the entity changes
                                            // only when the Handler's message 0 arrives.
                                            Glide.with(mContext).load(R.mipmap.downing).into(holder.iv_down);
                                            HzhuiSp.setIsWifiDown(mContext,false);
                                            HzhuiSp.setIsDownGprs(mContext,true);
                                        }
                                    }
                                }).show();
                            } else if (!HzhuiSp.getIsWifiDown(mContext) && !NetWorkUtil.isWifi(mContext) && !HzhuiSp.getIsDownGprs(mContext)) {
                                new CommomDialog(mContext, R.style.dialog, mContext.getString(R.string.str_use_gprs_down), new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            downloading loading = new ProgramDowningDao(mContext).getProgramInfoById(mEntity.id);
                                            if (StringUtil.isEmpty(loading.program_audio)) {
                                                initHandler(mEntity);
                                                new PlayContorl(mContext).getDownProgramData(albumEntity.id, mEntity.id);
                                            } else {
                                                ToastUtil.ToastLengthShort(mContext, "这个节目正在下载");
                                            }
                                            Glide.with(mContext).load(R.mipmap.downing).into(holder.iv_down);
                                            HzhuiSp.setIsWifiDown(mContext,false);
                                            HzhuiSp.setIsDownGprs(mContext,true);
                                        }
                                    }
                                }).show();
                            } else {
                                downloading loading = new ProgramDowningDao(mContext).getProgramInfoById(mEntity.id);
                                if (StringUtil.isEmpty(loading.program_audio)) {
                                    initHandler(mEntity);
                                    new PlayContorl(mContext).getDownProgramData(albumEntity.id, mEntity.id);
                                } else {
                                    ToastUtil.ToastLengthShort(mContext, "这个节目正在下载");

                                }
                                Glide.with(mContext).load(R.mipmap.downing).into(holder.iv_down);
                            }

                        } else {
                            StartActivityUtil.startLoginActivity(mContext, "");
                        }
                    }else {
                        ToastUtil.ToastLengthShort(mContext, "这个节目您已经下载过了");
                    }
                    break;
                default:
                    break;
            }

        }

    }
    /**
     * The no-argument Handler is bound to the looper of the calling thread and registered on
     * BaseApp so other code can send to it. Message 0 stores the is_download value from the
     * message data, moves the record from the in-progress table to the downloaded store, saves it
     * through DownAlbumContorl and redraws the list. Message 1 clears is_lock and redraws.
     */
    private void initHandler(final ProgramEntity mProgramEntity) {
        mhHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0://更新下载
                        mProgramEntity.is_download = msg.getData().getInt("is_download");
                        //从正在下载表中删除
                        updataDb(mProgramEntity.id);
                        new DownAlbumContorl(mContext).upDataToDb(mProgramEntity,albumEntity.id,1);
                        notifyDataSetChanged();
                        break;
                    case 1://解锁节目
                        mProgramEntity.is_lock = 0;
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        BaseApp.getInstance().setHandler(mhHandler);
    }
    /**
     * Reads the in-progress record, saves it as downloaded, then deletes it; the read must precede
     * the delete or there would be nothing to copy.
     */
    private void updataDb(int program_id){
        ProgramDowningDao downingDao = new ProgramDowningDao(mContext);
        downloading loadingProgram =downingDao.getProgramInfoById(program_id);
        DownAlbumContorl downAlbumContorl = new DownAlbumContorl(mContext);
        downAlbumContorl.saveProgramDao(loadingProgram);
        downingDao.deleteById(program_id);
    }

    /**
     * Replaces both the program list and the album but does not notify, so the caller must refresh
     * the list afterwards.
     */
    public void addEntities(List<ProgramEntity> entities, AlbumEntity entity) {
        mDatas.clear();
        mDatas.addAll(entities);
        albumEntity = entity;
    }

    /**
     * Sets the id compared in onBindHolder and the click handler; the list is not redrawn here.
     */
    public void setPlay_ProgramId(int id) {
        program_id = id;
    }

}
