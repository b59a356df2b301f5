/*
 * Lists speakers, each row showing a circle-cropped avatar and a name from item_teacher.
 * addEntities replaces the backing list, and onBindHolder reads the entry at the row's position.
 * The shared itemClick opens SpeakerActivity with that entry's id as teacher_id, the same extra
 * the recommend grid sends for teacher categories.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.SpeakerListHolder;
import com.quasara.hzhui.bean.SpeakerListEntity;
import com.quasara.hzhui.core.play.view.SpeakerActivity;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SpeakerListAdapter extends BaseUltraAdapter<SpeakerListHolder> {

    private ArrayList<SpeakerListEntity> mDatas = new ArrayList<SpeakerListEntity>();
    private LayoutInflater mInflater;

    private Activity mContext;

    private AsyncImageLoader imageLoader;
    private final RequestOptions options;

    public SpeakerListAdapter(Activity context) {
        this.mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // default_header shows while loading and on failure, and the loaded avatar is
        // circle-cropped.
        options = new RequestOptions().placeholder(R.mipmap.default_header).circleCrop().error(R.mipmap.default_header) ;

    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public SpeakerListHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View convertView = mInflater.inflate(R.layout.item_teacher, viewGroup, false);
        SpeakerListHolder speakerHolder = new SpeakerListHolder(convertView,itemClick,null);
        return speakerHolder;
    }

    @Override
    public void onBindHolder(SpeakerListHolder speakerHolder, int i) {
        SpeakerListHolder mHolder = speakerHolder;
        final SpeakerListEntity speakerEntity = mDatas.get(i);
        // The avatar URL goes straight to Glide through setImage, which applies the shared options
        // to every row.
        setImage(mDatas.get(i).avatar,mHolder.ivHeader);

        mHolder.tv_name.setText(mDatas.get(i).name);
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            // The click position indexes mDatas directly. If the list changes between binding and
            // the click, the id may belong to another speaker.
            Intent intent = new Intent();
            intent.setClass(mContext, SpeakerActivity.class);
            intent.putExtra("teacher_id",mDatas.get(position).id);
            mContext.startActivity(intent);
        }
    };

    /**
     * Clears before adding, so the list shows only the latest batch. No change notification is
     * sent here.
     */
    public void addEntities(List<SpeakerListEntity> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
    }

    private void setImage(String image , ImageView view) {
        Glide.with( mContext).asBitmap().apply(options).load(image).into(view);
    }
}
