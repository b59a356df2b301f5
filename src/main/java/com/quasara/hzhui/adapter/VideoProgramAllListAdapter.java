/*
 * Shows every program of a video in VideoAllProgramListActivity, with the current program's title
 * in red and the other titles in dark text. Lock icons appear on programs that cannot be played
 * when the album is unpaid. addEntities sets the list, the highlighted position and the pay flag
 * in one call. Taps are not handled here but passed as positions to the activity's onItemClick.
 * The adapter itself never changes play_position after addEntities, so moving the highlight means
 * calling addEntities again.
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
import com.quasara.hzhui.adapter.holder.VideoProgramAllHolder;
import com.quasara.hzhui.bean.VideoProgramInfoEntity;
import com.quasara.hzhui.core.play.view.video.VideoAllProgramListActivity;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoProgramAllListAdapter extends BaseUltraAdapter<VideoProgramAllHolder> {
    private ArrayList<VideoProgramInfoEntity> mDatas = new ArrayList<>();

    /**
     * Typed as the concrete activity because every tap is forwarded to its onItemClick.
     */
    private VideoAllProgramListActivity mContext;

    private LayoutInflater mInflater;

    private AsyncImageLoader imageLoader;

    /**
     * Shared by all cover loads: default_banner is shown while loading and on failure.
     */
    private final RequestOptions options;

    /**
     * Row whose title is drawn in red. It is set only by addEntities.
     */
    private int play_position;
  /**
   * 0 turns on per-program lock icons; any other value hides them on every row.
   */
  private int isPay;

  public VideoProgramAllListAdapter(VideoAllProgramListActivity context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions().placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public VideoProgramAllHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        // Parent passed so layout params resolve; false leaves attaching the row to the list.
        View convertView = mInflater.inflate(R.layout.item_video_program_all, viewGroup, false);
        VideoProgramAllHolder holder = new VideoProgramAllHolder(convertView, itemClick, null);
        return holder;
    }

    @Override
    public void onBindHolder(VideoProgramAllHolder viewHolder, int position) {
        final VideoProgramAllHolder mHolder = viewHolder;
        final VideoProgramInfoEntity mEntity = mDatas.get(position);
        setImage(mEntity.cover_url, mHolder.ivTheme);
        // With isPay 0, the lock icon is hidden only when is_play is exactly 1, so any other
        // is_play value shows the lock.
        if (isPay == 0) {
          if (mEntity.is_play == 1) {
            mHolder.iv_pay_icon.setVisibility(View.GONE);
          } else {
            mHolder.iv_pay_icon.setVisibility(View.VISIBLE);
          }
        } else {
            mHolder.iv_pay_icon.setVisibility(View.GONE);

        }
        mHolder.tv_video_program_title.setText(mEntity.title);
        // With play_position 3, row 3 gets text_color_red and every other row gets
        // text_color_333333. The else branch resets reused holders that were highlighted.
        if (position == play_position) {
            mHolder.tv_video_program_title
                    .setTextColor(mContext.getResources().getColor(R.color.text_color_red));
        } else {
            mHolder.tv_video_program_title
                    .setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
        }

      ItemOnClick itemOnClick = new ItemOnClick(mEntity, position, mHolder);
    }

    private void setImage(String image, ImageView view) {
        Glide.with(mContext).asBitmap().apply(options).load(image).into(view);
    }

    class ItemOnClick implements View.OnClickListener {
        private VideoProgramInfoEntity mEntity;
        private int position;
        private VideoProgramAllHolder holder;

        public ItemOnClick(VideoProgramInfoEntity mEntity, int position,
                           VideoProgramAllHolder holder) {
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
          // No login or pay checks happen here; the activity receives the raw position and decides
          // what a tap does.
          mContext.onItemClick(position);
        }


    };

    /**
     * Highlight, pay flag and list are replaced together so that a bind never mixes the old flag
     * with the new list. No notify is called here, so the caller redraws.
     */
    public void addEntities(List<VideoProgramInfoEntity> mData, int pos, int is_pay) {
        play_position = pos;
        isPay = is_pay;
        mDatas.clear();
        mDatas.addAll(mData);
    }
}
