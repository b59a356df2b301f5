/*
 * Shows a community list in which the first entry becomes a header and every later entry becomes a
 * card with a title and content. addEntities replaces the data, and onBindHolder picks header or
 * card by position alone.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.CommunityHolder;
import com.quasara.hzhui.bean.CommunityEntity;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommunityAdapter extends BaseUltraAdapter<CommunityHolder> {
	private Activity mContext;
	private LayoutInflater mInflater;
    private final RequestOptions options;
    private ArrayList<CommunityEntity> mDatas = new ArrayList<CommunityEntity>();

    private AsyncImageLoader imageLoader;

    public CommunityAdapter(Activity context) {
    	super();
    	this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions()
        .placeholder(R.mipmap.default_header)
        .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CommunityHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_community, viewGroup, false);
        CommunityHolder viewHolder = new CommunityHolder(convertView, itemClick, null);
        
        return viewHolder;
    }

    @Override
    public void onBindHolder(CommunityHolder viewHolder, int i) {
    		CommunityHolder mHolder = viewHolder;
    		CommunityEntity communityEntity = mDatas.get(i);
    		// Row 0 shows the header and hides the card, so the first entry's card fields are
    		// never shown; both visibilities are set each time because holders are reused across
    		// positions.
    		if(i == 0)
    		{
    			mHolder.llHeader.setVisibility(View.VISIBLE);
    			mHolder.llCardItem.setVisibility(View.GONE);
    		}else
    		{
    			mHolder.llHeader.setVisibility(View.GONE);
    			mHolder.llCardItem.setVisibility(View.VISIBLE);    			
    			mHolder.tvCardTitle.setText(communityEntity.card_title);
    			mHolder.tvCardContent.setText(communityEntity.card_content);
    		}
    }

    /**
     * A row tap only redraws every row through notifyDataSetChanged; it opens nothing.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View v, int position) {
             notifyDataSetChanged();
        }
    };
    
    /**
     * Replaces rows without notifying the list, so the view changes only once notifyDataSetChanged
     * is called.
     */
    public void addEntities(List<CommunityEntity> entities){
    	mDatas.clear();
    	mDatas.addAll(entities); 
    }


}
