/*
 * Lists downloaded programs from dled_program records, inflating a full or small row layout
 * depending on the from value given at construction. Each row shows the album cover and program
 * name, with the title coloured by whether it is the stored current program or has been played.
 * Tapping a row opens the player on that program, closing an existing player only when a different
 * program is stored. The delete icon removes the program from the list, from the downloaded store
 * and from the program and album download flags, then deletes its audio file.
 */
package com.quasara.hzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.ProgramDownHolder;
import com.quasara.hzhui.base.delete.DeleteUtil;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.dao.AlbumDownListDao;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.dao.ProgramListDao;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProgramDownListAdapter extends BaseUltraAdapter<ProgramDownHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<dled_program> mDatas = new ArrayList<>();
    private String mTitle = "";
    private int from = 0;
    private final RequestOptions options;

    public ProgramDownListAdapter(Context context, int from) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.from = from;
        options = new RequestOptions().placeholder(R.mipmap.default_horn).circleCrop().error( R.mipmap.default_horn);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ProgramDownHolder onCreateHolder(ViewGroup viewGroup, int i) {
        View convertView = null;
        // A from of 0 picks the full layout; any other value picks the small one.
        if (from == 0) {
            convertView = mInflater.inflate(R.layout.item_program_down, viewGroup, false);
        } else {
            convertView = mInflater.inflate(R.layout.item_program_down_small, viewGroup, false);
        }
        return new ProgramDownHolder(convertView, itemClick, null);
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, final int position) {
            if (PlayActivity.instance != null && HzhuiSp.getProgram(mContext)!=mDatas.get(position).program_id) {
                PlayActivity.instance.finish();
            }
            // Opens the player with source 0, a string resource as the info text, and the record's
            // stored index as the position rather than its row in this list.
            StartActivityUtil.startPlayActivity(mContext, 0, mDatas.get(position).program_name
                    , mContext.getString(R.string.str_down_program), mDatas.get(position).album_id, mDatas.get(position).program_id, mDatas.get(position).index, 0, true,0);

            notifyDataSetChanged();

        }
    };

    @Override
    public void onBindHolder(ProgramDownHolder viewHolder, final int position) {
        final ProgramDownHolder mHolder = viewHolder;
        final dled_program programEntity = mDatas.get(position);
        Glide.with(mContext).asBitmap().load(programEntity.album_cover).apply(options).into(mHolder.iv_icon);
        mHolder.tv_program_title.setText(programEntity.program_name);
        // The stored current program is shown in red; otherwise the title is grey or dark
        // depending on queryIsPlay, and every branch sets the colour because holders are reused.
        if (HzhuiSp.getProgram(mContext)==programEntity.program_id){

            mHolder.tv_program_title.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
        }else {
            if (HzhuiSp.queryIsPlay(mContext,programEntity.program_id)){
                mHolder.tv_program_title.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
            }else {
                mHolder.tv_program_title.setTextColor(mContext.getResources().getColor(R.color.text_color_333333));
            }
        }
        mHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind; the notifyDataSetChanged at the end
                // rebinds every row, so each listener picks up its new position.
                mDatas.remove(position);
                //从已下载数据库删除
                ProgramDownDao programDownDao = new ProgramDownDao(mContext);
                programDownDao.deleteByProgramId(programEntity.program_id);
                // Resets the download flag to 0 for this program in the program list and for its
                // album in the album list.
                new ProgramListDao(mContext).updateIsDownByProgramId(programEntity.program_id,0);
                new AlbumDownListDao(mContext).updateIsDownByAlbumId(programEntity.album_id,0);
                //删除本地音频文件
                DeleteUtil.delete(SystemInfo.PAHT_AUDIOS_DOWN, true, new DownTaskControl(mContext).getAudioName(programEntity.program_audio));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the contents without notifying; the caller must refresh the list.
     */
    public void addEntities(List<dled_program> entities) {
        mDatas.clear();
        mDatas.addAll(entities);
    }
}
