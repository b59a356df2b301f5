/*
 * Binds album discussion comments, each row showing the author, text, like state, up to two reply
 * previews and links to more. onBindHolder reads one DiscussEntity per row and gives the row's
 * buttons an ItemOnClick that carries that entity, its position and its holder, while a tap
 * elsewhere on the row opens AlbumDiscussDetailActivity for the comment. Deleting and liking go
 * through AlbumDiscussControl and change local data at once: delete removes the row and redraws
 * the list, and like sets is_like and raises like_num on the shared entity.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.DiscussHolder;
import com.quasara.hzhui.bean.DiscussEntity;
import com.quasara.hzhui.core.discuss.control.AlbumDiscussControl;
import com.quasara.hzhui.core.discuss.view.AlbumDiscussDetailActivity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DiscussAdapter extends BaseUltraAdapter<DiscussHolder> {
	private Activity mContext;
	private LayoutInflater mInflater;
    private ArrayList<DiscussEntity> mDatas = new ArrayList<DiscussEntity>();
    private final RequestOptions options;
    private AsyncImageLoader imageLoader;
    private int dataCount;
    private PlayActivity playActivity;
    
    public DiscussAdapter(Activity context) {
    	super();
    	this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = new RequestOptions()
                .placeholder(R.mipmap.default_header)
                .circleCrop()
                .error(R.mipmap.default_header);
    }
    
    /**
     * Used from the play screen; keeps the PlayActivity as well as using it as the context.
     */
    public DiscussAdapter(PlayActivity activity) {
    	super();
    	this.playActivity = activity;
    	this.mContext = activity;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.options = new RequestOptions()
                .placeholder(R.mipmap.default_header)
                .circleCrop()
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public DiscussHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_comment, viewGroup, false);
        DiscussHolder viewHolder = new DiscussHolder(convertView, itemClick, null);
        
        return viewHolder;
    }

    @Override
    public void onBindHolder(DiscussHolder viewHolder, int i) {
        	DiscussHolder mHolder = viewHolder;
        	// Only the first row shows the top divider; the else branch is needed because holders
        	// are reused.
        	if(i == 0){
        		mHolder.v_line_top.setVisibility(View.VISIBLE);
        	}else
        	{
        		mHolder.v_line_top.setVisibility(View.GONE);
        	}
    		DiscussEntity mCommentEntity = mDatas.get(i);
    		mHolder.tv_author.setText(mCommentEntity.nickname);
    		mHolder.tv_content.setText(mCommentEntity.content);
    	    mHolder.tv_like_count.setText(""+mCommentEntity.like_num);
    	    
    	    // type 1 shows the speaker icon, and the delete button appears only on comments whose
    	    // is_mine is 1.
    	    if(mCommentEntity.type == 1){
    	    	mHolder.iv_speaker.setVisibility(View.VISIBLE);
    	    }else
    	    {
    	    	mHolder.iv_speaker.setVisibility(View.GONE);
    	    }
    	    
    	    if(mCommentEntity.is_mine == 1)
    	    {
    	    	mHolder.iv_delete.setVisibility(View.VISIBLE);
    	    }else
    	    {
    	    	mHolder.iv_delete.setVisibility(View.GONE);
    	    }
            if(mCommentEntity.is_like == 0)
            {
            	mHolder.iv_like.setImageResource(R.mipmap.like_gray);
            }else
            {
            	mHolder.iv_like.setImageResource(R.mipmap.like_red);
            }
    	    
    	    // Up to two replies are previewed: the first needs at least one reply and also reveals
    	    // the reply block, the second needs at least two. Names and content are HTML-escaped
    	    // before Html.fromHtml, so user text shows as typed instead of as markup.
    	    if(mCommentEntity.reply.size() > 0)
    	    {
    	    	mHolder.ll_reply.setVisibility(View.VISIBLE);
    	    	mHolder.tv_comment_reply1.setVisibility(View.VISIBLE);  	    		
    	    	String html = "<font color='#c33c49'>"+htmlEncode(mCommentEntity.reply.get(0).nickname)+"</font>:"+htmlEncode(mCommentEntity.reply.get(0).content);
    	    	mHolder.tv_comment_reply1.setText(Html.fromHtml(html));
    	    }else
    	    {
    	    	mHolder.ll_reply.setVisibility(View.GONE);
    	    	mHolder.tv_comment_reply1.setVisibility(View.GONE);
    	    }
    	    
    	    if(mCommentEntity.reply.size() > 1)
    	    {
    	    	mHolder.tv_comment_reply2.setVisibility(View.VISIBLE);
    	    	String html = "<font color='#c33c49'>"+htmlEncode(mCommentEntity.reply.get(1).nickname)+"</font>:"+htmlEncode(mCommentEntity.reply.get(1).content);
    	    	mHolder.tv_comment_reply2.setText(Html.fromHtml(html));
    	    }else
    	    {
    	    	mHolder.tv_comment_reply2.setVisibility(View.GONE);
    	    }
    	    
    	    // A reply_next above 0 shows the link to further replies.
    	    if(mCommentEntity.reply_next > 0)
    	    {
    	    	mHolder.tv_reply_more.setVisibility(View.VISIBLE);
    	    }else
    	    {
    	    	mHolder.tv_reply_more.setVisibility(View.GONE);
    	    }

            Glide.with(mContext)
                    .asBitmap()
                    .apply(options)
                    .load(mCommentEntity.avatar)
                    .into(mHolder.iv_header);
    		
    		// Read-more shows only on the last row, and only when dataCount is above 3 while fewer
    		// than 4 rows are loaded; for example dataCount 5 with 3 rows shows it on row 2.
    		if(dataCount > 3 && mDatas.size() < 4 && i == mDatas.size() -1)
    		{
    			mHolder.tv_read_more_reply.setVisibility(View.VISIBLE);
    		}else
    		{
    			mHolder.tv_read_more_reply.setVisibility(View.GONE);
    		}
    		
            // A new listener on each bind carries this row's entity, position and holder, so a
            // reused holder acts on its current comment.
            ItemOnClick itemOnClick = new ItemOnClick(mCommentEntity,i, mHolder);
            mHolder.tv_reply.setOnClickListener(itemOnClick);
            mHolder.iv_like.setOnClickListener(itemOnClick);
            mHolder.tv_like_count.setOnClickListener(itemOnClick);
            mHolder.iv_delete.setOnClickListener(itemOnClick);
            mHolder.tv_read_more_reply.setOnClickListener(itemOnClick);
    }

    /**
     * Opens the detail screen for the tapped comment, passing its id as comment_id.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View v, int position) {
        	Intent intent = new Intent();
			intent.setClass(mContext, AlbumDiscussDetailActivity.class);
			intent.putExtra("comment_id", mDatas.get(position).id);
			mContext.startActivity(intent);
        }
    };
    
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Replaces rows without notifying the list, so the view changes only after
     * notifyDataSetChanged.
     */
    public void addEntities(List<DiscussEntity> entities){
    	mDatas.clear();
    	mDatas.addAll(entities); 	
    }

    class ItemOnClick implements View.OnClickListener {
        private int position;
        private DiscussHolder holder;
        private DiscussEntity mEntity;

        public ItemOnClick(DiscussEntity entity,int position, DiscussHolder holder) {
        	this.mEntity = entity;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
        	Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_delete:
                	// The delete request is sent and the row is removed locally without waiting
                	// for a result; notifyDataSetChanged then rebinds every row so each listener
                	// gets its shifted position.
                	new AlbumDiscussControl(mContext).deleteIt(mEntity.id);
                	
                	mDatas.remove(position);
                	notifyDataSetChanged();
                    break;
                case R.id.iv_like:
                case R.id.tv_like_count:
                	// Logged-out users go to login and a getIsTopsBindPhone of 1 opens phone
                	// binding; otherwise an unliked comment is liked and its icon and count update
                	// at once, and repeat taps do nothing.
                	if (HzhuiSp.getIslogining(mContext)) {
            			if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
            				StartActivityUtil.startBindPhone(mContext);
            			}else
            			{
            				if(mEntity.is_like == 0)
            				{
            					new AlbumDiscussControl(mContext).likeIt(mEntity.id);
            					mEntity.is_like = 1;
            					mEntity.like_num = mEntity.like_num+1;
            					holder.iv_like.setImageResource(R.mipmap.like_red);
            					holder.tv_like_count.setText(""+mEntity.like_num);
            				}
            			}
                	} else {
                		StartActivityUtil.startLoginActivity(mContext,"");
                	}
                	break;
                default:
                    break;
            }
        }
    }

}
