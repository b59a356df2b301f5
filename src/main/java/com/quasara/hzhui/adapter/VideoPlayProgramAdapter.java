/*
 * Shows recommended programs, each row binding only a cover image inflated from item_good. Rows
 * come from addreCommendEntities, which replaces the list and does not redraw. Each holder shares
 * itemClick, which opens the album screen using the id of the tapped program and then redraws
 * every row.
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
import com.quasara.hzhui.adapter.holder.VideoProgramHolder;
import com.quasara.hzhui.bean.VideoProgramInfoEntity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayProgramAdapter extends BaseUltraAdapter<VideoProgramHolder> {
    private ArrayList<VideoProgramInfoEntity> mDatas = new ArrayList<>();

    /**
     * Used both to scope Glide requests and as the context for starting the album screen.
     */
    private Activity mContext;

    private LayoutInflater mInflater;

    private AsyncImageLoader imageLoader;

    /**
     * Shared by every image request: default_banner is shown while loading and when a load fails.
     */
    private final RequestOptions options;

    public VideoPlayProgramAdapter(Activity context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions().placeholder(R.mipmap.default_banner).error(R.mipmap.default_banner);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public VideoProgramHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        // Parent passed so layout params resolve; false leaves attaching the row to the list.
        View convertView = mInflater.inflate(R.layout.item_good, viewGroup, false);
        // All holders share itemClick, which receives only the position and reads the entity from
        // mDatas.
        VideoProgramHolder holder = new VideoProgramHolder(convertView, itemClick, null);
        return holder;
    }

    @Override
    public void onBindHolder(VideoProgramHolder viewHolder, int position) {
        final VideoProgramHolder mHolder = viewHolder;
        final VideoProgramInfoEntity mRecommendEntity = mDatas.get(position);
        // The cover is the only field bound per row, and a failed load falls back to
        // default_banner.
        setImage(mDatas.get(position).cover_url, mHolder.ivTheme);

        ItemOnClick itemOnClick = new ItemOnClick(mRecommendEntity, position, mHolder);
    }

    private void setImage(String image, ImageView view) {
        Glide.with(mContext).asBitmap().apply(options).load(image).into(view);
    }

    class ItemOnClick implements View.OnClickListener {
        private VideoProgramInfoEntity mEntity;
        private int position;
        private VideoProgramHolder holder;

        public ItemOnClick(VideoProgramInfoEntity mEntity, int position,
                           VideoProgramHolder holder) {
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
            // A tap on any position from 0 up starts the album screen.
            if (position >= 0) {
                // Only the program id is passed on, so the album screen must load everything else
                // itself.
                StartActivityUtil.startAlbumActivity(mContext,mDatas.get(position).id);
            }
            // Runs after every tap, including a negative position that starts nothing, and rebinds
            // all rows.
            notifyDataSetChanged();
        }


    };

    public void addreCommendEntities(List<VideoProgramInfoEntity> mData) {
        // Clearing first makes this a full replace. No notify is called here, so the caller
        // redraws.
        mDatas.clear();

        mDatas.addAll(mData);
    }
}
