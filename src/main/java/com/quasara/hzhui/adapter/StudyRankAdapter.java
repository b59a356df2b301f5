/*
 * Shows a study ranking in a recycler list, where the first row also carries a header with the
 * logged-in user's own totals or, when logged out, a login prompt. addEntities replaces the
 * ranking rows and the user's stats together, and onBindHolder reads both. Rows 0 to 2 show a
 * medal image and later rows a numeric rank. A tap on a header button goes to ItemOnClick, which
 * shows a LoadingDialog and calls DrawImg with a type. DrawImg fetches the avatar on a worker
 * thread, and loadImg then draws the share picture on the main thread, shares or saves it, and
 * closes the dialog through the shared dialog field.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.StudyRankHolder;
import com.quasara.hzhui.bean.MyStudyEntity;
import com.quasara.hzhui.bean.StudyListEntity;
import com.quasara.hzhui.share.SharePopupWindow;
import com.quasara.hzhui.util.BitmapUtils;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.LoadingDialog;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class StudyRankAdapter extends BaseUltraAdapter<StudyRankHolder> {
    /**
     * Held as an Activity rather than a plain Context because DrawImg needs runOnUiThread to get
     * back to the main thread.
     */
    private Activity mContext;

    private LayoutInflater mInflater;
    private ArrayList<StudyListEntity> mDatas;
    /**
     * Starts as an empty entity so the header can bind before addEntities has been called.
     */
    private MyStudyEntity myStudyEntity;
    /**
     * One set of options serves both the row avatars and the avatar drawn into the share picture:
     * a placeholder while loading, disk caching of all versions, a circular crop, and a fallback
     * image on error.
     */
    private final RequestOptions options;

    public StudyRankAdapter(Activity context) {
        myStudyEntity = new MyStudyEntity();
        mDatas = new ArrayList<>();

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new RequestOptions()
                .placeholder(R.mipmap.default_horn)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public StudyRankHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_study_rank, viewGroup, false);
        // The holder gets itemClick, whose handler is empty, so a tap on a whole row does nothing;
        // only the views wired in onBindHolder respond.
        final StudyRankHolder holder = new StudyRankHolder(convertView, itemClick, null);
        return holder;
    }

    /**
     * Replaces the list contents rather than appending, and does not call notifyDataSetChanged, so
     * the caller must refresh the list afterwards.
     */
    public void addEntities(MyStudyEntity myStudyEntity, ArrayList<StudyListEntity> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
        this.myStudyEntity = myStudyEntity;
    }

    @Override
    public void onBindHolder(StudyRankHolder viewHolder, int position) {
        StudyRankHolder mHolder = viewHolder;
        StudyListEntity mRankEntity = mDatas.get(position);

        // Holders are recycled, so the header's visibility is set on every bind; otherwise a
        // header could reappear on a row that had reused the first row's holder.
        if (position == 0) {
            mHolder.ll_header.setVisibility(View.VISIBLE);
            // The login flag switches five views together: logged-in users see their avatar, name,
            // total days, streak and share buttons, and the others see only the login block.
            if (HzhuiSp.getIslogining(mContext)) {
                mHolder.ll_unlogin.setVisibility(View.GONE);
                mHolder.ll_study_sum_day.setVisibility(View.VISIBLE);
                mHolder.rl_mine.setVisibility(View.VISIBLE);
                mHolder.tv_continue_day.setVisibility(View.VISIBLE);
                mHolder.ll_share.setVisibility(View.VISIBLE);

                setImage(mHolder.iv_header_mine, HzhuiSp.getHeadrIcon(mContext));
                mHolder.tv_name_mine.setText(HzhuiSp.getNickname(mContext));
                // Appending "" turns the numeric total into a String, so setText takes text rather
                // than a resource id.
                mHolder.tv_total_day.setText(myStudyEntity.total + "");
                // The streak text is built as prefix string + continuously + day string, so a
                // streak of 5 reads as the prefix, then 5, then the day suffix.
                mHolder.tv_continue_day.setText(mContext.getString(R.string.str_continue_study_day) + 
                        myStudyEntity.continuously + mContext.getString(R.string.str_day));
                
            } else {
                mHolder.ll_unlogin.setVisibility(View.VISIBLE);
                mHolder.ll_study_sum_day.setVisibility(View.GONE);
                mHolder.rl_mine.setVisibility(View.GONE);
                mHolder.tv_continue_day.setVisibility(View.GONE);
                mHolder.ll_share.setVisibility(View.GONE);
            }
        } else {
            mHolder.ll_header.setVisibility(View.GONE);
        }



        // There is no branch for rows past 2 because the block below hides the medal view on those
        // rows.
        if (position == 0) {
            Glide.with(mContext).load(R.mipmap.rank_one).into(mHolder.iv_rank_top3);
        } else if (position == 1) {
            Glide.with(mContext).load(R.mipmap.rank_two).into(mHolder.iv_rank_top3);
        } else if (position == 2) {
            Glide.with(mContext).load(R.mipmap.rank_threen).into(mHolder.iv_rank_top3);
        }

        // Ranks are 1-based: row 3 shows the text "4" and rows 0 to 2 show a medal instead.
        if (position < 3) {
            mHolder.tv_rank.setVisibility(View.GONE);
            mHolder.iv_rank_top3.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_rank.setVisibility(View.VISIBLE);
            mHolder.iv_rank_top3.setVisibility(View.GONE);
            mHolder.tv_rank.setText((position + 1) + "");
        }

        setImage(mHolder.iv_header, mRankEntity.avatar);

        mHolder.tv_name.setText(mRankEntity.nickname);
        mHolder.tv_day_other.setText(mRankEntity.num + mContext.getString(R.string.str_day));

        // A single listener is shared by all four buttons on the row, and it tells them apart by
        // view id.
        ItemOnClick onClick = new ItemOnClick(mRankEntity, position, mHolder);
        mHolder.tv_login.setOnClickListener(onClick);
        mHolder.ll_share_to_chat.setOnClickListener(onClick);
        mHolder.ll_share_to_circle.setOnClickListener(onClick);
        mHolder.ll_save_img.setOnClickListener(onClick);
    }

    /**
     * Every image this adapter shows on screen goes through the shared circular-crop options.
     */
    private void setImage(ImageView imageView, String imgs) {
        Glide.with(mContext).asBitmap().apply(options).load(imgs)
                .into(imageView);
    }

    /******************分享********************/
    private void DrawImg(final int type) {
        // Type 1 is a chat share, 2 a moments share and 3 a save. The avatar is fetched at 50dp
        // square off the main thread (Glide's blocking get() requires it) and handed to loadImg on
        // the main thread. Any exception is printed and the dialog is closed, and then loadImg is
        // not reached.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking get() waits for Glide to decode the avatar at 50dp square,
                    // converted to pixels, and the result is stored in the bmp field.
                    bmp = Glide.with(mContext).asBitmap().apply(options).load(HzhuiSp.getHeadrIcon(mContext)).
                            into(CommonUtil.dip2px(mContext, 50), CommonUtil.dip2px(mContext, 50)).get();
                    // The bitmap drawing, sharing and dialog dismissal all happen back on the main
                    // thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadImg(bmp, type);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the dialog still has to be closed, because showDialog made it
                    // non-cancellable and the user could not dismiss it.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            colseDialog();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Written on the worker thread in DrawImg and handed to loadImg as a parameter.
     */
    private Bitmap bmp;

    /**
     * Builds the share picture in layers: each BitmapUtils call returns a new bitmap that becomes
     * the base for the next. The layers are the share background, then the total days, then the
     * streak, then the nickname, then the avatar, each at fixed pixel offsets with its own text
     * size and colour.
     */
    private void loadImg(Bitmap bmp, int type) {
        Bitmap bitmap1 = BitmapUtils.drawTextToImg(mContext, BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.mipmap.study_rank_share)),
                myStudyEntity.total + "", 40, mContext.getResources().getColor(R.color.text_color_red), 210, 97);

        Bitmap bitmap2 = BitmapUtils.drawTextToImg(mContext, bitmap1,
                myStudyEntity.continuously + "", 17, mContext.getResources().getColor(R.color.text_color_white), 241, 147);
        Bitmap bitmap3 = BitmapUtils.drawTextToImg2(mContext, bitmap2,
                HzhuiSp.getNickname(mContext) + "", 14, mContext.getResources().getColor(R.color.text_color_333333), 75, 40);

        Bitmap bitmap4 = BitmapUtils.drawImgToBitmap(mContext, bitmap3,
                bmp, 15, 15);

        // Types 1 and 2 pass 0 and 1 to wechatShareImg to pick the share target, and type 3 saves
        // to storage and then shows a toast.
        switch (type) {
            case 1:
                colseDialog();
                SharePopupWindow pop = new SharePopupWindow(mContext);
                //微信好友分享
                pop.wechatShareImg(0, bitmap4);
                break;
            case 2:
                colseDialog();
                SharePopupWindow pop2 = new SharePopupWindow(mContext);
                //微信朋友圈分享
                pop2.wechatShareImg(1, bitmap4);
                break;
            case 3:
                //保存到手机相册
                BitmapUtils.saveBitmapToSdcaerd(mContext, bitmap4, "hzfm" + System.currentTimeMillis());
                colseDialog();
                ToastUtil.ToastLengthShort(mContext, "图片已保存至相册中");
                break;
            default:
                break;
        }
    }

    /**
     * Only the most recent dialog is kept here, and colseDialog dismisses that one.
     */
    private LoadingDialog dialog;

    /**
     * The dialog can't be closed by the back key or by touching outside it, so every share path
     * must end in colseDialog.
     */
    private void showDialog(Context mContext, String tv_msg) {
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(mContext)
                .setMessage(tv_msg)
                .setCancelable(false)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
        dialog.show();
    }

    public void colseDialog() {
        // The null check covers a call made before any dialog has been shown.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Carries the row's entity, position and holder, but onClick uses only the id of the tapped
     * view to choose an action.
     */
    class ItemOnClick implements View.OnClickListener {

        private StudyListEntity mEntity;
        private int position;
        private StudyRankHolder holder;

        public ItemOnClick(StudyListEntity entity, int position, StudyRankHolder holder) {
            mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.tv_login://登录
                    // Opens the login screen with an empty string argument.
                    StartActivityUtil.startLoginActivity(mContext, "");
                    break;
                case R.id.ll_share_to_chat://微信好友
                    // The dialog is shown before DrawImg starts, so it covers the whole background
                    // fetch until loadImg or the error path closes it.
                    showDialog(mContext, "请稍后...");
                    DrawImg(1);
                    break;
                case R.id.ll_share_to_circle://微信朋友圈
                    showDialog(mContext, "请稍后...");
                    DrawImg(2);
                    break;
                case R.id.ll_save_img://保存图片
                    showDialog(mContext, "正在保存...");
                    DrawImg(3);
                    break;
            }
        }
    }

    /**
     * Row taps are ignored; all interaction in this list goes through the buttons wired in
     * onBindHolder.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {

        }
    };

}
