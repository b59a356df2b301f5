/*
 * Recycler adapter for the category screen. Each CategoryEntity row shows its first-level name and
 * icon and a nested grid of second-level names through the inner CategoryTitleAdapter. "Read all"
 * opens the category activity with sub-index 0, while a grid cell passes its own index plus one,
 * so the cells use 1..n. A top spacer appears only above the first row and a bottom spacer only
 * below the last.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.CategoryHolder;
import com.quasara.hzhui.bean.CategoryEntity;
import com.quasara.hzhui.bean.CategorySecondEntity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseUltraAdapter<CategoryHolder> {
	private Activity mContext;
	private ArrayList<CategoryEntity> mDatas=new ArrayList<>();
	private LayoutInflater mInflater;
	
	public CategoryAdapter(Activity context) {
		this.mContext=context;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void addEntities(List<CategoryEntity> entities){
		mDatas.clear();
		mDatas.addAll(entities);
	}
	/**
	 * A row tap only refreshes the list; navigation comes from the "read all" button and the grid
	 * cells.
	 */
	BaseViewHolder.OnItemClick itemClick=new BaseViewHolder.OnItemClick(){
		@Override
		public void onItemClick(View view, final int position) {
            
            CategoryAdapter.this.notifyDataSetChanged();
		}
	};
	@Override
	public int getCount() {
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public CategoryHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
		View convertView=mInflater.inflate(R.layout.item_category, viewGroup, false);
		return new CategoryHolder(convertView, itemClick, null);
	}

	@Override
	public void onBindHolder(final CategoryHolder viewHolder, int position) {
		final CategoryHolder mHolder=viewHolder;
		CategoryEntity mCategoryEntity=mDatas.get(position);
		ArrayList<CategorySecondEntity> categoryList=mCategoryEntity.second;
		// When first is null, the recycled holder keeps whatever name and icon it showed before,
		// and the grid gets id 0 and a null name.
		if(mCategoryEntity.first!=null){
			mHolder.tvBigcategory.setText(mCategoryEntity.first.name);
			Glide.with(mContext).asBitmap().load(mCategoryEntity.first.icon).into(mHolder.ivBigcategory);
		}
		// A new grid adapter is built on every bind. categoryList must be non-null, because
		// CategoryTitleAdapter.getCount calls size() on it.
		CategoryTitleAdapter adapter=new CategoryTitleAdapter(categoryList, mCategoryEntity.first!=null?mCategoryEntity.first.id:0, mCategoryEntity.first!=null?mCategoryEntity.first.name:null);
		mHolder.gv_category_title.setAdapter(adapter);
		// Example: with 5 rows, row 0 shows the top spacer and row 4 the bottom one; with a single
		// row, both show.
		if (position==0){
			mHolder.v_blank_top.setVisibility(View.VISIBLE);
		}else {
			mHolder.v_blank_top.setVisibility(View.GONE);
		}
		if (position==mDatas.size()-1){
			mHolder.v_blank.setVisibility(View.VISIBLE);
		}else {
			mHolder.v_blank.setVisibility(View.GONE);
		}
		// A new listener is made on each bind so that it carries this row's position.
		ItemOnClick itemOnClick=new ItemOnClick(mCategoryEntity,position,mHolder);
		mHolder.tv_read_all.setOnClickListener(itemOnClick);
	}
	class ItemOnClick implements View.OnClickListener{
		private CategoryEntity mEntity;
		private int position;
		private CategoryHolder holder;
		public ItemOnClick(CategoryEntity Entity,int position,CategoryHolder holder) {
			this.mEntity=Entity;
			this.position=position;
			this.holder=holder;
		}
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.tv_read_all:
					// Looks the entity up again by the stored position in mDatas, so this row's
					// first must be non-null here.
					StartActivityUtil.startCategoryActivity(mContext, mDatas.get(position).first.name,mDatas.get(position).first.id,0);
					break;
			}
		}
	}

	/**
	 * Plain BaseAdapter for the nested GridView. It keeps the first-level id and name so that each
	 * cell can pass them along with its own index.
	 */
	class CategoryTitleAdapter extends BaseAdapter{
		private ArrayList<CategorySecondEntity> mTitle=new ArrayList<>();
		private int category_id=0;
		private String cate_name;
		public CategoryTitleAdapter(ArrayList<CategorySecondEntity> title,int id,String name) {
			this.mTitle=title;
			this.category_id=id;
			this.cate_name=name;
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
		class ViewHolder{
			TextView tv_title;
		}
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			// A cell is inflated only when no recycled view is supplied; its ViewHolder is cached
			// in the view tag so findViewById runs once per cell.
			if (view==null){
				holder=new ViewHolder();
				view=mInflater.inflate(R.layout.item_category_grid,viewGroup, false);
				holder.tv_title=(TextView)view.findViewById(R.id.tv_title);
				view.setTag(holder);
			}else{
				holder=(ViewHolder)view.getTag();
			}
			final int position=i;
			String title=mTitle.get(position).name;
			holder.tv_title.setText(title);
			// The listener is reset on every getView so a recycled cell launches for its current
			// position; for example, the third cell (i=2) passes sub-index 3.
			holder.tv_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StartActivityUtil.startCategoryActivity(mContext, cate_name,category_id,position+1);
				}
			});
			return view;
		}
	}
}
