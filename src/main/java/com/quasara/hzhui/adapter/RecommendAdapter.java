/*
 * Lays out recommended categories as rows, each holding a title and a grid of sub-category links.
 * onBindHolder takes one RecomendCategoryEntity, shows its name, and builds a fresh inner
 * RecommendTitleAdapter over that entity's list for the row's grid. Tapping a grid title opens
 * SpeakerActivity when the category name matches the str_teacher string resource, and
 * SingleAlbumListActivity otherwise, so the same grid code serves both speaker and album
 * categories. The last row also reveals a blank spacer view.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.RecommendHolder;
import com.quasara.hzhui.bean.CategorySecondEntity;
import com.quasara.hzhui.bean.RecomendCategoryEntity;
import com.quasara.hzhui.core.category.view.SingleAlbumListActivity;
import com.quasara.hzhui.core.play.view.SpeakerActivity;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseUltraAdapter<RecommendHolder> {

    private ArrayList<RecomendCategoryEntity> mDatas = new ArrayList<RecomendCategoryEntity>();
    private LayoutInflater mInflater;

    private Activity mContext;


    public RecommendAdapter(Activity context) {
        this.mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public RecommendHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.item_recommend, viewGroup, false);
        RecommendHolder rechargeHolder = new RecommendHolder(convertView, itemClick,null);
        return rechargeHolder;
    }

    @Override
    public void onBindHolder(RecommendHolder rechargeHolder, int i) {
        RecommendHolder mHolder = rechargeHolder;
        final RecomendCategoryEntity categoryEntity = mDatas.get(i);
        mHolder.tvCategoryTitle.setText(categoryEntity.name);
       final ArrayList<CategorySecondEntity> categoryList = categoryEntity.list;
        // A new inner adapter is made on each bind because a recycled holder may last have shown
        // another category's list and name.
        RecommendAdapter.RecommendTitleAdapter titleAdapter = new RecommendAdapter.RecommendTitleAdapter(categoryList,categoryEntity.name);

        mHolder.grid.setAdapter(titleAdapter);

        // Only the final position shows v_blank. With three categories, i == 2 makes it VISIBLE
        // while i == 0 or 1 hide it. Both branches must set it because holders are recycled.
        if (i == mDatas.size()-1){
            mHolder.v_blank.setVisibility(View.VISIBLE);
        }else {
            mHolder.v_blank.setVisibility(View.GONE);
        }
    }
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
                notifyDataSetChanged();
        }
    };

    /**
     * Clears before adding, so only the latest categories remain. No change notification is sent
     * here.
     */
    public void addEntities(List<RecomendCategoryEntity> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
    }

    /**
     * Grid adapter for one category. It holds the list object it was given, not a copy, and keeps
     * the category name to pick the click target.
     */
    class RecommendTitleAdapter extends BaseAdapter{
        private ArrayList<CategorySecondEntity> mTitle = new ArrayList<CategorySecondEntity>();
        private String cate_name;
        public RecommendTitleAdapter(ArrayList<CategorySecondEntity> title, String name) {
            this.mTitle = title;
            this.cate_name = name;
        }



        @Override
        public int getCount() {
            return mTitle.size();
        }

        @Override
        public Object getItem(int i) {
            return mTitle.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Convert-view reuse: a fresh item_recommend_grid view stores its ViewHolder in the
            // tag, and a recycled view gets it back from there, skipping findViewById.
            ViewHolder holder = null;
            if (view == null){
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_recommend_grid, viewGroup, false);
                holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            final String title = mTitle.get(i).name;
            final int second_id = mTitle.get(i).id;
            holder.tv_title.setText(title);
            // A new listener is set on every getView call so a reused view opens the title and id
            // of its current position, not the one it first showed.
            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Compares the category name with a localized string resource. A teacher
                    // category sends the sub-item id as teacher_id. Any other category sends it as
                    // category_second, along with the title as category_title.
                    if (cate_name.equals(mContext.getString(R.string.str_teacher))){
                        intent.setClass(mContext,SpeakerActivity.class);
                        intent.putExtra("teacher_id",second_id);
                        mContext.startActivity(intent);
                    }else {
                        intent.setClass(mContext,SingleAlbumListActivity.class);
                        intent.putExtra("category_title",title);
                        intent.putExtra("category_second",second_id);
                        mContext.startActivity(intent);
                    }
                }
            });
            return view;
        }
        class ViewHolder{
            TextView tv_title;
        }

    }
}
