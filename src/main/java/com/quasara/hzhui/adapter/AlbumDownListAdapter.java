/*
 * Recycler adapter that lists downloaded albums (dled_album rows). Each row shows the cover,
 * title, a downloaded/total count, and the teacher and category. A tap opens AlbumDownInfoActivity
 * with the album's fields as extras. The large delete icon removes the row, deletes the audio file
 * of each of the album's programs, deletes the album and program rows through the DAOs, and marks
 * the album's list entries as not downloaded. addEntities does not notify the view, so the caller
 * must refresh after calling it.
 */
package com.quasara.hzhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.PlayRecordHolder;
import com.quasara.hzhui.base.delete.DeleteUtil;
import com.quasara.hzhui.bean.db.dled_album;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.down.view.AlbumDownInfoActivity;
import com.quasara.hzhui.dao.AlbumDownListDao;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.dao.ProgramListDao;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AlbumDownListAdapter extends BaseUltraAdapter<PlayRecordHolder> {
	private Context mContext;
	private ArrayList<dled_album> mDatas=new ArrayList<>();
	private LayoutInflater mInflater;
	private String mTitle="";
	private final RequestOptions options;
	
	public AlbumDownListAdapter(Context context) {
		this.mContext=context;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new RequestOptions().placeholder(R.mipmap.default_horn).error(R.mipmap.default_horn);
	}
	public void addEntities(List<dled_album> entities){
		mDatas.clear();
		mDatas.addAll(entities);
	}
	/**
	 * One listener shared by every holder; position indexes mDatas, so it is only valid while the
	 * list matches what is on screen.
	 */
	BaseViewHolder.OnItemClick itemClick=new BaseViewHolder.OnItemClick(){
		@Override
		public void onItemClick(View view, final int position) {
			Intent intent = new Intent();
            intent.setClass(mContext, AlbumDownInfoActivity.class);
            // These extra keys are plain strings, and the receiving activity must read them under
            // the same names.
            intent.putExtra("album_id", mDatas.get(position).album_id);
            intent.putExtra("album_cover",mDatas.get(position).album_cover);
			intent.putExtra("album_name", mDatas.get(position).album_title);
			intent.putExtra("teacher", mDatas.get(position).album_teacher);
			intent.putExtra("program_num", mDatas.get(position).album_total);
            mContext.startActivity(intent);
            AlbumDownListAdapter.this.notifyDataSetChanged();
		}
	};
	@Override
	public int getCount() {
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public PlayRecordHolder onCreateHolder(ViewGroup viewGroup, int viewType) {
		View convertView=mInflater.inflate(R.layout.item_play_record, viewGroup, false);
		return new PlayRecordHolder(convertView, itemClick, null);
	}

	@Override
	public void onBindHolder(PlayRecordHolder viewHolder, int position) {
		// Captured at bind time so the delete listener removes the row that this holder was bound
		// for.
		final int mPosition=position;
		final PlayRecordHolder mHolder=viewHolder;
		final dled_album albumEntity=mDatas.get(position);
		Glide.with(mContext).asBitmap().load(albumEntity.album_cover).apply(options).into(mHolder.iv_album);
		mHolder.tv_album_title.setMaxLines(1);
		mHolder.tv_album_title.setEllipsize(TextUtils.TruncateAt.END);
		mHolder.tv_album_title.setText(albumEntity.album_title);
		// Example: current_number 3 and album_total 10 give "已下载3集/共10集", meaning 3 of 10 episodes
		// downloaded.
		mHolder.tv_play_progress.setText("已下载"+albumEntity.current_number+"集/共"+albumEntity.album_total+"集");
		mHolder.tv_album_author.setText(albumEntity.album_teacher+"  "+albumEntity.album_category);
		// The row reuses the item_play_record layout; only the large delete icon is used here, and
		// the small delete and enter icons are hidden.
		mHolder.iv_delete_big.setVisibility(View.VISIBLE);
		mHolder.iv_delete.setVisibility(View.GONE);
		mHolder.iv_enter.setVisibility(View.GONE);
		mHolder.iv_delete_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// toDelete must run before ProgramDownDao.deleteByAlbumId, because it finds the
				// files through those same program rows. In the reverse order no rows would be
				// found and the audio files would stay on disk.
				mDatas.remove(mPosition);
				toDelete(albumEntity.album_id);
				new AlbumDownListDao(mContext).deleteById(albumEntity.album_id);
				new ProgramDownDao(mContext).deleteByAlbumId(albumEntity.album_id);
				new ProgramListDao(mContext).updateIsDownByAlbumId(albumEntity.album_id,0);
				AlbumDownListAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * For each downloaded program of the album, gets the file name from program_audio through
	 * DownTaskControl.getAudioName and deletes it under SystemInfo.PAHT_AUDIOS_DOWN. A null or
	 * empty list deletes nothing.
	 */
	private void toDelete(int album_id) {
		List<dled_program> program_lists=new ProgramDownDao(mContext).getProgramListByAlbumId(album_id);
		if (program_lists!=null&&program_lists.size()>0){
			for (int i = 0; i <program_lists.size() ; i++) {
				DeleteUtil.delete(SystemInfo.PAHT_AUDIOS_DOWN,true,new DownTaskControl(mContext).getAudioName(program_lists.get(i).program_audio));
			}
		}
	}
}
