/*
 * Shows the downloaded programs of one album. The header values come from Intent extras, and the
 * list comes from ProgramDownDao queried by album_id. onCreate calls setView, setValue and
 * setListener in that order, because setValue uses the views found by setView and performs the
 * first load. The first load and every pull-to-refresh both go through onLoadComplete, which
 * rereads the local database synchronously. The sort field chooses between the DAO order and the
 * reversed order, both when the list is reloaded and when the user toggles it.
 */
package com.quasara.hzhui.core.down.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.ProgramDownListAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.dao.ProgramDownDao;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumDownInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    private PtrClassicFrameLayout mRefreshContainer;
    private RecyclerView recyclerView;
    private MultiStateView mBaseView;
    protected LinearLayoutManager mLayoutManager;

    private ProgramDownListAdapter mProgramDownAdapter;

    private ImageView iv_cover;
    private TextView tv_album_name;
    private TextView tv_teacher;
    private TextView tv_program_num;
    private TextView tv_down_program_num;
    /**
     * This list is replaced on every reload and reversed in place on each sort toggle.
     */
    private List<dled_program> dledEntityList = new ArrayList<>();
    private LinearLayout ll_order;
    private TextView tv_order;
    private ImageView iv_order;
    /**
     * 0 keeps the DAO order and 1 shows it reversed; it starts at 0.
     */
    private int sort;
    /**
     * Read from the "album_id" extra with a default of 0; it is the key for the database query.
     */
    private int album_id;

    /**
     * The views must be found before setValue fills them and loads the list.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_down);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows from the adapter's current data without querying the database again.
        if (mProgramDownAdapter != null) mProgramDownAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_down_program);
        recyclerView = (RecyclerView) findViewById(R.id.lv_down_program);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_down_program);

        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_album_name = (TextView) findViewById(R.id.tv_album_name);
        tv_teacher = (TextView) findViewById(R.id.tv_teacher);
        tv_program_num = (TextView) findViewById(R.id.tv_program_num);
        tv_down_program_num = (TextView) findViewById(R.id.tv_down_program_num);

        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        tv_order = (TextView) findViewById(R.id.tv_order);
        iv_order = (ImageView) findViewById(R.id.iv_order);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("详情");

        Intent intent = getIntent();
        album_id = intent.getIntExtra("album_id", 0);
        String cover = intent.getStringExtra("album_cover");
        String teacher = intent.getStringExtra("teacher");
        String name = intent.getStringExtra("album_name");
        int program_num = intent.getIntExtra("program_num", 0);

        Glide.with(this).asBitmap().load(cover).into(iv_cover);
        tv_album_name.setText(name);
        tv_teacher.setText(teacher);
        // The total count comes from the "program_num" extra (default 0). The downloaded count is
        // set later from the query result.
        tv_program_num.setText("共" + program_num + "集");


        mProgramDownAdapter = new ProgramDownListAdapter(this, 1);
        recyclerView.setAdapter(mProgramDownAdapter);

        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The first load runs before the pull handler is attached; onListRefresh ignores both
        // flags.
        onListRefresh(true, true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        iv_order.setOnClickListener(this);
        ll_order.setOnClickListener(this);
    }

    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The recycler view decides whether a pull may begin.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }
        });
    }

    /**
     * Both flags are ignored; every refresh is a synchronous reload from the database.
     */
    protected void onListRefresh(boolean autoReload, boolean show) {
        onLoadComplete();
    }

    /**
     * Queries the rows, reverses them when sort is 1, hands them to the adapter and shows the
     * count. For example, five rows with sort 1 are shown last to first under "已下载5集".
     */
    public void onLoadComplete() {
        ProgramDownDao dao = new ProgramDownDao(this);
        dledEntityList = dao.getProgramListByAlbumId(album_id);
        if (sort == 1) Collections.reverse(dledEntityList);
        mProgramDownAdapter.addEntities(dledEntityList);
        mProgramDownAdapter.notifyDataSetChanged();
        tv_down_program_num.setText("已下载" + dledEntityList.size() + "集");

        // Passing false for showRetry and autoReload means no toast; the pull header only closes
        // if a refresh is running.
        stopRefresh(true, false, false);
    }

    /**
     * autoReload starts a new refresh. Otherwise a running refresh with showRetry shows a
     * no-network or refresh-failed toast, and then the running refresh is completed.
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry && mRefreshContainer.isRefreshing()) {
                if (!NetWorkUtil.isNetworkAvailable())
                    CustomToastUtil.toastInfo(this,
                            getString(R.string.str_net_available));
                else
                    CustomToastUtil.toastInfo(this,
                            getString(R.string.msg_tip_refresh_fail));
            }

            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_order:
            case R.id.iv_order:
            case R.id.ll_order:
                // The toggle flips sort along with its label and icon. Because onLoadComplete also
                // reverses when sort is 1, the toggled order survives a reload.
                if (sort == 0) {
                    sort = 1;//倒序
                    tv_order.setText(getString(R.string.str_program_sort_back));
                    iv_order.setImageResource(R.mipmap.reverse_order);
                } else {
                    sort = 0;
                    tv_order.setText(getString(R.string.str_program_sort_right));
                    iv_order.setImageResource(R.mipmap.sort_right);
                }

                // Reverses the list already loaded instead of querying again.
                Collections.reverse(dledEntityList);
                mProgramDownAdapter.addEntities(dledEntityList);
                mProgramDownAdapter.notifyDataSetChanged();
                break;
        }
    }
}
