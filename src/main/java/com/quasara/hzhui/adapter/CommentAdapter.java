/*
 * Recycler adapter for a comment list. Each row shows the author, avatar, content, like count and
 * like state, plus up to two replies as coloured HTML and a "more" hint when there are over two. A
 * row tap opens AlbumCommentDetailActivity with album and program ids taken from HzhuiSp, and the
 * inner ItemOnClick handles the reply, like and read-more buttons. When built from a PlayActivity,
 * avatars are cropped round and replies are routed back to that activity; when built from any
 * other Activity, a reply only saves the target id. addEntities sets the list together with the
 * total count, program id and origin flag that binding and clicks use later.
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
import com.quasara.hzhui.adapter.holder.CommentHolder;
import com.quasara.hzhui.bean.CommentEntity;
import com.quasara.hzhui.core.play.control.CommentContorl;
import com.quasara.hzhui.core.play.view.AlbumAllCommentListActivity;
import com.quasara.hzhui.core.play.view.AlbumCommentDetailActivity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.image.AsyncImageLoader;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseUltraAdapter<CommentHolder> {
	private Activity mContext;
	private ArrayList<CommentEntity> mDatas=new ArrayList<>();
	private LayoutInflater mInflater;
	/**
	 * Total comment count supplied by the caller; it can exceed mDatas.size() and decides whether
	 * the read-more link appears.
	 */
	private int dataCount;
	private int program_id;
	private AsyncImageLoader imageLoader;
	private final RequestOptions options;
	private PlayActivity playActivity;
	/**
	 * Sent as the from_activity extra when a row opens the comment detail screen.
	 */
	private boolean isFromPlay=true;
	public CommentAdapter(Activity context) {
		this.mContext=context;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new RequestOptions().placeholder(R.mipmap.default_header).error(R.mipmap.default_header);
	}
	/**
	 * Only this constructor sets playActivity, which is what lets a reply tap call toReplyComment.
	 */
	public CommentAdapter(PlayActivity activity) {
		this.playActivity=activity;
		this.mContext=activity;
		mInflater=(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new RequestOptions().placeholder(R.mipmap.default_header).circleCrop().error(R.mipmap.default_header);
	}
	public void addEntities(List<CommentEntity> entities,int size,int program_id,boolean isPlay){
		mDatas.clear();
		mDatas.addAll(entities);
		this.dataCount=size;
		this.program_id=program_id;
		this.isFromPlay=isPlay;
	}
	BaseViewHolder.OnItemClick itemClick=new BaseViewHolder.OnItemClick(){
		@Override
		public void onItemClick(View view, final int position) {
            Intent intent = new Intent();
            intent.setClass(mContext, AlbumCommentDetailActivity.class);
            intent.putExtra("comment_id", mDatas.get(position).id);
            // The album and program ids come from shared preferences, not from this adapter's
            // program_id field.
            intent.putExtra("album_id", HzhuiSp.getAlbumId(mContext));
            intent.putExtra("program_id", HzhuiSp.getProgram(mContext));
            intent.putExtra("from_activity", isFromPlay);
            mContext.startActivity(intent);
		}
	};
	@Override
	public int getCount() {
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public CommentHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
		View convertView=mInflater.inflate(R.layout.item_comment, viewGroup, false);
		return new CommentHolder(convertView, itemClick, null);
	}

	@Override
	public void onBindHolder(CommentHolder viewHolder, int position) {
		final CommentHolder mHolder=viewHolder;
		CommentEntity mCommentEntity=mDatas.get(position);
		mHolder.tv_author.setText(mCommentEntity.nickname);
		mHolder.tv_content.setText(mCommentEntity.content);
		// Prefixing "" turns the int into a String, so setText treats it as text and not as a
		// resource id.
		mHolder.tv_like_count.setText(""+mCommentEntity.like_num);
		if (position==0){
			mHolder.v_line_top.setVisibility(View.VISIBLE);
		}else{
			mHolder.v_line_top.setVisibility(View.GONE);
		}
		// 0 means not liked and shows the gray icon; any other value shows the red one.
		if (mCommentEntity.is_like==0){
			mHolder.iv_like.setImageResource(R.mipmap.like_gray);
		}else{
			mHolder.iv_like.setImageResource(R.mipmap.like_red);
		}
		// reply_list must be non-null, since size() is called on it directly.
		if (mCommentEntity.reply_list.size()>0){
			mHolder.ll_reply.setVisibility(View.VISIBLE);
			mHolder.tv_comment_reply1.setVisibility(View.VISIBLE);
			// user text is escaped so it cannot inject markup
			String html = "<font color='#c33c49'>"+TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(0).nickname))+"</font>"+":"+TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(0).content));
			mHolder.tv_comment_reply1.setText(Html.fromHtml(html));
		}else{
			mHolder.ll_reply.setVisibility(View.GONE);
			mHolder.tv_comment_reply1.setVisibility(View.GONE);
		}
		// Example: with 3 replies, both reply lines and the "more" hint are shown; with 1 reply,
		// only the first line is shown.
		if (mCommentEntity.reply_list.size()>1){
			mHolder.tv_comment_reply2.setVisibility(View.VISIBLE);
			String html = "<font color='#c33c49'>"+TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(1).nickname))+"</font>"+":"+TextUtils.htmlEncode(String.valueOf(mCommentEntity.reply_list.get(1).content));
			mHolder.tv_comment_reply2.setText(Html.fromHtml(html));
		}else{
			mHolder.tv_comment_reply2.setVisibility(View.GONE);
		}
		if (mCommentEntity.reply_list.size()>2){
			mHolder.tv_reply_more.setVisibility(View.VISIBLE);
		}else{
			mHolder.tv_reply_more.setVisibility(View.GONE);
		}
		Glide.with(mContext).asBitmap().apply(options).load(mCommentEntity.avatar).into(mHolder.iv_header);

		// Example: with dataCount 10 and 3 loaded rows, only position 2 shows "read more"; once 4
		// or more rows are loaded, no row shows it.
		if (dataCount>3&&mDatas.size()<4&&position==mDatas.size()-1){
			mHolder.tv_read_more_reply.setVisibility(View.VISIBLE);
		}else{
			mHolder.tv_read_more_reply.setVisibility(View.GONE);
		}
		
		// One listener per bind is shared by three views and branches on the clicked view's id.
		ItemOnClick itemOnClick=new ItemOnClick(mCommentEntity,position,mHolder);
		mHolder.tv_reply.setOnClickListener(itemOnClick);
		mHolder.iv_like.setOnClickListener(itemOnClick);
		mHolder.tv_read_more_reply.setOnClickListener(itemOnClick);
	}
	class ItemOnClick implements View.OnClickListener{
		private CommentEntity mEntity;
		private int position;
		private CommentHolder holder;
		public ItemOnClick(CommentEntity Entity,int position,CommentHolder holder) {
			this.mEntity=Entity;
			this.position=position;
			this.holder=holder;
		}
		@Override
		public void onClick(View view) {
            Intent intent = new Intent();
			switch(view.getId()){
				case R.id.tv_reply:
					// The reply target id is saved first; without a PlayActivity, saving it is the
					// only effect.
					HzhuiSp.setReplyPeopleId(mContext,mEntity.id);
					if(playActivity!=null){
						playActivity.toReplyComment(mEntity.nickname,mEntity.id);
					}
					break;
				case R.id.iv_like:
					// Logged-out users are sent to login. A like only goes from 0 to 1, and the
					// count and icon update at once without checking any result from likeIt.
					if (HzhuiSp.getIslogining(mContext)){
						if (mEntity.is_like==0){
							new CommentContorl(mContext).likeIt(mEntity.id);
							mEntity.is_like=1;
							mEntity.like_num=mEntity.like_num+1;
							holder.iv_like.setImageResource(R.mipmap.like_red);
							holder.tv_like_count.setText(""+mEntity.like_num);
						}
					}else{
						StartActivityUtil.startLoginActivity(mContext,"");
					}
					break;
				case R.id.tv_read_more_reply:
					// Uses the program_id given to addEntities, not the one from HzhuiSp that row
					// taps use.
					intent.setClass(mContext, AlbumAllCommentListActivity.class);
					intent.putExtra("program_id", program_id);
					mContext.startActivity(intent);
					break;
			}
		}
	}
}
