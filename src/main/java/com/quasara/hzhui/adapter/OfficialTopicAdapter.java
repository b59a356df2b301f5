/*
 * Lists official topics, each row showing its title, a circular author avatar, the author nickname
 * and the pv count. addEntities replaces the backing list, and onBindHolder reads it by position.
 * A row click opens TopicDetailActivity with the row's id as the topic_id extra.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.OfficialHolder;
import com.quasara.hzhui.bean.OfficialTopicEntity;
import com.quasara.hzhui.core.topic.view.TopicDetailActivity;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class OfficialTopicAdapter extends BaseUltraAdapter<OfficialHolder> {

    private Activity mContext;
    private LayoutInflater mInflater;
    private final RequestOptions options; //图片请求options，采用建造者模式
    private ArrayList<OfficialTopicEntity> mDatas = new ArrayList<>();
    /**
     * 构造方法，传入上下文对象
     */
    public OfficialTopicAdapter(Activity context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Avatars use a circle crop, with default_header as both placeholder and error image.
        // DiskCacheStrategy.ALL keeps both the source and the transformed image in Glide's disk
        // cache.
        options = new RequestOptions()
                .placeholder(R.mipmap.default_header)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public OfficialHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_topic, viewGroup,
                false);
        return new OfficialHolder(convertView, itemClick, null);
    }

    @Override
    public void onBindHolder(OfficialHolder viewHolder, int position) {
        OfficialHolder mHolder = viewHolder;
        OfficialTopicEntity mEntity = mDatas.get(position);
        mHolder.tv_topic_title.setText(mEntity.title);
        setImage(mHolder.iv_header, mEntity.avatar);
        mHolder.tv_name.setText(mEntity.nickname);
        // Appending "" makes the count text. An int passed alone to setText would be read as a
        // string resource id.
        mHolder.reply_count.setText(mEntity.pv+"");
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {

        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent();
            intent.setClass(mContext, TopicDetailActivity.class);
            // Reads the list at click time, so the id comes from whichever entity now sits at that
            // position.
            intent.putExtra("topic_id", mDatas.get(position).id);
            mContext.startActivity(intent);
        }

    };

    private void setImage(ImageView view, String imgs) {

        // Loads unconditionally with the shared options. No empty-URL check is made here, unlike
        // the setImage methods of the other adapters.
        Glide.with(mContext).asBitmap().apply(options).load(imgs)
                .into(view);
    }

    /**
     * Clears and then copies, so the old rows are gone even before the caller refreshes the view.
     */
    public void addEntities(ArrayList<OfficialTopicEntity> listEntities) {
        mDatas.clear();
        mDatas.addAll(listEntities);
    }
}
