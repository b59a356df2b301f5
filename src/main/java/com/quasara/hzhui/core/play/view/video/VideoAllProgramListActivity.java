/*
 * Shows every program of one album, passed in the launching intent, as a vertical list and hands
 * the tapped program back to the caller. setValue reads the album and the current play position,
 * fills the adapter once and puts the footer in its end state, because the whole list arrives with
 * the album. Pull-to-refresh and scroll-to-bottom only reset or advance the page counter and close
 * the refresh indicator. onItemClick either finishes with a result carrying the program and its
 * position, or sends the user to login, phone binding or a please-buy hint.
 */
package com.quasara.hzhui.core.play.view.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.VideoProgramAllListAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.VideoProgramInfoEntity;
import com.quasara.hzhui.bean.VideoProgramListEntity;
import com.quasara.hzhui.util.CustomToastUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.NetWorkUtil;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.view.MultiStateView;
import com.quasara.hzhui.view.ptr.PtrClassicFrameLayout;
import com.quasara.hzhui.view.ptr.PtrDefaultHandler;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.quasara.hzhui.view.ptr.PtrHandler;
import com.quasara.hzhui.view.recycler.BaseLinearManager;
import com.quasara.hzhui.view.recycler.BaseUltraAdapter;

import java.util.ArrayList;

public class VideoAllProgramListActivity extends BaseActivity implements  View.OnClickListener {

    /**
     * Extra key for the serialized album. The caller must supply it, because setValue dereferences
     * it without a null check.
     */
    public static final String VIDEO_ALBUM_INFO = "video_album_info";
    /**
     * Extra key under which onItemClick returns the chosen program. VideoPlayActivity reads the
     * result with the same key.
     */
    public static final String VIDEO_PROGRAM_INFO = "video_program_info";
    private ImageView ivBack;
    private View v_back;
    private RecyclerView recyclerView;
    private BaseLinearManager mLayoutManager;
    /**
     * Static, so every instance shares one value and other classes can read it. onListRefresh sets
     * it to true for a full refresh and to false for a next-page load.
     */
    public static boolean isRefresh = false;
    /**
     * Page counter: a full refresh resets it to 1 and a load-more increments it.
     */
    private int page = 1;
    private TextView tv_Title;
    private ArrayList<VideoProgramInfoEntity> videoInfoList = new ArrayList<>();
    private VideoProgramListEntity videoPlayInfo;
    /**
     * play_position is the program that was playing when this screen opened, and it is handed to
     * the adapter. next gates load-more in the scroll listener, which fires only while next is
     * above zero.
     */
    private int play_position,next = 0;
    private VideoProgramAllListAdapter allListAdapter;
    private  PtrClassicFrameLayout mRefreshContainer;
    private MultiStateView mBaseView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_program_all);
        // setView must run first, because setValue and setListener use the views it looks up.
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        v_back = findViewById(R.id.v_back);
        tv_Title = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout)findViewById(R.id.ptrLayout_video_program);
        recyclerView = (RecyclerView) findViewById(R.id.lv_video_program);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_video_program);

    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tv_Title.setVisibility(View.VISIBLE);
        videoPlayInfo = (VideoProgramListEntity) getIntent().getSerializableExtra(VIDEO_ALBUM_INFO);
        // The list is the album's own program list, and onItemClick indexes into it by adapter
        // position.
        videoInfoList = videoPlayInfo.program;
        play_position = getIntent().getIntExtra("play_position",0);
        tv_Title.setText(videoPlayInfo.title);
        mLayoutManager = new BaseLinearManager(VideoAllProgramListActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        allListAdapter = new VideoProgramAllListAdapter(VideoAllProgramListActivity.this);
        allListAdapter.addEntities(videoInfoList,play_position,videoPlayInfo.member);
        recyclerView.setAdapter(allListAdapter);
        allListAdapter.addLoadMoreFooter(this);
        // The footer is put in its end state at once, with the no-more-videos text, because the
        // full program list came with the album.
        allListAdapter.setLoadState(BaseUltraAdapter.STATE_END,getString(R.string.str_no_more_vodeo));
        // Runs a full refresh before the pull handler is attached, so page starts at 1. Nothing is
        // refreshing yet, so stopRefresh has no indicator to close.
        onListRefresh(true,true);
        initRefresh();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        v_back.setOnClickListener(this);
    }


    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View headerString) {

                // Checks the list view rather than the content argument, so whether a pull may
                // start depends on the list itself.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, headerString);

            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // No load-more is started while a load is marked in progress.
                if (isLoading()) {
                } else {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // Loads the next page when scrolling down with the last visible item within
                    // four of the end and next positive. For example, with 20 items the first
                    // index to trigger is 16, since 16 >= 20 - 4.
                    if (dy > 0 && (lastVisibleItem >= (totalItemCount - 4)) && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }

    protected void onListRefresh(boolean show, boolean ref) {
        // No data is requested here. The page counter changes, the loading flag is raised and
        // lowered in the same call, and any running pull indicator is closed as successful.
        isRefresh = ref;
        setLoading(true);
        if (ref) {
            page = 1;
        } else {
            page++;
        }
        setLoading(false);
        stopRefresh(true, false, false);
    }


    public void stopRefresh(boolean success, boolean showTimeOutHint, boolean allowContentPulltDown) {
        // When true, the layout starts a refresh instead of this call closing one.
        if (allowContentPulltDown) {
            mRefreshContainer.autoRefresh();
        } else {
            // The hint appears only if a pull is actually running. It is a no-network message when
            // the network is down and a generic refresh-failure message otherwise.
            if (showTimeOutHint && mRefreshContainer.isRefreshing()) {
                if(!NetWorkUtil.isNetworkAvailable()) {
                    CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                } else {
                    CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                }
            }
            // Completing only while refreshing means no indicator is closed that was never opened,
            // as in the first call from setValue.
            if (mRefreshContainer.isRefreshing()) {
                mRefreshContainer.refreshComplete(success);
            }

        }
    }

    public void onItemClick(int position) {
        // A program can be opened when it is playable on its own (is_play 1) or the user is a
        // member of the album (member 1). The choice goes back with result code 1 and its list
        // position, and this screen closes.
        if(videoInfoList.get(position).is_play == 1 || videoPlayInfo.member == 1) {
            Intent intent = new Intent();
            Bundle bundle=new Bundle();
            bundle.putSerializable(VIDEO_PROGRAM_INFO, videoInfoList.get(position));
            intent.putExtras(bundle);
            intent.putExtra("play_position",position);
            setResult(1,intent);
            this.finish();
        } else {
            // Otherwise a logged-out user is sent to login. A logged-in user whose bind-phone flag
            // is 1 is sent to phone binding, and any other logged-in user sees a please-buy hint.
            if (HzhuiSp.getIslogining(VideoAllProgramListActivity.this)) {
                if(HzhuiSp.getIsTopsBindPhone(this) == 1) {
                    StartActivityUtil.startBindPhone(VideoAllProgramListActivity.this);
                } else {
                    ToastUtil.ToastLengthShort(VideoAllProgramListActivity.this,getString(R.string.str_no_pay_please_buy));
                }
            } else {
                StartActivityUtil.startLoginActivity(VideoAllProgramListActivity.this, "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back views close the screen without setting a result. VideoPlayActivity
            // requires non-null data, so it then changes nothing.
            case R.id.v_back:
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
