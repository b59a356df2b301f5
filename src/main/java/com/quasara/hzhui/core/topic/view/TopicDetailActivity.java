/*
 * Shows a topic's header (title, author, counts and HTML body) above its paged comments, and lets
 * a logged-in user post a comment on the topic. setValue attaches the header and footer, then
 * requests page 1. onListRefresh sends page requests through OfficialTopicContorl, and
 * onLoadComplete either replaces commentEntities and redraws the header, or appends a page.
 * Pull-down and near-end scrolling share page, next and the static isRefresh flag, and stopRefresh
 * ends the pull animation and rolls back a failed page.
 */
package com.quasara.hzhui.core.topic.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.adapter.TopicCommentAdapter;
import com.quasara.hzhui.base.BaseActivity;
import com.quasara.hzhui.bean.TopicCommentEntity;
import com.quasara.hzhui.bean.TopicDetailEntity;
import com.quasara.hzhui.bean.TopicDetalObjEntity;
import com.quasara.hzhui.core.topic.contorl.OfficialTopicContorl;
import com.quasara.hzhui.util.CommonUtil;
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
import java.util.Map;

/**
 * 专题的详情和评论
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;

    protected PtrClassicFrameLayout mRefreshContainer;
    protected RecyclerView recyclerView;
    protected MultiStateView mBaseView;

    private BaseLinearManager mLayoutManager;
    private TopicCommentAdapter commentAdapter;
    private OfficialTopicContorl topicContorl;
    /**
     * Declared static, so every instance of this activity shares one flag, and onListRefresh
     * writes it through this.
     */
    public static boolean isRefresh;//是否是下拉刷新
    private EditText et_reply_comment;
    private TextView tv_report;
    /**
     * While true, onClick refuses a second submission.
     */
    public boolean is_reporting = false;

    private TopicDetalObjEntity objEntity = new TopicDetalObjEntity();//当前页面的数据数据
    private TopicDetailEntity detailEntity = new TopicDetailEntity();//专题的顶楼和回复量
    /**
     * After a refresh this is the response's own post_list object; later pages are appended to it.
     */
    private ArrayList<TopicCommentEntity> commentEntities = new ArrayList<>();
    private int topic_id;
    private int page = 1;
    /**
     * Starts at 0, so scroll loading stays off until a response reports a value above 0.
     */
    private int next;

    /**
     * These header views are assigned in addHeader and filled by refreshHeader.
     */
    private WebView web_topic_info;
    private TextView tv_topic_title, tv_name, reply_count,read_count;
    private ImageView iv_author_header;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        setView();
        setValue();
        setListener();
    }

    @Override
    protected void setView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);
        mRefreshContainer = (PtrClassicFrameLayout) findViewById(R.id.ptrLayout_topic_comment_all);
        recyclerView = (RecyclerView) findViewById(R.id.lv_topic_comment_all);
        mBaseView = (MultiStateView) findViewById(R.id.base_view_topic_comment_all);
        et_reply_comment = (EditText) findViewById(R.id.et_reply_comment);
        tv_report = (TextView) findViewById(R.id.tv_report);
    }

    @Override
    protected void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_topic_detail));

        // Taken from the "topic_id" extra, with 0 when it is absent.
        topic_id = getIntent().getIntExtra("topic_id", 0);
        commentAdapter = new TopicCommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);

        //加载更多的数据
        commentAdapter.addLoadMoreFooter(this);
        // The header is inflated and registered before the first request, so refreshHeader finds
        // its views already set.
        addHeader();

        topicContorl = new OfficialTopicContorl(this);
        mLayoutManager = new BaseLinearManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The first request goes out here with isRefresh true; initRefresh installs the pull and
        // scroll handlers afterwards.
        onListRefresh(true, true);
        initRefresh();
    }

    //下拉刷新
    protected void initRefresh() {
        mRefreshContainer.setLastUpdateTimeRelateObject(this);
        mRefreshContainer.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onListRefresh(false, true);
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
                // Skipped while a request is in flight, so one scroll gesture does not send
                // several page requests.
                if (!isLoading()) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    // Example: with 15 items, this fires once position 11 or later is visible
                    // while scrolling down and next is above 0.
                    if (dy > 0 && lastVisibleItem >= totalItemCount - 4 && next > 0) {
                        onListRefresh(false, false);
                    }
                }
            }
        });
    }

    //下拉刷新的动作
    protected void onListRefresh(boolean isFirst, boolean isRefresh) {
        this.isRefresh = isRefresh;
        setLoading(true);
        // A refresh resets page to 1; a scroll load advances it, for example from 1 to 2, and
        // shows the loading footer.
        if (isRefresh) {
            page = 1;
        } else {
            page++;
            commentAdapter.setLoadState(BaseUltraAdapter.STATE_LOADING);
        }
        topicContorl.getTopicDetailData(topic_id, page);
    }

    //请求评论的数据最终回调
    public void onLoadComplete(Map<String, Object> result){
        // The cast expects "data" to hold a TopicDetalObjEntity; any other value throws
        // ClassCastException.
        objEntity = (TopicDetalObjEntity) result.get("data");
        next = objEntity.next;

        // Only a refresh replaces the thread entity and redraws the header, so appended pages keep
        // the header from page 1.
        if (isRefresh) {
            detailEntity = objEntity.thread;
            commentEntities.clear();
            commentEntities = objEntity.post_list;

            refreshHeader();
        } else {
            commentEntities.addAll(objEntity.post_list);
        }

        // The adapter receives the full accumulated list along with the thread entity on every
        // load.
        commentAdapter.addEntities(commentEntities, detailEntity);
        commentAdapter.notifyDataSetChanged();

        // The footer switches to the end state only when next is 0; otherwise its state is left as
        // it is.
        if(next == 0){
            commentAdapter.setLoadState(BaseUltraAdapter.STATE_END);
        }

        setLoading(false);
        // With showRetry and autoReload false, this only ends the pull animation when one is
        // running.
        stopRefresh(true, false, false);
    }

    private void addHeader(){
        // Inflated without a parent because the adapter takes it as a list header.
        View header = View.inflate(this, R.layout.header_topic_detail, null);
        web_topic_info = (WebView) header.findViewById(R.id.web_topic_info);
        tv_topic_title = (TextView) header.findViewById(R.id.tv_topic_title);
        iv_author_header = (ImageView) header.findViewById(R.id.iv_author_header);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        reply_count = (TextView) header.findViewById(R.id.reply_count);
        read_count = (TextView) header.findViewById(R.id.read_count);
        commentAdapter.addHeader(header);
    }

    private void refreshHeader(){
        tv_topic_title.setText(detailEntity.title);
        // Glide loads the avatar with the application context and crops it to a circle.
        Glide.with(BaseApp.getInstance().getBaseContext()).asBitmap().load(detailEntity.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv_author_header);
        tv_name.setText(detailEntity.nickname);
        // Prefixing "" turns the int into a String; passing the bare int to setText would be taken
        // as a string resource id.
        reply_count.setText("" + detailEntity.po_num);
        read_count.setText(""+detailEntity.pv);
        // The settings are applied again on every refresh, before the content is loaded.
        web_topic_info.getSettings().setJavaScriptEnabled(true);
        web_topic_info.getSettings().setBuiltInZoomControls(true);
        web_topic_info.getSettings().setDisplayZoomControls(false);
        web_topic_info.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        web_topic_info.setWebChromeClient(new WebChromeClient());
        web_topic_info.setWebViewClient(new WebViewClient());
        web_topic_info.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        web_topic_info.getSettings().setBlockNetworkImage(false);
        // The HTML first goes through CommonUtil.getNewContent, then loads with a null base URL
        // and UTF-8 encoding.
        web_topic_info.loadDataWithBaseURL(null, CommonUtil.getNewContent(detailEntity.content), "text/html", "UTF-8", null);//这种写法可以正确解码
    }

    /**
     * 结束刷新
     *
     * @param isSuccess  是否成功加载更多的数据
     * @param showRetry  是否显示重试界面
     * @param autoReload 是否自动加载
     */
    public void stopRefresh(boolean isSuccess, boolean showRetry, boolean autoReload) {
        // A failed load ends the loading state and gives back the page it asked for, so the next
        // scroll asks for that page again.
        if (!isSuccess) {
            setLoading(false);
            // Only a failed scroll load gives its page back, so the next scroll asks for the same
            // page again.
            if (!isRefresh) {
                page--;
            }
        }
        if (autoReload) {
            mRefreshContainer.autoRefresh();
        } else {
            if (showRetry) {//提示刷新是否成功
                // The toast appears only during a pull-down, with the network message when no
                // network is available.
                if (mRefreshContainer.isRefreshing()) {
                    if (!NetWorkUtil.isNetworkAvailable()) {
                        CustomToastUtil.toastInfo(this, getString(R.string.str_net_available));
                    } else {
                        CustomToastUtil.toastInfo(this, getString(R.string.msg_tip_refresh_fail));
                    }
                }
            }

            if (mRefreshContainer.isRefreshing()) {
                // After a scroll load the container is not refreshing, so nothing is called.
                mRefreshContainer.refreshComplete(isSuccess);
            }
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    /**
     * 评论成功之后动作
     */
    public void commitRefresh(){
        // Reloading page 1 also redraws the header, so the reply count there picks up the new
        // comment.
        onListRefresh(false, true);
        et_reply_comment.setText("");
        clearFocus();
    }

    /**
     * 清除输入框的焦点并收起软键盘
     */
    public void clearFocus(){
        et_reply_comment.clearFocus();
        // INPUT_METHOD_SERVICE is inherited from Context, so this is the same constant as
        // Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager) getSystemService(TopicCommentDetailActivity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_report://回复
                if (HzhuiSp.getIslogining(this)) {//登陆了
                    // An account flag of 1 opens the bind-phone screen instead of posting.
                    if(HzhuiSp.getIsTopsBindPhone(this) == 1){
                        StartActivityUtil.startBindPhone(this);
                    }else {
                        String content = et_reply_comment.getText().toString();
                        // The check uses trimmed text, so three spaces followed by "ok" count as 2
                        // and are rejected.
                        if(content.trim().length() < 3){
                            ToastUtil.ToastLengthShort(this, "请至少回复3个字符");
                        }else {
                            if (!is_reporting) {
                                is_reporting = true;
                                // Posts on the topic itself with type 1 and zero comment, parent
                                // and member ids; the text is read again from the field without
                                // trimming.
                                topicContorl.commitReplyTopic(topic_id, 0, 1, 0, 0, et_reply_comment.getText().toString());
                            } else {
                                ToastUtil.ToastLengthShort(this, "正在发表...");
                            }
                        }
                    }
                } else {
                    //未登陆
                    StartActivityUtil.startLoginActivity(TopicDetailActivity.this, "");
                }
                break;
        }
    }
}
