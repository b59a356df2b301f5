/*
 * Runs a search screen that shows up to eight hot tags, a stored search history and a paged result
 * list with pull-to-refresh and load-more. A search from the keyboard, the search button, a hot
 * tag or a history row goes through Searching(). Searching() updates and saves the history, then
 * calls onListRefresh(), which asks SearchContorl for one page. Results come back through
 * onLoadComplete(), which either replaces or extends the accumulated list depending on the static
 * isRefresh flag. The page counter, the next value from the server and that flag are shared
 * between the scroll listener, the refresh handler and the completion callbacks.
 */
package com.quasara.hzhui.core.search.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.PlayRecordAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.AlbumListEntity;
import com.quasara.hzhui.bean.PlayRecordEntity;
import com.quasara.hzhui.bean.SearchTagEntity;
import com.quasara.hzhui.core.search.control.SearchContorl;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.LoadingDialog;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it is shared across instances. onListRefresh() sets it, and onLoadComplete() and
     * stopRefresh() read it to tell a first-page reload from a load-more.
     */
    public static boolean isRefresh = false;
    private ImageView ivBack;
    private EditText etSearch;
    private ImageView ivDelete;
    private TextView tvSearch;
    private ImageView tv_more;
    private RelativeLayout rl_more;

    private TextView tvSearchHot1;
    private TextView tvSearchHot3;
    private TextView tvSearchHot2;
    private TextView tvSearchHot4;


    private TextView tvSearchHot5;
    private TextView tvSearchHot7;
    private TextView tvSearchHot6;
    private TextView tvSearchHot8;

    private TextView tvDeleteRecord;
    private ListView lvSearchRecord;
    /**
     * History keys, newest first, kept to at most 10 by Searching() and saved through HzhuiSp
     * after each change.
     */
    private List<String> keyList;
    private SearchRecordAdapter adapter;
    private RecyclerView lvSearchResult;
    /**
     * Results accumulated across pages. A refresh replaces it with the new page's list and a
     * load-more appends to it.
     */
    private ArrayList<PlayRecordEntity> newList = new ArrayList<>();

    /**
     * Page last requested. It is reset to 1 on refresh, incremented on load-more and decremented
     * again by stopRefresh() when a load-more fails.
     */
    private int page = 1;
    /**
     * Taken from the last response, or 0 when the response had no data. The scroll listener only
     * asks for another page while it is greater than 0.
     */
    private int next = 0;
    private LoadingDialog dialog;
    /**
     * Trimmed text of the last submitted search, reused for every later page of the same query.
     */
    private String searchKey = "";
    private PlayRecordAdapter mRecordAdapter;
    private BaseLinearManager mLayoutManager;
    private AlbumListEntity albumListEntity;
    private LinearLayout llSearchBefore;
    private SearchContorl searchContorl;
    protected PtrClassicFrameLayout mRefreshContainer;
    protected MultiStateView mBaseView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etSearch = (EditText) findViewById(R.id.et_search);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        tv_more = (ImageView) findViewById(R.id.tv_more);
        tvSearchHot1 = (TextView) findViewById(R.id.tv_search_hot1);
        tvSearchHot3 = (TextView) findViewById(R.id.tv_search_hot3);
        tvSearchHot2 = (TextView) findViewById(R.id.tv_search_hot2);
        tvSearchHot4 = (TextView) findViewById(R.id.tv_search_hot4);
        tvSearchHot5 = (TextView) findViewById(R.id.tv_search_hot5);
        tvSearchHot7 = (TextView) findViewById(R.id.tv_search_hot7);
        tvSearchHot6 = (TextView) findViewById(R.id.tv_search_hot6);
        tvSearchHot8 = (TextView) findViewById(R.id.tv_search_hot8);
        tvDeleteRecord = (TextView) findViewById(R.id.tv_delete_record);
        lvSearchRecord = (ListView) findViewById(R.id.lv_search_record);
        llSearchBefore = (LinearLayout) findViewById(R.id.ll_search_before);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_search);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_search);
        lvSearchResult = (RecyclerView) findViewById(R.id.lv_search_result);

    }

    @Override
    protected void setValue() {
        // Hot tag slot n (tvSearchHot1 to tvSearchHot8) shows list index n-1 only when the list is
        // long enough, so with 3 tags only slots 1 to 3 are made visible. A tag whose fire is 1
        // also gets the red style.
        List<SearchTagEntity> searchTagEntityList = BaseApp.getInstance().getSearchTagEntityList();
        if (searchTagEntityList.size() > 0) {
            tvSearchHot1.setVisibility(View.VISIBLE);
            tvSearchHot1.setText(searchTagEntityList.get(0).name);
            if (searchTagEntityList.get(0).fire == 1) {
                setLightRed(tvSearchHot1);
            }
        }
        if (searchTagEntityList.size() > 1) {
            tvSearchHot2.setVisibility(View.VISIBLE);
            tvSearchHot2.setText(searchTagEntityList.get(1).name);
            if (searchTagEntityList.get(1).fire == 1) {
                setLightRed(tvSearchHot2);
            }
        }
        if (searchTagEntityList.size() > 2) {
            tvSearchHot3.setVisibility(View.VISIBLE);
            tvSearchHot3.setText(searchTagEntityList.get(2).name);
            if (searchTagEntityList.get(2).fire == 1) {
                setLightRed(tvSearchHot3);
            }
        }
        if (searchTagEntityList.size() > 3) {
            tvSearchHot4.setVisibility(View.VISIBLE);
            tvSearchHot4.setText(searchTagEntityList.get(3).name);
            if (searchTagEntityList.get(3).fire == 1) {
                setLightRed(tvSearchHot4);
            }
        }
        if (searchTagEntityList.size() > 4) {
            tvSearchHot5.setVisibility(View.VISIBLE);
            tvSearchHot5.setText(searchTagEntityList.get(4).name);
            if (searchTagEntityList.get(4).fire == 1) {
                setLightRed(tvSearchHot5);
            }
        }
        if (searchTagEntityList.size() > 5) {
            tvSearchHot6.setVisibility(View.VISIBLE);
            tvSearchHot6.setText(searchTagEntityList.get(5).name);
            if (searchTagEntityList.get(5).fire == 1) {
                setLightRed(tvSearchHot6);
            }
        }
        if (searchTagEntityList.size() > 6) {
            tvSearchHot7.setVisibility(View.VISIBLE);
            tvSearchHot7.setText(searchTagEntityList.get(6).name);
            if (searchTagEntityList.get(6).fire == 1) {
                setLightRed(tvSearchHot7);
            }
        }
        if (searchTagEntityList.size() > 7) {
            tvSearchHot8.setVisibility(View.VISIBLE);
            tvSearchHot8.setText(searchTagEntityList.get(7).name);
            if (searchTagEntityList.get(7).fire == 1) {
                setLightRed(tvSearchHot8);
            }
        }

        // A null stored history becomes an empty list, so later add, remove and clear calls have a
        // list to work on.
        keyList = HzhuiSp.getSearchRecord(context);
        if (keyList == null) {
            keyList = new ArrayList<>();
        }
        adapter = new SearchRecordAdapter(keyList);
        lvSearchRecord.setAdapter(adapter);
        searchContorl = new SearchContorl(this);
        // The result adapter gets its load-more footer before the layout manager is attached. The
        // scroll listener later reads item counts from that layout manager.
        mRecordAdapter = new PlayRecordAdapter(this);
        lvSearchResult.setAdapter(mRecordAdapter);
        mRecordAdapter.addLoadMoreFooter(this);
        mLayoutManager = new BaseLinearManager(this);
        lvSearchResult.setLayoutManager(mLayoutManager);
        lvSearchResult.setHasFixedSize(true);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done, or an Enter key-down event each start a search. The listener returns
                // true for every action, so the editor never handles any action itself.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event
                        .getAction()))) {
                    Searching();
                }
                return true;
            }

        });
    }

    /**
     * Called again on each search. It sets the pull-to-refresh handler and replaces the
     * RecyclerView scroll listener, so both exist only after the first search.
     */
    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-down always reloads from page 1 for the current searchKey.
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Whether a pull may start is judged from the result list, not from the content
                // view the layout passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, lvSearchResult, header);
            }
        });
        lvSearchResult.setOnScrollListener(new RecyclerView.OnScrollListener() {

            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed. <p/> This callback will also be called if visible
             * item range changes after a layout calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading()) {
                    // Example: with 20 items, a downward scroll that makes item 16 the last
                    // visible one meets 16 >= 20 - 4. That triggers a load-more if next > 0, and
                    // only while no request is marked loading.
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // 判断是否滚动到底部,并且是向下滚动
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4) {
                        if (next > 0) {//加载更多
                            onListRefresh(false, false);
                        }
                    }
                }
            }
        });

    }

    /**
     * 刷新数据
     */
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        // Stores the mode before the request, so the completion callbacks know whether to replace
        // or append the results.
        SearchActivity.isRefresh = isRefresh;
        // Marks the screen as loading, which stops the scroll listener from starting a second
        // request until onLoadComplete() or stopRefresh() clears it.
        setLoading(true);
        if (isRefresh) {
            page = 1;

        } else {
            page++;
            // The footer shows the loading state only for load-more. A refresh uses the
            // pull-to-refresh header or the search dialog instead.
            mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        searchContorl.getSearchDates(searchKey, page);

    }

    /**
     * Marks a hot tag with red text, a thin red border and a hot icon at its end. The padding is
     * 5dp horizontal and 4dp vertical, converted to pixels for this screen.
     */
    private void setLightRed(TextView view) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.hot_icon), null);
        view.setTextColor(getResources().getColor(R.color.text_color_red));
        view.setBackgroundResource(R.drawable.shape_corner_red_thin);
        view.setCompoundDrawablePadding(CommonUtil.dip2px(this, 3));
        view.setPadding(CommonUtil.dip2px(this, 5), CommonUtil.dip2px(this, 4), CommonUtil.dip2px(this, 5), CommonUtil.dip2px(this, 4));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvSearchHot1.setOnClickListener(this);
        tvSearchHot2.setOnClickListener(this);
        tvSearchHot3.setOnClickListener(this);
        tvSearchHot4.setOnClickListener(this);
        tvSearchHot5.setOnClickListener(this);
        tvSearchHot6.setOnClickListener(this);
        tvSearchHot7.setOnClickListener(this);
        tvSearchHot8.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        tvDeleteRecord.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an empty trimmed field acts here. It shows the pre-search panel again and
                // reloads the history from storage, because it may have changed since the screen
                // opened. Non-empty edits leave the results as they are.
                String key = etSearch.getText().toString().trim();
                if (StringUtil.isEmpty(key)) {
                    llSearchBefore.setVisibility(View.VISIBLE);
                    keyList = HzhuiSp.getSearchRecord(context);
                    if (keyList == null) {
                        keyList = new ArrayList<>();
                    }
                    adapter.setmData(keyList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_delete:
                // Clearing the field fires the text watcher, which brings back the history panel.
                etSearch.setText("");
                break;
            case R.id.rl_more:
            case R.id.tv_more:
                Intent intent = new Intent();
                intent.setClass(this, RecommendActivity.class);
                startActivity(intent);
                break;
            // Clears the shown list and saves the empty list, so the history is gone from storage
            // as well.
            case R.id.tv_delete_record:
                keyList.clear();
                adapter.setmData(keyList);
                adapter.notifyDataSetChanged();
                HzhuiSp.setSearchRecord(context, keyList);
                break;
            case R.id.tv_search:
                Searching();
                break;
            case R.id.tv_search_hot1:
                // Copies the tag text into the field before searching, because Searching() reads
                // its key only from the field. The field is non-empty, so the text watcher does
                // not reopen the history panel.
                etSearch.setText(tvSearchHot1.getText().toString());
                Searching();
                break;
            case R.id.tv_search_hot2:
                etSearch.setText(tvSearchHot2.getText().toString());
                Searching();
                break;
            case R.id.tv_search_hot3:
                etSearch.setText(tvSearchHot3.getText().toString());
                Searching();
                break;
            case R.id.tv_search_hot4:
                etSearch.setText(tvSearchHot4.getText().toString());
                Searching();
                break;

            case R.id.tv_search_hot5:
                etSearch.setText(tvSearchHot5.getText().toString());
                Searching();
                break;
            case R.id.tv_search_hot6:
                etSearch.setText(tvSearchHot6.getText().toString());
                Searching();
                break;
            case R.id.tv_search_hot7:
                etSearch.setText(tvSearchHot7.getText().toString());
                Searching();
                break;
            case R.id.tv_search_hot8:
                etSearch.setText(tvSearchHot8.getText().toString());
                Searching();
                break;
        }
    }

    /**
     * 搜索
     */
    private void Searching() {
        // An empty or whitespace-only key only shows a toast, and nothing is requested or
        // recorded.
        searchKey = etSearch.getText().toString().trim();
        if (StringUtil.isEmpty(searchKey)) {
            ToastUtil.ToastLengthShort(context, getString(R.string.str_search_empty));
        } else {
            showDialog(this);
            //去除重复搜索历史
            if (keyList.size() > 0) {
                // Example: history [a, b, c] searched with b removes index 1, and the insert below
                // gives [b, a, c]. A repeated key moves to the front instead of appearing twice.
                for (int i = 0; i < keyList.size(); i++) {
                    if (keyList.get(i).equals(searchKey)) {
                        keyList.remove(i);
                    }
                }
            }
            keyList.add(0, searchKey);
            // With 10 stored keys and a new one, the 11th and oldest entry is dropped by keeping
            // the first 10.
            if (keyList.size() > 10) {
                keyList = keyList.subList(0, 10);
            }

            // The history is saved before the request, so it is recorded even when the search
            // later fails.
            HzhuiSp.setSearchRecord(context, keyList);
            llSearchBefore.setVisibility(View.GONE);
            // Every new search starts again from page 1. initRefresh() then enables
            // pull-to-refresh and load-more for the result list.
            onListRefresh(true, true);
            initRefresh();
        }

    }

    /**
     * 已经获取到api数据，可以通过后端API数据来异步更新UI
     *
     * @param result
     */
    public void onLoadComplete(Map<String, Object> result) {
        // The page data is read from the "data" key of the result map and cast to AlbumListEntity.
        // A missing entry gives null and leaves newList unchanged.
        albumListEntity = (AlbumListEntity) result.get("data");


        if (albumListEntity != null) {
            if (albumListEntity.list != null) {
                // A refresh swaps in the new page's list, while a load-more appends to the pages
                // gathered so far.
                if (isRefresh) {
                    newList.clear();
                    newList = albumListEntity.list;
                } else {
                    newList.addAll(albumListEntity.list);
                }
            }
        }

        // A null response sets next to 0, which stops further load-more until the next refresh.
        next = albumListEntity != null ? albumListEntity.next : 0;
        mRecordAdapter.addEntities(newList);
        mRecordAdapter.setTitleStr(getString(R.string.str_search));
        mRecordAdapter.notifyDataSetChanged();
        // The footer is set to its end state with the no-more-data text after every load, whatever
        // next says.
        mRecordAdapter.setLoadState(BaseUltraAdapter.STATE_END, getString(R.string.str_no_more_data));

        // Clears loading, ends any pull-to-refresh animation as successful, and closes the search
        // dialog. This order lets the scroll listener request again.
        setLoading(false);
        stopRefresh(true, false, false);
        colseDialog();
    }


    /**
     * 停止刷新
     */
    public void stopRefresh(boolean isSuccess, final boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            if (!isRefresh) {
                page--;
            }
        }
        // autoReload starts a pull-to-refresh, which goes back through onRefreshBegin() and so
        // reloads page 1.
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            // The retry toast appears only when a pull-to-refresh is in progress. It reports no
            // network when none is available, and a failed refresh otherwise.
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            // refreshComplete() is called only while the header is refreshing, so a load-more or
            // dialog-driven load leaves the header alone.
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }


    /**
     * 显示加载进度框
     *
     * @param context
     */
    private void showDialog(Context context) {
        // The dialog cannot be cancelled by touching outside it or through its own cancel
        // handling, so it stays up until colseDialog() or the back key handler closes it. Each
        // call makes a new dialog and keeps only the latest in the field.
        LoadingDialog.Builder loadBuilder = new LoadingDialog.Builder(context)
                .setMessage(context.getString(R.string.str_search_check_updata))
                .setCancelable(false)
                .setCancelOutside(false);
        dialog = loadBuilder.create();
        dialog.show();
    }

    /**
     * 关闭加载进度框
     */
    public void colseDialog() {
        // Guards against closing before any search has shown the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Holds the history rows. Its list starts as the same list object as keyList, and rows can
     * start a search or remove themselves.
     */
    class SearchRecordAdapter extends BaseAdapter {
        private List<String> mData = new ArrayList<>();

        public SearchRecordAdapter(List<String> data) {
            // The list is kept by reference, not copied, so changes made through keyList show up
            // here until either list is replaced.
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated only when no recycled view is given. A recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_search_record, parent, false);
                holder.tv_record_key = (TextView) convertView.findViewById(R.id.tv_record_key);
                holder.iv_item_delete = (ImageView) convertView.findViewById(R.id.iv_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The key is read again for each binding, so a recycled row shows and acts on the key
            // at its new position.
            final String key = mData.get(position);
            holder.tv_record_key.setText(key);
            holder.tv_record_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the key in the field and searching moves that entry to the front of
                    // the history.
                    etSearch.setText(key);
                    Searching();
                }
            });
            holder.iv_item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured when this row was bound. keyList is then
                    // pointed at this list so the activity and adapter agree, and the shorter list
                    // is saved.
                    mData.remove(position);
                    keyList = mData;
                    notifyDataSetChanged();
                    HzhuiSp.setSearchRecord(context, mData);
                }
            });
            return convertView;
        }

        /**
         * Copies the given keys into the existing list instead of keeping the caller's list
         * object.
         */
        public void setmData(List<String> data) {
            mData.clear();
            mData.addAll(data);
        }

        class ViewHolder {
            TextView tv_record_key;
            ImageView iv_item_delete;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes a showing search dialog first. Otherwise it finishes the screen, and
            // either way the key event is consumed.
            if (dialog != null && dialog.isShowing()) {
                colseDialog();
            } else {
                finish();
            }

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
