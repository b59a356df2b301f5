/*
 * Binds a comment-detail list in which row 0 is a header showing the parent comment and every
 * later row shows one reply to it. addEntities stores the parent comment and rebuilds mDatas as a
 * blank placeholder followed by the reply list; onBindHolder then reads the parent for the header
 * fields and the row's own entry for the reply fields. A row tap asks the owning
 * AlbumCommentDetailActivity to start a reply, while ItemOnClick handles the like icon and header
 * taps. The parent comment object is shared by binding and the like handler, which changes its
 * is_like and like_num in place.
 */
package com.quasara.hzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.CommentDetailHolder;
import com.quasara.hzhui.bean.CommentDetailListEntity;
import com.quasara.hzhui.bean.CommentDetailObjEntity;
import com.quasara.hzhui.core.play.control.CommentContorl;
import com.quasara.hzhui.core.play.view.AlbumCommentDetailActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;

public class CommentDetailAdapter extends BaseUltraAdapter<CommentDetailHolder> {
	private Activity mContext;
	private AlbumCommentDetailActivity commentActivity;
	private LayoutInflater mInflater;
    private CommentDetailObjEntity commentDetailObjEntity = new CommentDetailObjEntity();
    /**
     * Index 0 is the header placeholder; indexes 1 and up are replies, so reply positions are one
     * higher than in reply_list.
     */
    private ArrayList<CommentDetailListEntity> mDatas = new ArrayList<CommentDetailListEntity>();
    private final RequestOptions options;

    public CommentDetailAdapter(AlbumCommentDetailActivity activity) {
        this.commentActivity = activity;
        this.mContext = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new RequestOptions()
                .placeholder(R.mipmap.default_header)
                .circleCrop()
                .error(R.mipmap.default_header);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public CommentDetailHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_comment_detail, viewGroup, false);
        CommentDetailHolder viewHolder = new CommentDetailHolder(convertView, itemClick, null);
        
        return viewHolder;
    }

    @Override
    public void onBindHolder(CommentDetailHolder viewHolder, int i) {
    		CommentDetailHolder mHolder = viewHolder;
    		CommentDetailListEntity mCommentEntity = mDatas.get(i);
    		
    		// Both visibilities are set on every bind because any holder may be reused for either
    		// the header row or a reply row.
    		if(i == 0)
    		{
    			mHolder.ll_header.setVisibility(View.VISIBLE);
    			mHolder.ll_item_content.setVisibility(View.GONE);
    		}else
    		{
    			mHolder.ll_header.setVisibility(View.GONE);
    			mHolder.ll_item_content.setVisibility(View.VISIBLE);
    		}
    		
            // The parent's avatar, name and content are bound on every row, but the header block
            // is hidden on reply rows, so only row 0 shows them.
            Glide.with(mContext)
                    .asBitmap()
                    .apply(options)
                    .load(commentDetailObjEntity.avatar)
                    .into(mHolder.iv_head_header);
    		
    		mHolder.tv_head_author.setText(commentDetailObjEntity.nickname);
    		mHolder.tv_head_content.setText(commentDetailObjEntity.content);
    		
    		if(mDatas.size() > 0)
    		{
    			// The count leaves out the placeholder: a reply_list of 3 gives mDatas size 4 and
    			// the label 全部回复(3).
    			mHolder.tv_all_reply_num.setText("全部回复("+(mDatas.size()-1)+")");
    		}
    		mHolder.tv_like_count.setText(""+commentDetailObjEntity.like_num);
            if(commentDetailObjEntity.is_like == 0)
            {
            	mHolder.iv_like.setImageResource(R.mipmap.like_gray);
            }else
            {
            	mHolder.iv_like.setImageResource(R.mipmap.like_red);
            }
    		
    		Glide.with(mContext)
            .asBitmap()
            .apply(options)
            .load(mCommentEntity.avatar)
            .into(mHolder.iv_header);
    		
    		mHolder.tv_author.setText(mCommentEntity.nickname);
    		// Plain content when the reply targets nobody; otherwise 回复 is followed by the
    		// target's name in red. Name and content are HTML-escaped first, so tags typed by
    		// users show as text instead of being parsed by Html.fromHtml.
    		if(StringUtil.isEmpty(mCommentEntity.reply_nickname))
    		{
    			mHolder.tv_content.setText(mCommentEntity.content);
    		}else
    		{
    			String html = "回复<font color='#c33c49'>"+htmlEncode(mCommentEntity.reply_nickname)+"</font>:"+htmlEncode(mCommentEntity.content);
    			mHolder.tv_content.setText(Html.fromHtml(html));
    		}
            
            // A new listener on each bind carries this position and holder, so a reused holder
            // acts for its current row.
            ItemOnClick mTtemOnClick = new ItemOnClick(i, mHolder);
            mHolder.iv_like.setOnClickListener(mTtemOnClick);
            mHolder.ll_header.setOnClickListener(mTtemOnClick);
    }

    /**
     * Passes the tapped row's author and id to the activity; for row 0 these come from the
     * placeholder, whose id is 0.
     */
    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View v, int position) {
        	commentActivity.toReplyComment(mDatas.get(position).nickname,mDatas.get(position).id);
        }
    };
    
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Replaces all rows without notifying the list, so the view shows them only after
     * notifyDataSetChanged; reply_list must not be null or addAll throws.
     */
    public void addEntities(CommentDetailObjEntity entities){
    	
    	commentDetailObjEntity = entities;
    	
    	mDatas.clear();
    	//第0项作为头部占位
    	CommentDetailListEntity entity  = new CommentDetailListEntity();
    	entity.id = 0;
    	mDatas.add(entity);
    	mDatas.addAll(entities.reply_list);
    }

    class ItemOnClick implements View.OnClickListener {
        private int position;
        private CommentDetailHolder holder;

        public ItemOnClick(int position, CommentDetailHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_like:
    			case R.id.tv_like_count:
    				// Logged-out users are sent to login, and a getIsTopsBindPhone value of 1
    				// opens phone binding; only otherwise is the like sent.
    				if (HzhuiSp.getIslogining(mContext)) {
    					if (HzhuiSp.getIsTopsBindPhone(mContext) == 1) {
    						StartActivityUtil.startBindPhone(mContext);
    					} else {
    						// Only an unliked comment can be liked; the icon and count change at
    						// once without waiting for the request, and later taps do nothing
    						// since is_like is then 1.
    						if (commentDetailObjEntity.is_like == 0) {
    							new CommentContorl(mContext).likeIt(commentDetailObjEntity.id);
    							commentDetailObjEntity.is_like = 1;
    							commentDetailObjEntity.like_num = commentDetailObjEntity.like_num + 1;
    							holder.iv_like.setImageResource(R.mipmap.like_red);
    							holder.tv_like_count.setText("" + commentDetailObjEntity.like_num);
    						}
    					}
    				}else {
    					StartActivityUtil.startLoginActivity(mContext, "");
    				}
    				break;
                case R.id.ll_header:
                	commentActivity.clickHeader();
                	break;
                default:
                    break;
            }
        }
    }
}
