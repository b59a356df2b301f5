/*
 * Binds a list of MessageEntity rows in which every row shows the same sender, taken from a single
 * MessageObj: its avatar cropped to a circle and its nickname. Each row adds the message's own
 * content and create_at text. addEntities replaces the messages and the MessageObj together, and
 * onBindHolder reads both. The last row hides its bottom divider.
 */
package com.quasara.hzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.MessageHolder;
import com.quasara.hzhui.bean.MessageEntity;
import com.quasara.hzhui.bean.MessageObj;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseUltraAdapter<MessageHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private final RequestOptions options; //图片请求options，采用建造者模式
    private ArrayList<MessageEntity> mDatas = new ArrayList<>();
    private AsyncImageLoader imageLoader;
    /**
     * Starts as a fresh MessageObj, so rows bound before addEntities show whatever its fields hold
     * by default.
     */
    private MessageObj messageObj = new MessageObj();
    /**
     * 构造方法，传入上下文对象
     */
    public MessageAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_header);
        // These are the options applied to every avatar: a circle crop, with default_header shown
        // when a load fails.
        options = RequestOptions.bitmapTransform(new CircleCrop())
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    @Override
    public MessageHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_message, viewGroup,
                false);
        return new MessageHolder(convertView, itemClick, null);
    }

    @Override
    public void onBindHolder(MessageHolder viewHolder, int position) {
        MessageHolder mHolder = viewHolder;
        MessageEntity messageEntity = mDatas.get(position);
        // Every row loads the same avatar URL, because it comes from messageObj rather than from
        // the row's entity.
        Glide.with(mContext).asBitmap().apply(options).load(messageObj.avatar)
                .into(mHolder.iv_header);
        mHolder.tv_nickname.setText(messageObj.nickname);
        mHolder.tv_message_info.setText(messageEntity.content);
        mHolder.tv_time.setText(messageEntity.create_at);
        // The divider is hidden only on the final row, for example the third of three. Both
        // branches set it, so recycled views are corrected.
        if(position == mDatas.size() - 1){
            mHolder.v_line_bottom.setVisibility(View.GONE);
        }else{
            mHolder.v_line_bottom.setVisibility(View.VISIBLE);
        }
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {

        @Override
        public void onItemClick(View view, int position) {
        }

    };


    public void addEntities(List<MessageEntity> entities, MessageObj entity) {
        mDatas.clear();
        mDatas.addAll(entities);
        // The sender object is replaced wholesale together with the list, and no refresh is
        // triggered here.
        messageObj=entity;
    }
}
