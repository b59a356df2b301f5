/*
 * Shows topic messages in a recycler list, each row with a circular avatar, the nickname and the
 * message text. Type 1 messages are prefixed with the reply string and the local_name of the
 * TopicMessageObj passed to addEntities, which is replaced together with the rows. The last row
 * hides its bottom divider. Tapping a row opens AlbumCommentDetailActivity with that message's
 * comment_id.
 */
package com.quasara.hzhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.MessageHolder;
import com.quasara.hzhui.bean.TopicMessageEntity;
import com.quasara.hzhui.bean.TopicMessageObj;
import com.quasara.hzhui.core.play.view.AlbumCommentDetailActivity;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicMessageAdapter extends BaseUltraAdapter<MessageHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private final RequestOptions options;

    private ArrayList<TopicMessageEntity> mDatas;
    private AsyncImageLoader imageLoader;
    /**
     * Starts as an empty object so type 1 rows can bind before addEntities has supplied one.
     */
    private TopicMessageObj messageObj;


    public TopicMessageAdapter(Context context) {
        mDatas = new ArrayList<>();
        messageObj = new TopicMessageObj();

        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RequestOptions cricleOptions = new RequestOptions()
                .placeholder(R.mipmap.default_header);

        // The circular crop and error image used for every avatar in this list.
        options = RequestOptions.bitmapTransform(new CircleCrop())
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return (mDatas == null) ? 0 : mDatas.size();
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            Intent intent = new Intent();
            intent.setClass(mContext,AlbumCommentDetailActivity.class);
            // Only the comment_id is passed; the detail screen loads everything else itself.
            intent.putExtra("comment_id",mDatas.get(position).comment_id);
            mContext.startActivity(intent);
            // Rebinds every row after the detail screen is launched.
            notifyDataSetChanged();
        }
    };

    @Override
    public MessageHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_topic_message, viewGroup, false);
        final MessageHolder holder = new MessageHolder(convertView, itemClick, null);
        return holder;
    }

    @Override
    public void onBindHolder(MessageHolder viewHolder, int position) {
        MessageHolder mHolder = viewHolder;
        TopicMessageEntity messageEntity = mDatas.get(position);
        Glide.with(mContext).asBitmap().apply(options).load(messageEntity.avatar).into(mHolder.iv_header);
        mHolder.tv_nickname.setText(messageEntity.nickname);

        if (messageEntity.type == 1) {
            // For type 1, with local_name "X" and content "hi", the text reads as the reply
            // string, then "X:hi"; any other type shows the content alone.
            mHolder.tv_message_info.setText(mContext.getString(R.string.str_reply)+messageObj.local_name+":"+messageEntity.content);
        }else {
            mHolder.tv_message_info.setText(messageEntity.content);
        }

        // The divider is hidden only on the final row, so the list does not end with a separator
        // line.
        if (position == (mDatas.size() - 1)){
            mHolder.v_line_bottom.setVisibility(View.GONE);
        }else {
            mHolder.v_line_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the rows and the message context together, without notifying the list.
     */
    public void addEntities(List<TopicMessageEntity> entities, TopicMessageObj messageObj) {
        mDatas.clear();
        mDatas.addAll(entities);
        this.messageObj = messageObj;
    }
}
