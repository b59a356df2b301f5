/*
 * Lists the programs still downloading, read from the local downloading table, with bottom buttons
 * that pause or resume them all or delete them all. Loading follows the path onCreateView →
 * initData → onListRefresh → onLoadComplete. onLoadComplete rereads the table, refreshes the
 * adapter, switches between the list and the empty image, and sets the start/stop button from the
 * stop flag stored in HzhuiSp; it also passes this fragment to BaseApp. Resuming all downloads
 * builds, for each row, a Handler that is passed to BaseApp; its message 0 moves that program into
 * the downloaded table. As a download CompleteListener, onPostExecute reloads the list when a
 * state of 2 arrives.
 */
package com.quasara.hzhui.core.down.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.DowningListAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.core.down.control.DownAlbumContorl;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.main.control.CategoryContorl;
import com.quasara.hzhui.dao.ProgramDowningDao;
import com.quasara.hzhui.dao.ProgramListDao;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.download.CompleteListener;
import com.quasara.hzhui.util.download.DownloadFileState;
import com.quasara.hzhui.util.download.DownloadTaskManager;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.ArrayList;
import java.util.List;

public class DowningFragment extends BaseCompatFragment implements View.OnClickListener, CompleteListener {
    protected LinearLayoutManager mLayoutManager;
    protected MultiStateView mBaseView;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    private CategoryContorl mCategoryContorl;
    private DowningListAdapter mDowningListAdapter;
    private boolean mAutoReload;
    private ImageView no_data;
    /**
     * Static, so the value is shared by every instance; each refresh overwrites it.
     */
    public static boolean isRefresh;

    /**
     * Starts as an empty list so the first null check in onLoadComplete passes. Each load replaces
     * it with the DAO's result.
     */
    private List<downloading> downingEntityList = new ArrayList<>();
    /**
     * The Handler most recently built by initHandler; each call replaces it.
     */
    private Handler mhHandler;
    /**
     * context and index are set only by getInstatnce. A fragment made with the plain constructor,
     * as DownLoadActivity does, keeps context null and index 0, which onPostExecute allows for.
     */
    private Context context;
    private int index;


    private LinearLayout ll_down_delete;
    private RelativeLayout rl_all_down;
    private ImageView iv_all_down;
    private TextView tv_all_down;
    private RelativeLayout rl_all_delete;
    private ImageView iv_all_delete;
    private TextView tv_all_delete;
    private FragmentActivity mActivity;

    /**
     * Stores the context and index in fields, not in fragment arguments. Only onPostExecute reads
     * them.
     */
    public static DowningFragment getInstatnce(int index,Context context){
        DowningFragment fragment = new DowningFragment();
        fragment.context = context;
        fragment.index = index;
        return fragment;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category,container,false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        //	下拉刷新优化
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_category);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_category);
        no_data = (ImageView) view.findViewById(R.id.no_data);

        // Bottom bar holding the start/stop-all and delete-all buttons; onLoadComplete hides it
        // when the list is empty.
        ll_down_delete = (LinearLayout) view.findViewById(R.id.ll_down_delete);
        rl_all_down = (RelativeLayout) view.findViewById(R.id.rl_all_down);
        iv_all_down = (ImageView) view.findViewById(R.id.iv_all_down);
        tv_all_down = (TextView) view.findViewById(R.id.tv_all_down);
        rl_all_delete = (RelativeLayout) view.findViewById(R.id.rl_all_delete);
        iv_all_delete = (ImageView) view.findViewById(R.id.iv_all_delete);
        tv_all_delete = (TextView) view.findViewById(R.id.tv_all_delete);
    }

    private void initData() {
        mActivity = getActivity();
        mDowningListAdapter = new DowningListAdapter(mContext);
        recyclerView.setAdapter(mDowningListAdapter);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        //首屏刷新
        onListRefresh(true,true);
        initRefresh();

        // Listeners are attached after the first load; that load only sets the button's icon and
        // text.
        initListener();
    }
    private void initListener(){
        // The container, icon and label of each button all lead to the same onClick case, so
        // tapping any part of a button has the same effect.
        rl_all_down.setOnClickListener(this);
        iv_all_down.setOnClickListener(this);
        tv_all_down.setOnClickListener(this);

        rl_all_delete.setOnClickListener(this);
        iv_all_delete.setOnClickListener(this);
        tv_all_delete.setOnClickListener(this);
    }

    /**
     * 下拉刷新 配置
     */
    protected void initRefresh() {
        //设置刷新配置
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false,true);
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

    }
    /**
     * 执行刷新
     */
    protected void onListRefresh(boolean isFirst ,boolean isRefresh) {
        this.isRefresh = isRefresh;
        //显示正在加载
        setLoading(true);
        mAutoReload = false;
        onLoadComplete();
    }

    public void onLoadComplete() {
        if(downingEntityList != null && mDowningListAdapter != null){
            ProgramDowningDao dao = new ProgramDowningDao(mContext);
            // Empties the old list object, then points the field at the new list the DAO returns.
            downingEntityList.clear();
            downingEntityList = dao.getALldownloadingList();

            mDowningListAdapter.addEntities(downingEntityList);
            mDowningListAdapter.notifyDataSetChanged();
            if(downingEntityList.size() > 0){
                mRefreshContainer.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
                ll_down_delete.setVisibility(View.VISIBLE);
                // The stored flag sets the button's face: when downloads are stopped it offers
                // start-all, otherwise it offers stop-all.
                if(HzhuiSp.getIsStopDown(mContext)){
                    iv_all_down.setImageResource(R.mipmap.down_program);
                    tv_all_down.setText(getString(R.string.str_all_start_down));
                }else{
                    iv_all_down.setImageResource(R.mipmap.down_stop);
                    tv_all_down.setText(getString(R.string.str_all_stop_down));
                }
            }else{
                // With no rows, the bulk buttons, the list and the pull container are hidden and
                // only the no-data image is shown.
                ll_down_delete.setVisibility(View.GONE);
                mRefreshContainer.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);
            }
        }

        // Runs even when the guard above skipped the load, so a running pull still gets completed.
        stopRefresh(true, false, false);
        // Passes this instance to the app object on every load, after the list has been updated.
        BaseApp.getInstance().setFrament(this);
    }

    /**
     * 本地更新ui
     */
    public void deRefreshUI(int program_id){
        if(downingEntityList != null && mDowningListAdapter != null){
            for(int i = 0 ; i <downingEntityList.size();i++){
                if(program_id == downingEntityList.get(i).program_id){
                    downingEntityList.remove(i);
                }
            }
            mDowningListAdapter.addEntities(downingEntityList);
            mDowningListAdapter.notifyDataSetChanged();
        }
    }


    public void stopRefresh(boolean isOk, boolean showRetry, boolean autoReload) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (autoReload) {
            mRefreshContainer.autoRefresh();
            return;
        }

        if (showRetry && mRefreshContainer.isRefreshing()) {
            if (!NetWorkUtil.isNetworkAvailable()) {
                CustomToastUtil.toastInfo(getActivity(),getString(R.string.str_net_available));
            } else {
                CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
            }
        }

        if (mRefreshContainer.isRefreshing()) {
            mRefreshContainer.refreshComplete(isOk);
        }
    }

    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_all_down:
            case R.id.iv_all_down:
            case R.id.tv_all_down:
                // When the flag is false, downloads are running and this tap pauses them all and
                // sets the flag. When it is true, this tap resumes them all and clears the flag.
                boolean isStop = HzhuiSp.getIsStopDown(mContext);
                if(!isStop){
                    // The Handler held by BaseApp is cleared when pausing; when resuming, a new
                    // one is built for each row.
                    BaseApp.getInstance().setHandler(null);
                    iv_all_down.setImageResource(R.mipmap.down_program);
                    tv_all_down.setText(getString(R.string.str_all_start_down));
                    HzhuiSp.setIsStopDown(mContext,true);
                    for(int i = 0; i < downingEntityList.size() ; i++){
                        // Pauses each task by its audio value. The delete case below makes the
                        // same call with true instead of false.
                        DownloadTaskManager.getInstance(mContext).pauseDownload(downingEntityList.get(i).program_audio,false);
                    }
                    ToastUtil.ToastLengthShort(mContext,getString(R.string.str_stop_down));
                }else{
                    iv_all_down.setImageResource(R.mipmap.down_stop);
                    tv_all_down.setText(getString(R.string.str_all_stop_down));
                    HzhuiSp.setIsStopDown(mContext,false);
                    for(int i = 0; i < downingEntityList.size() ; i++){
                        // A new Handler is built and passed to BaseApp before each row's download
                        // starts, so after the loop the last row's Handler is the one passed most
                        // recently.
                        initHandler(downingEntityList.get(i));
                        // Restarts each download from the row's own audio, index, album id,
                        // program id and name.
                        new DownTaskControl(mContext).downLoadProgram(downingEntityList.get(i).program_audio,downingEntityList.get(i).index,downingEntityList.get(i).album_id, downingEntityList.get(i).program_id,downingEntityList.get(i).program_name);
                    }
                    ToastUtil.ToastLengthShort(mContext,getString(R.string.str_start_down));
                }
                break;
            case R.id.rl_all_delete:
            case R.id.iv_all_delete:
            case R.id.tv_all_delete:
                // Every task is paused with the true flag first. Then the in-memory list and
                // adapter are emptied, and finally the whole downloading table is cleared.
                for(int i = 0; i < downingEntityList.size() ; i++){
                    DownloadTaskManager.getInstance(mContext).pauseDownload(downingEntityList.get(i).program_audio,true);
                }
                ToastUtil.ToastLengthShort(mContext,getString(R.string.str_all_delete));
                ProgramDowningDao dao = new ProgramDowningDao(mContext);
                downingEntityList.clear();
                mDowningListAdapter.addEntities(downingEntityList);
                mDowningListAdapter.notifyDataSetChanged();
                dao.clear();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPostExecute(DownloadFileState state) {
        // Only state 2 triggers any work; every other state is ignored.
        if(state.state == 2){
            // Falls back to the base-class context when the fragment was not made through
            // getInstatnce.
            Context ctx = context != null ? context : mContext;
            DownTaskControl control = new DownTaskControl(ctx);
            // Uses the stored index, which is 0 unless getInstatnce set it.
            control.setDownComplete(index);
            ProgramDowningDao dao = new ProgramDowningDao(ctx);
            // Rereads the table and refreshes the adapter, but unlike onLoadComplete it leaves the
            // empty-view and button visibility as they are.
            downingEntityList = dao.getALldownloadingList();
            mDowningListAdapter.addEntities(downingEntityList);
            mDowningListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a Handler bound to one downloading row. On message 0 it moves that program to the
     * downloaded table and sets its down flag to 1 in the program list table.
     */
    private void initHandler(final downloading downloadingItem){
        // The no-argument Handler binds to the Looper of the calling thread, which here is the UI
        // thread that runs onClick.
        mhHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case  0:
                        updataDb(downloadingItem.program_id);
                        new ProgramListDao(mContext).updateIsDownByProgramId(downloadingItem.program_id,1);
                        break;
                    default:
                        break;
                }
            }
        };

        BaseApp.getInstance().setHandler(mhHandler);
    }

    /**
     * 将下载完成的节目转存为已下载，并从下载中表删除
     */
    private void updataDb(int program_id) {
        ProgramDowningDao downingDao = new ProgramDowningDao(mContext);
        downloading loadingProgram = downingDao.getProgramInfoById(program_id);
        DownAlbumContorl downAlbumContorl = new DownAlbumContorl(mContext);
        downAlbumContorl.saveProgramDao(loadingProgram);
        downingDao.deleteById(program_id);
    }
}
