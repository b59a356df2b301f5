/*
 * Binds a list of HotRecommendEntity albums, one per row, showing cover, title, info, category
 * label, play count and program count. addRecommendEntities replaces the backing list, and
 * onBindHolder reads it by position. A row click opens an album through StartActivityUtil using
 * the entity one position before the reported one. Only the first row shows the recommend marker.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.HotRecommendHolder;
import com.quasara.hzhui.bean.HotRecommendEntity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendAdapter extends BaseUltraAdapter<HotRecommendHolder> {

    private Activity mContext;
    private LayoutInflater mInflater;
    private final RequestOptions options; //图片请求options，采用建造者模式
    private ArrayList<HotRecommendEntity> mDatas = new ArrayList<>();

    /**
     * 构造方法，传入上下文对象
     */
    public HotRecommendAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions()
                .placeholder(R.mipmap.default_community)
                .error(R.mipmap.default_community);
        hand1 = new Handler();
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public HotRecommendHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_hot_recommend, viewGroup, false);
        return new HotRecommendHolder(convertView, itemClick, null);
    }

    @Override
    public void onBindHolder(HotRecommendHolder viewHolder, int position) {
        HotRecommendHolder mHolder = viewHolder;
        HotRecommendEntity hotEntity = mDatas.get(position);

        // On an empty URL this setImage clears the view and falls back to the default image, so a
        // recycled row does not keep a previous cover.
        setImage(hotEntity.cover, mHolder.iv_album);
        mHolder.tv_album_name.setText(hotEntity.title);
        mHolder.tv_album_info.setText(hotEntity.info);
        mHolder.tv_category_label.setText(hotEntity.first_name);
        // Counts above 9999 are shown in units of 万 by division. For an integral count, 123456
        // shows as 12万, while 9999 shows as 9999.
        if (hotEntity.all_play_num > 9999) {
            mHolder.tv_play_num.setText((hotEntity.all_play_num / 10000) + "万");
        } else {
            // Appending "" turns the number into text. Passing an int alone to setText would be
            // taken as a string resource id.
            mHolder.tv_play_num.setText(hotEntity.all_play_num + "");
        }
        // The program count gets the 集 suffix, so 12 shows as 12集.
        mHolder.tv_program_num.setText(hotEntity.p_num + "集");
        // Both branches set the visibility, so a recycled view that was once row 0 does not keep
        // the marker.
        if (position == 0 ) {
            mHolder.tv_recommend.setVisibility(View.VISIBLE);
        } else {
            mHolder.tv_recommend.setVisibility(View.GONE);
        }

        ItemOnClick mTtemOnClick = new ItemOnClick(hotEntity, position, mHolder);
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {

        @Override
        public void onItemClick(View view, int position) {
            // Looks up position - 1, so a click reported at position 3 opens the album of entity
            // 2. A reported position of 0 would be out of range for get.
            StartActivityUtil.startAlbumActivity(mContext,
                    mDatas.get(position - 1).id);
        }

    };

    private void setImage(String image, ImageView view) {
        if (!StringUtil.isEmpty(image)) {
            Glide.with(mContext).asBitmap().apply(options).load(image)
                    .into(view);
        } else {
            Glide.with(mContext).clear(view);
            view.setImageResource(R.mipmap.default_community);
        }
    }


    /**
     * Replaces the whole list. No refresh is triggered here, so the caller must notify afterwards.
     */
    public void addRecommendEntities(List<HotRecommendEntity> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
    }


    class ItemOnClick implements View.OnClickListener{

        private HotRecommendEntity mEntity;
        private int position = 0;
        private HotRecommendHolder holder;

        public ItemOnClick(HotRecommendEntity entity, int position, HotRecommendHolder holder) {
            mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {

                default:
                    break;
            }

        }
    };

    Handler hand1;
    private int index = 0;

}
