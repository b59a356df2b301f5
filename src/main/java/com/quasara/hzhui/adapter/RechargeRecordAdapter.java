/*
 * Feeds recharge history rows to a list built on BaseUltraAdapter. addEntities fills the internal
 * list, getCount reports its size, and onCreateHolder inflates item_recharge_record into a
 * RechargeRecordHolder. onBindHolder then writes each record's info and create_at text into that
 * holder. The click callback handed to every holder only redraws the rows.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.RechargeRecordHolder;
import com.quasara.hzhui.bean.RechargeListEntity;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends BaseUltraAdapter<RechargeRecordHolder> {

    /**
     * Owned by the adapter; getCount and onBindHolder both read it, so row positions map
     * one-to-one onto entries.
     */
    private ArrayList<RechargeListEntity> mDatas = new ArrayList<RechargeListEntity>();
    private LayoutInflater mInflater;

    private Activity mContext;

    private AsyncImageLoader imageLoader;


    public RechargeRecordAdapter(Activity context) {
        this.mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public RechargeRecordHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.item_recharge_record, viewGroup, false);
        // Every holder gets the same itemClick object, so a click on any row leads to
        // notifyDataSetChanged.
        RechargeRecordHolder rechargeHolder = new RechargeRecordHolder(convertView, itemClick,null);
        return rechargeHolder;
    }



    @Override
    public void onBindHolder(RechargeRecordHolder rechargeHolder, int i) {
        RechargeRecordHolder mHolder = rechargeHolder;
        final RechargeListEntity rechargeEntity = mDatas.get(i);
        mHolder.tv_record_info.setText(rechargeEntity.info);
        mHolder.tv_time.setText(rechargeEntity.create_at);
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            notifyDataSetChanged();
        }
    };

    /**
     * Replaces rather than appends: the old records are cleared first, so two calls with the same
     * list leave one copy. No change notification is sent here.
     */
    public void addEntities(List<RechargeListEntity> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
    }


}
