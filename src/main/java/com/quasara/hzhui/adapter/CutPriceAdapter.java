/*
 * Lists bargain-price albums and runs a live countdown on rows whose bargaining is still open.
 * onBindHolder picks a state label from status_id and remain_time, and for open albums setPlayTime
 * starts a CountDownTimer that rewrites the row every second and switches it to the free state
 * when time runs out. Running timers are tracked by album in the static waitingTaskMap and by
 * holder in holderTimerMap, and starting, rebinding, reloading and cancelTimers keep both in step
 * so a new timer for the same row or album stops the old one. Row taps open the album's detail
 * screen for logged-in users.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.CutpriceHolder;
import com.quasara.hzhui.bean.CutPriceAlbumEntity;
import com.quasara.hzhui.core.cutprice.view.CutPriceDetailActivity;
import com.quasara.hzhui.util.DateTimeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CutPriceAdapter extends BaseUltraAdapter<CutpriceHolder> {
	private Activity mContext;
	private LayoutInflater mInflater;
	private final RequestOptions options;
    private ArrayList<CutPriceAlbumEntity> mDatas = new ArrayList<CutPriceAlbumEntity>();
    private int index = 0;
    
	/**
	 * This map is static, so a reload or a new adapter finds the timers of the same albums. It is
	 * keyed by album_id as text, and a later put for the same album replaces the earlier entry.
	 * cancelTimers takes an adapter's timers out when its screen goes.
	 */
	private static HashMap<String,CountDownTimer> waitingTaskMap = new HashMap<String, CountDownTimer>();
	/**
	 * Timer currently driving each holder, so rebinding a reused holder or leaving the screen can
	 * stop it; unlike waitingTaskMap it belongs to this adapter alone.
	 */
	private final HashMap<CutpriceHolder,CountDownTimer> holderTimerMap = new HashMap<CutpriceHolder, CountDownTimer>();
    
	Handler hand1;
    public CutPriceAdapter(Activity context) {
    	super();
    	this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = new RequestOptions()
                .placeholder(R.mipmap.default_community)
                .error(R.mipmap.default_community);
        hand1 = new Handler();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CutpriceHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_cutprice_album, viewGroup, false);
        CutpriceHolder viewHolder = new CutpriceHolder(convertView, itemClick, null);
        
        return viewHolder;
    }

    @Override
    public void onBindHolder(CutpriceHolder viewHolder, int i) {
    		CutpriceHolder mHolder = viewHolder;
    		CutPriceAlbumEntity entity = mDatas.get(i);
    		// A recycled holder may still be counting down for its previous album; that timer is
    		// cancelled and dropped from both maps before the row is bound again.
    		CountDownTimer holderTimer = holderTimerMap.remove(mHolder);
    		if(holderTimer != null)
    		{
    			holderTimer.cancel();
    			waitingTaskMap.values().remove(holderTimer);
    		}
    		// Status 2, 3 or 5 shows the finished label in gray with no countdown.
    		if(entity.status.status_id == 2 || entity.status.status_id == 3 || entity.status.status_id == 5)
    		{
    			mHolder.ll_end_time.setVisibility(View.GONE);			
    			mHolder.tv_cutprice_state.setTextColor(mContext.getResources().getColor(R.color.text_color_888888));
    			mHolder.tv_cutprice_state.setBackgroundResource(R.drawable.shape_corner_gray_888);
    			mHolder.tv_cutprice_state.setText(mContext.getString(R.string.str_buy_complete));
    		}else if(entity.status.status_id == 1 && entity.status.remain_time > 0){//可以砍价
    			if(entity.status.remain_time > 0)
    			{
    				mHolder.ll_end_time.setVisibility(View.VISIBLE);
    				setPlayTime(entity.status.remain_time*1000,entity,mHolder);
    				mHolder.tv_cutprice_state.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
    				mHolder.tv_cutprice_state.setBackgroundResource(R.drawable.shape_corner_red);
    				mHolder.tv_cutprice_state.setText(mContext.getString(R.string.str_cutting));
    			}
    		}else
    		{
    			// Reached by any other status, including the 0 written by onFinish: the label
    			// reads listen for is_video 0 and look for any other value.
    			mHolder.ll_end_time.setVisibility(View.GONE);
    			mHolder.tv_cutprice_state.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
    			mHolder.tv_cutprice_state.setBackgroundResource(R.drawable.shape_corner_red);
    			if(entity.album.is_video == 0)
    			{
    				mHolder.tv_cutprice_state.setText(mContext.getString(R.string.str_free_listen));
    			}else
    			{
    				mHolder.tv_cutprice_state.setText(mContext.getString(R.string.str_free_look));
    			}
    		}
        
    		setImage(entity.album.cover,mHolder.iv_album);
    		mHolder.tv_album_name.setText(entity.album.title);
    		mHolder.tv_album_price.setText("价格："+entity.album.price);
    		
            ItemOnClick itemOnClick = new ItemOnClick(entity,i, mHolder);
    }

    /**
     * Logged-in users open CutPriceDetailActivity with the row's status, activity id, cover, album
     * id and is_video as extras; others are sent to login.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View v, int position) {
            if (HzhuiSp.getIslogining(mContext)) {
            	Intent intent = new Intent();
        		intent.putExtra("cut_status", mDatas.get(position).status.status_id);
        		intent.putExtra("ACTIVITY_ID", mDatas.get(position).status.kj_id);
        		intent.putExtra("album_cover", mDatas.get(position).album.cover);
        		intent.putExtra("album_id", mDatas.get(position).album_id);    	
        		intent.putExtra("type", mDatas.get(position).album.is_video);				
        		intent.setClass(mContext, CutPriceDetailActivity.class);
        		mContext.startActivity(intent);	
            } else {
                StartActivityUtil.startLoginActivity(mContext, "");
            }
        }
    };
    
    /**
     * An empty cover clears the view and shows the default image.
     */
    private void setImage(String image,ImageView view)
    {
        if (!StringUtil.isEmpty(image)) {
            Glide.with(mContext)
                    .asBitmap()
    				.apply(options)
    				.load(image)
    				.into(view);
        } else {
            // Clearing cancels any load still pending for this view, so an earlier cover cannot
            // arrive after the default image is set.
            Glide.with(mContext).clear(view);
            view.setImageResource(R.mipmap.default_community);
        }
    }
    
    /**
     * Replaces the rows and redraws, then cancels any timer still recorded for an album in the new
     * list, so an old countdown no longer writes to a row.
     */
    public void addEntities(List<CutPriceAlbumEntity> entities){
    	mDatas.clear();
    	mDatas.addAll(entities); 	
    	notifyDataSetChanged();
    	
    	//清除定时器
    	for(int i=0;i<mDatas.size();i++)
    	{
    		CountDownTimer timerLast = waitingTaskMap.get(""+mDatas.get(i).album_id);
    		if(timerLast != null)
    		{
    			timerLast.cancel();
    		}
    	}   	
    }
    
    /**
     * Stops this adapter's countdowns and lets go of them, so no timer keeps running on the rows
     * of a screen that is gone. Its screen calls this when destroyed.
     */
    public void cancelTimers(){
    	for(CountDownTimer timer : holderTimerMap.values())
    	{
    		timer.cancel();
    		waitingTaskMap.values().remove(timer);
    	}
    	holderTimerMap.clear();
    }
    
    class ItemOnClick implements View.OnClickListener {
        private int position;
        private CutpriceHolder holder;
        private CutPriceAlbumEntity mEntity;

        public ItemOnClick(CutPriceAlbumEntity entity,int position, CutpriceHolder holder) {
        	this.mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
        }
    }
    
    private void setPlayTime(long time,CutPriceAlbumEntity entity,CutpriceHolder holder)
    {
    	// The full time is written before the timer starts, so the row never keeps text from an
    	// earlier binding.
    	holder.tv_end_time.setText(DateTimeUtil.formatDuring(time));
    	
		CountDownTimer countDownTimer = new CountDownTimer(time, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				holder.tv_end_time.setText(DateTimeUtil.formatDuring(millisUntilFinished));				
			}

			@Override
			public void onFinish() {
				// At zero the countdown hides and the free label shows; status_id becomes 0 so a
				// later bind of this album takes the free branch instead of starting another
				// countdown.
				holder.ll_end_time.setVisibility(View.GONE);
				
				if(entity.album.is_video == 0)
				{
					holder.tv_cutprice_state.setText(mContext.getString(R.string.str_free_listen));
				}else
				{
					holder.tv_cutprice_state.setText(mContext.getString(R.string.str_free_look));
				}
				
				entity.status.status_id = 0;
			}
		};
		countDownTimer.start();
		// put returns the timer this album had before, whether from this adapter or another;
		// cancelling it leaves one running countdown per album.
		CountDownTimer timerLast = waitingTaskMap.put(""+entity.album_id, countDownTimer);
		if(timerLast != null)
		{
			timerLast.cancel();
		}
		// Recorded by holder so the next bind of this holder, or cancelTimers, can stop it.
		holderTimerMap.put(holder, countDownTimer);
    }
}
