/*
 * Shows one album's programs in a paged list with pull-to-refresh, loading more while scrolling, a
 * sort toggle and a grid of range buttons that jump to a page. onCreateView finds the views,
 * builds the adapter and issues the first request, then wires the click handlers. Every request
 * goes through ProgramContorl.getProgramData with the album id, the 1-based page and the sort
 * flag. Results come back through onLoadComplete, onLoadCache or stopRefresh. The fields page,
 * next, sort and the static isRefresh are shared between the request side and these callbacks and
 * decide whether a result replaces or extends the list. initHandler registers an app-wide Handler
 * that flips an entry to downloaded when a download finishes.
 */
package com.quasara.hzhui.core.play.view.fragment;

import android.graphics.Color;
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.ProgramAdapter;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.bean.AlbumEntity;
import com.quasara.hzhui.bean.ProgramEntity;
import com.quasara.hzhui.bean.ProgramObjEntity;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.core.down.control.DownAlbumContorl;
import com.quasara.hzhui.core.play.control.ProgramContorl;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.dao.ProgramDowningDao;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumProgramFragment extends BaseCompatFragment implements View.OnClickListener{

    protected PtrClassicFrameLayout mRefreshContainer;

    protected RecyclerView recyclerView;

    protected LinearLayoutManager mLayoutManager;

    protected MultiStateView mBaseView;
    /**
     * Latest response wrapper; onLoadComplete reads its list, next and total.
     */
    private ProgramObjEntity programObjEntity = new ProgramObjEntity();
    /**
     * Backing list handed to the adapter; a refresh replaces it, while a load-more appends to it.
     */
    private List<ProgramEntity> programEntityList = new ArrayList<>();
    private ProgramAdapter mProgramAdapter;
    private ProgramContorl programControl;
    private RelativeLayout rl_select_program;
    private RelativeLayout rl_sort;
    private ImageView iv_program_sort;
    private TextView tv_program_sort;
    private GridView gv_select_collection;
    /**
     * True while the range grid is shown in place of the list.
     */
    private boolean isSelectShowing = false;
    private ImageView iv_up;
    /**
     * Index of the highlighted range button in the grid; it starts on the first range.
     */
    private int selectPosition = 0;
    private FragmentActivity mActivity;
    /**
     * 1-based page number of the last request; a load-more raises it, and a refresh, sort change
     * or range pick resets it.
     */
    private int page = 1;
    /**
     * Taken from each response; a value above zero lets scrolling request another page, and 0 sets
     * the footer to its end state.
     */
    private int next = 0;
    /**
     * Sort flag sent with each request: 0 or 1, switched by the sort button.
     */
    private int sort = 0;
    /**
     * Static, so every instance of this fragment reads and writes the same flag; onLoadComplete
     * uses it to choose between replacing and appending.
     */
    public static boolean isRefresh = false;
    private AlbumEntity albumEntity = new AlbumEntity();
    /**
     * Set by initHandler and also stored in BaseApp so that download code elsewhere can post to
     * it.
     */
    private Handler mhHandler;
    private boolean mAutoReload;

    /**
     * initData already fires the first request here, so the album must be set through
     * setAlbum_Date before the view is created; otherwise the request uses the id of an empty
     * AlbumEntity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_program,container,false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * Re-reads the currently playing program id on each resume, so the highlighted row follows
     * playback that changed while the fragment was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(null!= mProgramAdapter){
            mProgramAdapter.setPlay_ProgramId(HzhuiSp.getProgram(mContext));
            mProgramAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops pending messages and clears the global handler only if it is still this fragment's, so
     * a handler registered later by another screen stays in place.
     */
    @Override
    public void onDestroyView() {
        if (mhHandler != null) {
            mhHandler.removeCallbacksAndMessages(null);
            if (BaseApp.getInstance().getHandler() == mhHandler) {
                BaseApp.getInstance().setHandler(null);
            }
            mhHandler = null;
        }
        super.onDestroyView();
    }

    private void initView(View view){
        mRefreshContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptrLayout_program);
        recyclerView = (RecyclerView) view.findViewById(R.id.lv_program);
        mBaseView = (MultiStateView) view.findViewById(R.id.base_view_program);
        rl_select_program = (RelativeLayout) view.findViewById(R.id.rl_select_program);
        rl_sort = (RelativeLayout) view.findViewById(R.id.rl_sort);
        iv_program_sort = (ImageView) view.findViewById(R.id.iv_program_sort);
        tv_program_sort = (TextView) view.findViewById(R.id.tv_program_sort);
        gv_select_collection = (GridView) view.findViewById(R.id.gv_select_collection);
        iv_up = (ImageView) view.findViewById(R.id.iv_up);
    }

    /**
     * The adapter and load-more footer must exist before onListRefresh, because a load-more call
     * sets the footer state on them.
     */
    private void initData(){
        mActivity = getActivity();
        programControl = new ProgramContorl(this);
        mProgramAdapter = new ProgramAdapter(mActivity);
        recyclerView.setAdapter(mProgramAdapter);
        //初始化loading布局
        mProgramAdapter.addLoadMoreFooter(mActivity);
        mLayoutManager = new BaseLinearManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        //默认请求数据
        onListRefresh(true,true);
        initRefresh();
    }

    private void initListener(){
        rl_select_program.setOnClickListener(this);
        rl_sort.setOnClickListener(this);
        iv_up.setOnClickListener(this);
    }


    /**
     * Called again from onLoadCache, which replaces both the pull handler and the scroll listener
     * with new ones.
     */
    protected void initRefresh(){
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false ,true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skipped while a request is in flight, so fast scrolling cannot raise page twice
                // for the same position.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    if (dy > 0) {
                        // Preloads when the last visible row is within four of the end; for
                        // example, with 20 rows a last visible index of 16 satisfies 16 >= 16.
                        if (lastVisibleItem >= totalItemCount - 4) {
                            //检测是否还有下一页
                            if (next > 0) {
                                onListRefresh(false, false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPositions= mLayoutManager.findLastCompletelyVisibleItemPosition();
                    int firstVisible = mLayoutManager.findFirstVisibleItemPosition();
                    // Pull-to-refresh is allowed only when scrolling settles with the first visible
                    // row below position 8. Further down, a pull gesture would fight the list
                    // scroll.
                    if (firstVisible < 8) {
                        //到达第一
                        mRefreshContainer.setEnabled(true);
                    } else {
                        mRefreshContainer.setEnabled(false);
                    }
                }
            }
        });

    }


    /**
     * A refresh resets page to 1, while a load-more increments page before asking and shows the
     * footer spinner; stopRefresh undoes the increment on failure.
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        mAutoReload = false;
        if (!isRefresh) {
            page++;
            mProgramAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        } else {
            page = 1;
        }
        programControl.getProgramData(albumEntity.id,page,sort);
    }
    /**
     * Reloads page 1 from outside, and does nothing if called before initData has built the
     * control and adapter.
     */
    public void buyRefresh() {
        if (programControl == null)
            return;

        if (mProgramAdapter == null)
            return ;
        onListRefresh(false ,true);
    }

    /**
     * The result map must hold the ProgramObjEntity under the key "data".
     */
    public void onLoadComplete(Map<String, Object> result){
        programObjEntity = (ProgramObjEntity) result.get("data");

        if(isRefresh){
            programEntityList.clear();
            // On refresh the list is replaced by the response's own list object, so later appends
            // go into that object.
            programEntityList= programObjEntity.list;
        }else{
            programEntityList.addAll(programObjEntity.list);
        }
        next = programObjEntity.next;
        mProgramAdapter.addEntities(programEntityList,albumEntity);
        mProgramAdapter.setPlay_ProgramId(HzhuiSp.getProgram(mContext));
        mProgramAdapter.notifyDataSetChanged();
        stopRefresh(true, false, false);
        ArrayList<String> CollectionList = new ArrayList<>();
        // Builds one label per block of 20 from the total; for example, total 45 gives "1~20",
        // "21~40", "41~45", and total 0 leaves the grid empty.
        for(int i = 0; i < programObjEntity.total ;i+=20){
            int lastCount = programObjEntity.total - i;
            String collection;
            if(lastCount < 20){
                collection =  (i+1) + "~" + (i+lastCount);
            }else{
                collection =  (i+1) + "~" + (i+20);
            }
            CollectionList.add(collection);
        }
        CollectioinAdapter collectioinAdapter = new CollectioinAdapter(CollectionList);
        gv_select_collection.setAdapter(collectioinAdapter);
        setLoading(false);
        // No next page: the footer shows the end text instead of the spinner.
        if(next == 0){
            mProgramAdapter.setLoadState(BaseUltraAdapter.STATE_END,mActivity.getString(R.string.str_no_more_program));
        }
    }

    /**
     * Shows cached rows first, with range labels counted from the cache size rather than a server
     * total, then always asks the server for page 1.
     */
    public void onLoadCache(List<ProgramEntity> dbEntityList){
        if(dbEntityList.size() > 0){
            programEntityList = dbEntityList;
            mProgramAdapter.addEntities(programEntityList,albumEntity);
            mProgramAdapter.setPlay_ProgramId(HzhuiSp.getProgram(mContext));
            mProgramAdapter.notifyDataSetChanged();

            stopRefresh(true, false, false);
            ArrayList<String> CollectionList = new ArrayList<>();
            for(int i = 0; i < programEntityList.size() ;i+=20){
                int lastCount = programEntityList.size() - i;
                String collection;
                if(lastCount < 20){
                    collection =  (i+1) + "~" + (i+lastCount);
                }else{
                    collection =  (i+1) + "~" + (i+20);
                }
                CollectionList.add(collection);
            }
            CollectioinAdapter collectioinAdapter = new CollectioinAdapter(CollectionList);
            gv_select_collection.setAdapter(collectioinAdapter);
        }
        onListRefresh(true,true);
        initRefresh();
    }
    /**
     * 停止刷新
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // The page bookkeeping above runs before this check, so it still holds when the activity
        // is gone and the UI is left untouched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (autoReload) { //自动刷新重新请求
            mRefreshContainer.autoRefresh();
        } else {
            // Shows a toast only for a failed pull that is still on screen, choosing the
            // no-network text when the network is unavailable.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if(!NetWorkUtil.isNetworkAvailable()){
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.str_net_available));
                }else{
                    CustomToastUtil.toastInfo(getActivity(), getString(R.string.msg_tip_refresh_fail));
                }
            }
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    /**
     * Stores the album whose id every later request sends.
     */
    public void setAlbum_Date(AlbumEntity albumEntity){
        this.albumEntity = albumEntity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The arrow and the header row toggle the same state, switching between the list and
            // the range grid and flipping the arrow icon.
            case R.id.iv_up:
            case R.id.rl_select_program:
                if(!isSelectShowing){
                    isSelectShowing = true;
                    mRefreshContainer.setVisibility(View.GONE);
                    gv_select_collection.setVisibility(View.VISIBLE);
                    iv_up.setImageResource(R.mipmap.to_up);
                }else{
                    isSelectShowing = false;
                    mRefreshContainer.setVisibility(View.VISIBLE);
                    gv_select_collection.setVisibility(View.GONE);
                    iv_up.setImageResource(R.mipmap.to_down);
                }
                break;
            // Changing the sort restarts at page 1 with the new order.
            case R.id.rl_sort:
                if(sort == 0){
                    sort = 1;
                    tv_program_sort.setText(mActivity.getString(R.string.str_program_sort_back));
                    page = 1;
                }else{
                    sort = 0;
                    tv_program_sort.setText(mActivity.getString(R.string.str_program_sort_right));
                    page = 1;
                }
                // Marks the next result as a replacement, so the rows in the old order are dropped
                // rather than appended to.
                isRefresh = true;
                programControl.getProgramData(albumEntity.id,page,sort);
                break;

        }
    }



    /**
     * Maps a grid index to a page number: index 2, labelled "41~60", requests page 3. It also
     * closes the grid and replaces the list with the result; the label argument is not read.
     */
    private void doRefresh(String select,int position) {
        page = position + 1;
        isSelectShowing = false;
        mRefreshContainer.setVisibility(View.VISIBLE);
        gv_select_collection.setVisibility(View.GONE);
        iv_up.setImageResource(R.mipmap.to_down);
        isRefresh = true;
        programControl.getProgramData(albumEntity.id,page,sort);
    }

    /**
     * Fills the range grid; each cell's text is its label, and the cell at selectPosition is drawn
     * red with white text.
     */
    class CollectioinAdapter extends BaseAdapter {
        private ArrayList<String> mCollection = new ArrayList<>();
        private LayoutInflater mInflater;

        public CollectioinAdapter(ArrayList<String> collection){
            mCollection = collection;
            mInflater = (LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mCollection.size();
        }

        @Override
        public Object getItem(int i) {
            return mCollection.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            CollectioinAdapter.ViewHolder holder;

            if (view == null) {
                holder = new CollectioinAdapter.ViewHolder();
                view = mInflater.inflate(R.layout.item_recommend_grid,viewGroup,false);
                holder.tv_title = (TextView)view.findViewById(R.id.tv_title);
                holder.rl_grid_item =(RelativeLayout) view.findViewById(R.id.rl_grid_item);
                view.setTag(holder); // 设置缓存
            } else {
                holder = (CollectioinAdapter.ViewHolder) view.getTag(); // 如果缓存，则直接取出使用
            }
            if(i == selectPosition){
                holder.rl_grid_item.setBackgroundResource(R.drawable.shape_corner_red_bg);
                holder.tv_title.setTextColor(Color.parseColor("#ffffff"));
            }else{
                holder.rl_grid_item.setBackgroundResource(R.drawable.shape_corner_gray);
                holder.tv_title.setTextColor(Color.parseColor("#666666"));
            }
            final int position = i;
            final String collction = mCollection.get(i);
            holder.tv_title.setText(mCollection.get(i));
            // The listener sits on the title text rather than on the whole cell. After the request
            // it moves the highlight and redraws, so the newly picked cell turns red.
            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doRefresh(collction,position);
                    selectPosition = position;
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView tv_title;
            RelativeLayout rl_grid_item;
        }
    }
    /**
     * Marks every row that ProgramDownDao reports as 0 with is_download 2, then creates and
     * registers the download handler.
     */
    public void initHandler(){
        if(programEntityList.size() > 0){
            for(int i = 0; i < programEntityList.size(); i++ ){
                int  is_down = new ProgramDownDao(mContext).getProgramIsDownById(programEntityList.get(i).id);
                if(is_down == 0){
                    programEntityList.get(i).is_download = 2;
                }
            }
            mProgramAdapter.addEntities(programEntityList,albumEntity);
            mProgramAdapter.notifyDataSetChanged();
        }

        // Message what 0 carries the row index in its data under "index". An index beyond the list
        // is ignored, so a message meant for an older, longer list does nothing.
        mhHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0:
                        int index = msg.getData().getInt("index");
                        if(programEntityList.size() > index){
                            programEntityList.get(index).is_download = 1;
                            mProgramAdapter.addEntities(programEntityList,albumEntity);
                            mProgramAdapter.notifyDataSetChanged();

                            updataDb(programEntityList.get(index).id);
                            DownAlbumContorl downAlbumContorl = new DownAlbumContorl(mContext);
                            downAlbumContorl.upDataToDb(programEntityList.get(index),albumEntity.id,1);
                        }
                        break;
                }
            }
        };
        // Publishing the handler globally lets download code deliver completions here;
        // onDestroyView removes it again.
        BaseApp.getInstance().setHandler(mhHandler);
    }
    /**
     * Moves a finished program from the in-progress store into the downloaded store. The record is
     * read before deleteById, so the copy saved by saveProgramDao comes from the row that is then
     * removed.
     */
    private void updataDb(int program_id){
        ProgramDowningDao downingDao = new ProgramDowningDao(mContext);
        downloading loadingProgram = downingDao.getProgramInfoById(program_id);
        DownAlbumContorl downAlbumContorl = new DownAlbumContorl(mContext);
        downAlbumContorl.saveProgramDao(loadingProgram);
        downingDao.deleteById(program_id);
    }
}
