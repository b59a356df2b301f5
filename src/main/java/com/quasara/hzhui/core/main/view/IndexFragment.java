/*
 * Builds the home tab: a header with search, message, record and download entries sits above a tab
 * strip bound to a pager of four content fragments. onCreateView binds views, builds the fragment
 * list and the adapter, wires clicks, and then publishes itself through the static instance. Other
 * code can then call refreshMessage to show or hide the red dot from a stored flag. The fragments
 * list and the title array run in parallel: pager position i shows fragments[i] under title[i].
 * onDestroy clears the static reference only while it still points to this object.
 */
package com.quasara.hzhui.core.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.BaseFragment;
import com.quasara.hzhui.base.BaseViewPager;
import com.quasara.hzhui.core.main.view.index.CategoryFragment;
import com.quasara.hzhui.core.main.view.index.CommunityFragment;
import com.quasara.hzhui.core.main.view.index.GoodFragment;
import com.quasara.hzhui.core.main.view.index.HotFragment;
import com.quasara.hzhui.core.main.view.index.RecommendFragment;
import com.quasara.hzhui.core.main.view.index.VideoFragment;
import com.quasara.hzhui.core.message.view.MessageActivity;
import com.quasara.hzhui.core.play.view.PlayRecordActivity;
import com.quasara.hzhui.core.search.view.SearchActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StartActivityUtil;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its header views and owns the pager's child fragments through the
 * inner adapter.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    private BaseViewPager mViewPager;
    private PagerSlidingTabStrip mPsTab;
    private RecommendFragment                    mPageRecommand;
    private HotFragment                      mPageHot;
    private GoodFragment                     mPageGood;
    private VideoFragment mVideoFragment;
    private ImageView ivDown, ivRecord, ivMessage;
    private RelativeLayout rlSearch;
    private CategoryFragment mPageCategary;
    /**
     * Static handle to the live fragment. It is set at the end of onCreateView and cleared in
     * onDestroy, and it is null whenever no view has been built.
     */
    public static IndexFragment instance;
    private View v_red_round;
    private CommunityFragment mPageCommunity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        initView(view);
        initData();
        initlisener();
        // Assigned last, after the views are bound, so callers that reach the fragment through
        // instance find v_red_round already set.
        instance = this;
        return view;
    }

    private void initView(View view) {
        mPsTab = (PagerSlidingTabStrip) view.findViewById(R.id.cNews_tabs);
        mViewPager = (BaseViewPager) view.findViewById(R.id.cNews_viewPager);
        ivMessage = (ImageView) view.findViewById(R.id.iv_message);
        v_red_round = view.findViewById(R.id.v_red_round);
        rlSearch = (RelativeLayout) view.findViewById(R.id.rl_search);
        ivMessage.setVisibility(View.VISIBLE);
        rlSearch.setVisibility(View.VISIBLE);

        ivRecord = (ImageView) view.findViewById(R.id.iv_record);
        ivDown = (ImageView) view.findViewById(R.id.iv_down);
        ivRecord.setVisibility(View.VISIBLE);
        ivDown.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The fragment list must be filled before the adapter is created, because getCount and
        // getItem read it.
        setNewsChannelsFragment();
        // Child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // The adapter is attached before the tab strip is bound, so the strip has pages and titles
        // to build its tabs from.
        mPsTab.setViewPager(mViewPager);
        // The limit equals the page count (4), so every tab's fragment stays alive while the user
        // swipes between them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // Opens on position 1, which the fill loop assigns to HotFragment, the second title.
        mViewPager.setCurrentItem(1);
    }

    private void initlisener() {
        rlSearch.setOnClickListener(this);

        ivRecord.setOnClickListener(this);
        ivDown.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
    }

    public void refreshMessage(){
        // Guards against a call before onCreateView has bound the dot view, because the field is
        // null until then.
        if (v_red_round!=null){
            // Shows the dot when the stored flag is true and removes it from layout otherwise.
            if (HzhuiSp.getIsShowRed(mContext)){
                v_red_round.setVisibility(View.VISIBLE);
            }else {
                v_red_round.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the pages in pager order. It is filled once by setNewsChannelsFragment and read by the
     * adapter.
     */
    private List<BaseCompatFragment> fragments = new ArrayList<>();
    /**
     * Tab titles by position. The adapter takes its count from fragments, so a title added here
     * without a matching case below would never be shown.
     */
    String[] title = new String[]{"分类", "热门", "精品", "视频"};

    // 设置新闻列表Fragment
    private void setNewsChannelsFragment() {
        // Loops over the title indices and creates one fragment per case, so list order follows
        // the case numbers 0 to 3.
        for (int i = 0; i < title.length; i++) {
            switch (i) {
                case 0:
                    mPageCategary = new CategoryFragment();
                    fragments.add(mPageCategary);
                    break;
                case 1:
                    mPageHot = new HotFragment();
                    fragments.add(mPageHot);
                    break;
                case 2:
                    mPageGood = new GoodFragment();
                    fragments.add(mPageGood);
                    break;
                case 3:
                    mVideoFragment = new VideoFragment();
                    fragments.add(mVideoFragment);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Shared Intent, used only by the branches that open an activity directly.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_search:
                intent.setClass(mContext, SearchActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.iv_message:
                intent.setClass(mContext, MessageActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.iv_down:
                // Not logged in leads to login. Logged in with the bind flag equal to 1 leads to
                // phone binding. Any other value opens downloads.
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(context) == 1) {
                        StartActivityUtil.startBindPhone(mContext);
                    } else {
                        StartActivityUtil.startDownloadActivity(mContext);
                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext, "");
                }
                break;
            case R.id.iv_record:
                // Same login and bind gate as the download icon, ending in PlayRecordActivity when
                // both checks pass.
                if (HzhuiSp.getIslogining(mContext)) {
                    if (HzhuiSp.getIsTopsBindPhone(mContext)==1){
                        StartActivityUtil.startBindPhone(mContext);
                    }else {
                        intent.setClass(mContext, PlayRecordActivity.class);
                        mContext.startActivity(intent);
                    }
                } else {
                    StartActivityUtil.startLoginActivity(mContext, "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance from being cleared when an older fragment is destroyed
        // after it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * A state pager adapter that also supplies a custom view for each tab in the strip.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Every tab inflates the same layout with no parent; the strip adds it to its own
            // container.
            return LayoutInflater.from(getActivity()).inflate(R.layout.view_psts_tab, null);
        }

        @Override
        public void tabSelected(View tab) {

        }

        @Override
        public void tabUnselected(View tab) {

        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the prebuilt fragment at that position instead of creating a new one, so
            // each page keeps the same object across calls.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            // The count comes from the list, so the pager never asks for a position outside
            // fragments.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes title has at least as many entries as fragments, since getCount follows the
            // list.
            return title[position];
        }
    }

}
