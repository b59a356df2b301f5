/*
 * Lists downloading programs and feeds download progress into their rows through lists stored on
 * the BaseApp singleton. Each bind pairs the row's entry with its holder in two parallel lists and
 * publishes both to BaseApp. onProgressUpdate later reads them back from BaseApp and moves the
 * progress bar of each entry whose program id matches the one given at construction. addEntities
 * resets the display list and both parallel lists together, so their indices stay aligned.
 */
package com.quasara.hzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.holder.ProgramDowningHolder;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.download.ProgressUpateListener;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;
import com.quasara.hzhui.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DowningListAdapter extends BaseUltraAdapter<ProgramDowningHolder> implements ProgressUpateListener {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<downloading> mDatas = new ArrayList<>();
    /**
     * An entry and the holder at the same index in holderList belong to the same bound row.
     */
    private ArrayList<downloading> mprogressDatas = new ArrayList<>();
    private List<ProgramDowningHolder> holderList=new ArrayList<>();
    int percentage;
    private final RequestOptions options;
    /**
     * Program whose progress this adapter shows; it stays 0 with the single-argument constructor,
     * and then only entries with program id 0 match.
     */
    int mProgram_id=0;
    public DowningListAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new RequestOptions().placeholder(R.mipmap.default_horn).error(R.mipmap.default_horn);
    }

    public DowningListAdapter( Context context,int program_id) {
        this.mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        options = new RequestOptions().placeholder(R.mipmap.default_horn).error(R.mipmap.default_horn);
        mProgram_id=program_id;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public ProgramDowningHolder onCreateHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_program_downing,
                parent, false);
        return new ProgramDowningHolder(itemView, itemClick, null);
    }

    @Override
    public void onBindHolder(ProgramDowningHolder holder, final int position) {
        final ProgramDowningHolder mHolder = (ProgramDowningHolder) holder;
        final downloading mProgramEntity = mDatas.get(position);

        // Covers use the default horn image while loading and on failure.
        Glide.with(mContext).asBitmap().load(mProgramEntity.album_cover).apply(options).into(mHolder.iv_icon);

        mHolder.tv_program_title.setText(mProgramEntity.program_name);

        mHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the entry from the display list only; the progress lists change only as
                // rows get bound again.
                mDatas.remove(position);
                notifyDataSetChanged();
            }
        });


        // Share the bound entries and holders so progress updates can reach them
        int oldIndex = holderList.indexOf(mHolder);
        // A recycled holder already has a slot, and removing that slot from both lists at the same
        // index keeps them paired. Example: holder A bound to entry 0 and then rebound to entry 5
        // loses its slot at index 0 and is appended again together with entry 5.
        if (oldIndex >= 0) {
            holderList.remove(oldIndex);
            mprogressDatas.remove(oldIndex);
        }
        mprogressDatas.add(mProgramEntity);
        holderList.add(mHolder);
        BaseApp.getInstance().setmDatas(mprogressDatas);
        BaseApp.getInstance().setmHolderList(holderList);
    }

    /**
     * Clears the progress lists too, since their holders belong to the old data, then refreshes.
     */
    public void addEntities(List<downloading> mDownLoadList) {
        mDatas.clear();
        mprogressDatas.clear();
        holderList.clear();
        mDatas.addAll(mDownLoadList);
        notifyDataSetChanged();
    }

    BaseViewHolder.OnItemClick itemClick = new BaseViewHolder.OnItemClick() {
        @Override
        public void onItemClick(View view, int position) {
            // Any open player is finished before a new one is started with the row's album,
            // program and index.
            if(PlayActivity.instance!=null){
                PlayActivity.instance.finish();
            }
            StartActivityUtil.startPlayActivity(mContext, 0, mDatas.get(position).program_name, "",
                    mDatas.get(position).album_id, mDatas.get(position).program_id, mDatas.get(position).index, 0, true,0);
            notifyDataSetChanged();
        }

    };


    @Override
    public boolean onProgressUpdate(int percent, long speed) {
        ArrayList<downloading> programEntities=new ArrayList<>();
        List<ProgramDowningHolder> programDowningHolders=new ArrayList<>();
        programEntities=BaseApp.getInstance().getmDatas();
        programDowningHolders=BaseApp.getInstance().getmHolderList();

        // Nothing changes until at least one row has been bound and published.
        if(programEntities!=null&&programEntities.size()>0&&programDowningHolders!=null&&programDowningHolders.size()>0){
            for (int i = 0; i <programEntities.size() ; i++) {
                if(programEntities.get(i).program_id==mProgram_id){
                    programDowningHolders.get(i).pb_downing.setProgress(percent);
                }
            }
        }






        return true;
    }


}
