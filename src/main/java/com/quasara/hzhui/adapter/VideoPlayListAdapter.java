/*
 * Lists the programs of a video inside VideoPlayActivity, highlighting the one that is playing and
 * showing a lock icon on programs that need payment. addEntities stores the list together with the
 * album-wide is_pay flag, and play_position decides which row gets the selected background. A tap
 * is gated: if neither the program's is_play nor is_pay is 1, the user is sent to login or phone
 * binding, or is shown a buy prompt. Otherwise the tap moves play_position, asks the activity to
 * play that program and redraws. setPlay_position lets the activity move the highlight without a
 * tap.
 */
package com.quasara.hzhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.VideoPlayListHolder;
import com.quasara.hzhui.bean.VideoProgramInfoEntity;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayListAdapter extends BaseUltraAdapter<VideoPlayListHolder> {
    private ArrayList<VideoProgramInfoEntity> mDatas = new ArrayList<>();

    /**
     * Typed as VideoPlayActivity rather than Activity because a permitted tap calls its toPlay
     * method.
     */
    private VideoPlayActivity mContext;

    private LayoutInflater mInflater;

    private AsyncImageLoader imageLoader;

    private final RequestOptions options;

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until a tap or
     * setPlay_position changes it.
     */
    private int play_position;
  /**
   * Album-wide pay flag set by addEntities. In bind, only 0 turns on per-program lock icons. In
   * clicks, only 1 opens every program.
   */
  private int is_pay;

    public VideoPlayListAdapter(VideoPlayActivity context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions().placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public VideoPlayListHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_video_play_list, viewGroup, false);
        VideoPlayListHolder holder = new VideoPlayListHolder(convertView, itemClick, null);
        return holder;
    }

    @Override
    public void onBindHolder(VideoPlayListHolder viewHolder, int position) {
        final VideoPlayListHolder mHolder = viewHolder;
        final VideoProgramInfoEntity mRecommendEntity = mDatas.get(position);

        setImage(mRecommendEntity.cover_url, mHolder.iv_cover);

        // With play_position 2, only row 2 shows v_selected_bg. The else branch hides it on reused
        // holders that were highlighted before.
        if (position == play_position) {
            mHolder.v_selected_bg.setVisibility(View.VISIBLE);
        } else {
            mHolder.v_selected_bg.setVisibility(View.GONE);
        }

        mHolder.tv_program_title.setText(mRecommendEntity.title);
      // With is_pay 0, the lock icon follows each program's is_play: 0 shows it and 1 hides it.
      // Any nonzero is_pay hides it on every row.
      if (is_pay == 0) {
        if (mRecommendEntity.is_play == 0) {
          mHolder.iv_pay_icon.setVisibility(View.VISIBLE);
        } else if(mRecommendEntity.is_play == 1){
          mHolder.iv_pay_icon.setVisibility(View.GONE);
        }
      } else {
        mHolder.iv_pay_icon.setVisibility(View.GONE);
      }

      // Only the last row shows the v_blank spacer. The else branch clears it from a reused
      // holder.
      if (position == mDatas.size() - 1) {
        mHolder.v_blank.setVisibility(View.VISIBLE);
      } else {
        mHolder.v_blank.setVisibility(View.GONE);
      }

        ItemOnClick itemOnClick = new ItemOnClick(mRecommendEntity, position, mHolder);
    }

    private void setImage(String image, ImageView view) {
        Glide.with(mContext).asBitmap().apply(options).load(image).into(view);
    }

    class ItemOnClick implements View.OnClickListener {
        private VideoProgramInfoEntity mEntity;
        private int position;
        private VideoPlayListHolder holder;

        public ItemOnClick(VideoProgramInfoEntity mEntity, int position,
                           VideoPlayListHolder holder) {
            super();
            this.mEntity = mEntity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
        }
    }

    /*
     * item的点击事件触发
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, final int position) {
          // A program can be played if it is open itself (is_play 1) or the album is paid (is_pay
          // 1). Any other combination goes through the login and binding checks below and never
          // plays.
          if (mDatas.get(position).is_play != 1 && is_pay != 1) {
            if (HzhuiSp.getIslogining(mContext)) { //  已经登录
              if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) { //如果tops 未绑定
                StartActivityUtil.startBindPhone(mContext);
              } else {
                // Logged in with a bound phone but without access: only a buy prompt is shown, and
                // the highlight does not move.
                ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_no_pay_please_buy));
              }
            } else { // 没有登录
              StartActivityUtil.startLoginActivity(mContext, "");
            }
          } else {
            // The position is stored before toPlay and the redraw, so the refresh highlights the
            // tapped row and clears the previous one.
            play_position = position;
            mContext.toPlay(mDatas.get(position), position);
            // Redraws every row, because both the old and the new highlighted row change.
            notifyDataSetChanged();
          }
        }

    };

    public void addEntities(List<VideoProgramInfoEntity> mData, int is_pay) {
        // is_pay is stored along with the list because both bind and click read it. No notify is
        // called here, so the caller redraws.
        this.is_pay = is_pay;
        mDatas.clear();
        mDatas.addAll(mData);
    }

    /**
     * Moves the highlight without starting playback; the full redraw updates both the old and the
     * new row.
     */
    public void setPlay_position(int play_position) {
        this.play_position = play_position;
        notifyDataSetChanged();
    }
}
