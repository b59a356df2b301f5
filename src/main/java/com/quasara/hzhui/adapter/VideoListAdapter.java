/*
 * Shows video albums as rows, each with a thumbnail loaded through Glide, the album title and a
 * video play icon; the header and pay icon are hidden on every row. Rows come only from
 * addEntities, which replaces the whole list, and getCount and onBindHolder both read that same
 * list. Each holder is built with the shared itemClick listener, so a tap reports a position that
 * is looked up in mDatas and passed on to StartActivityUtil.startVideoActivity. addEntities calls
 * no notify method, so the caller must trigger the redraw.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.VideoListHolder;
import com.quasara.hzhui.bean.VideoAlbumListEntity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseUltraAdapter<VideoListHolder> {
    /**
     * Backing list for every row. It is private, created here and only cleared and refilled, so
     * bind and click positions index straight into it.
     */
    private ArrayList<VideoAlbumListEntity> mDatas = new ArrayList<>();

    /**
     * Kept as an Activity so that setImage's Glide requests are tied to it and the video screen
     * can be started from it.
     */
    private Activity mContext;

    private LayoutInflater mInflater;

    private AsyncImageLoader imageLoader;

    /**
     * Shared by every image request: default_banner shows while an image loads and also replaces
     * one that fails.
     */
    private final RequestOptions options;

    public VideoListAdapter(Activity context) {
        this.mContext = context;
        // Looked up once and reused by onCreateHolder for every row.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions().placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public VideoListHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent lets the row's layout params resolve, while false leaves attaching
        // the row to the list.
        View convertView = mInflater.inflate(R.layout.item_video_list, viewGroup, false);
        // Every holder shares the one itemClick listener, which reports the tapped position
        // instead of the entity.
        VideoListHolder holder = new VideoListHolder(convertView, itemClick, null);
        return holder;
    }

    @Override
    public void onBindHolder(VideoListHolder viewHolder, int position) {
        final VideoListHolder mHolder = viewHolder;
        final VideoAlbumListEntity mRecommendEntity = mDatas.get(position);
        // Visibilities are set on every bind because holders are reused, so a row must not keep
        // state from the position it showed before.
        mHolder.llHeader.setVisibility(View.GONE);

        mHolder.rl_theme.setVisibility(View.VISIBLE);
        mHolder.iv_pay_icon.setVisibility(View.GONE);
        mHolder.play_icon.setImageResource(R.mipmap.video_icon);
        // If the thumbnail URL fails to load, the default_banner from options is shown instead.
        setImage(mDatas.get(position).thumb_url, mHolder.ivTheme);
        mHolder.tv_album_title.setText(mDatas.get(position).title);

        // Only the last row shows the v_blank spacer. With 5 albums, position 4 shows it and
        // positions 0 to 3 hide it. The else branch clears it from a reused holder that was last.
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
        private VideoAlbumListEntity mEntity;
        private int position;
        private VideoListHolder holder;

        public ItemOnClick(VideoAlbumListEntity mEntity, int position,
                           VideoListHolder holder) {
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
            // The album at the reported position supplies its id, thumbnail, title, coin and
            // introduction to the video screen.
            StartActivityUtil.startVideoActivity(mContext, mDatas.get(position).id,
                    mDatas.get(position).thumb_url, mDatas.get(position).title,
                    mDatas.get(position).coin, mDatas.get(position).introduction);
        }


    };

    public void addEntities(List<VideoAlbumListEntity> mData) {
        // Replaces rather than appends: calling this twice with the same list leaves one copy.
        // ArrayList.addAll throws on a null argument.
        mDatas.clear();
        mDatas.addAll(mData);
    }
}
