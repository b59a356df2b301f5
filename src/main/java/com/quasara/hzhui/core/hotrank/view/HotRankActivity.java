/*
 * Shows the ranking screen as a tab strip over a pager, with one HotRankFragment per second-level
 * category. On create it asks the control for cached titles. onLoadCache builds the tabs from the
 * cache when it has any, then requests fresh titles. onLoadComplete rebuilds the fragments and the
 * adapter from a non-empty server list and writes that list to the cache on a new thread.
 * categoryTitle and fragments stay index-aligned, so pager position i, its tab title and its
 * fragment all refer to categoryTitle.get(i).
 */
package com.quasara.hzhui.core.hotrank.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseViewPager;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.bean.CategorySecondEntity;
import com.quasara.hzhui.core.hotrank.control.HotRankContorl;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.image.DataCacheUtil;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 热门排行 视图层
 */
public class HotRankActivity extends FragmentActivity implements View.OnClickListener {
    private PagerSlidingTabStrip mPsTab;
    private BaseViewPager mViewPager;
    private ImageView ivRecord;
    private ImageView ivDown;
    private ImageView ivBack;
    private TextView tvTitle;
    private HotRankContorl hotRankContorl;
    private List<HotRankFragment> fragments = new ArrayList<HotRankFragment>();
    /**
     * Replaced whole by onLoadCache and onLoadComplete. The cache runnable serializes whichever
     * list the field holds when the thread runs.
     */
    ArrayList<CategorySecondEntity> categoryTitle = new ArrayList<>();
    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            if (categoryTitle.size() >= 0) {
                // Same key pattern that HotRankContorl.loadSecondTitleCache reads.
                DataCacheUtil.set(HotRankActivity.this, "rank_category_second" + HzhuiSp.getUserId(HotRankActivity.this), JsonUtils.parseObj2Json(categoryTitle));
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        setView();
        setValue();
        setListener();
    }

    private void setView() {
        mPsTab = (PagerSlidingTabStrip) findViewById(R.id.cNews_tabs);
        mViewPager = (BaseViewPager) findViewById(R.id.cNews_viewPager);
        ivRecord = (ImageView) findViewById(R.id.iv_record);
        ivDown = (ImageView) findViewById(R.id.iv_down);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);

        ivRecord.setVisibility(View.GONE);
        ivDown.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
    }


    private void setValue() {
        getIntent();
        tvTitle.setText(getString(R.string.str_rank));
        hotRankContorl = new HotRankContorl(this);
        // Starts the load chain: the control calls onLoadCache, which then asks for fresh titles.
        hotRankContorl.loadSecondTitleCache();

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Loads the selected fragment and the one after it, so the neighbour has data
                // before it is swiped to. For example, selecting position 2 of 5 loads fragments 2
                // and 3, while selecting the last page loads only that page. loadData does nothing
                // in a fragment that already shows records.
                HotRankFragment fragment = fragments.get(position);
                fragment.loadData(categoryTitle.get(position).id);
                if (fragments.size() > position + 1) {
                    HotRankFragment fragmentOff = fragments.get(position + 1);
                    fragmentOff.loadData(categoryTitle.get(position + 1).id);
                }
                // The header title follows the selected category's name.
                tvTitle.setText(categoryTitle.get(position).name);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setListener() {
        ivBack.setOnClickListener(this);
    }

    /**
     * 初始化标题
     *
     * @param result
     */
    public void onLoadComplete(Map<String, Object> result) {
        ArrayList<CategorySecondEntity> newTitle = new ArrayList<>();
        // The "data" entry is cast to a list of CategorySecondEntity. A null or empty list leaves
        // the current tabs, possibly those built from the cache, in place.
        newTitle = (ArrayList<CategorySecondEntity>) result.get("data");
        if (newTitle != null && newTitle.size() > 0) {
            categoryTitle = newTitle;
            setNewsChannelsFragment();//装载分类页面
            mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
            mPsTab.setViewPager(mViewPager);
            // Uses the fragment count as the offscreen limit, so swiping between tabs does not
            // rebuild their pages.
            mViewPager.setOffscreenPageLimit(fragments.size());
            // The title cache is rewritten only after a non-empty server list.
            setCache();
        }
    }

    /**
     * 添加分类缓存
     */
    private void setCache() {
        // Each call starts its own thread, so the JSON write runs off the UI thread.
        new Thread(cacheRunnable).start();
    }

    /**
     * 加载缓存
     *
     * @param cacheList
     */

    public void onLoadCache(ArrayList<CategorySecondEntity> cacheList) {
        // With a null or empty cache no tabs are built here; the network request below runs in
        // both cases.
        if (cacheList != null && cacheList.size() > 0) {
            categoryTitle.clear();
            categoryTitle = cacheList;
            setNewsChannelsFragment();
            mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
            mPsTab.setViewPager(mViewPager);
            mViewPager.setOffscreenPageLimit(fragments.size());
        }
        hotRankContorl.getHotRankSecondTitle();
    }

    /**
     * Builds one fragment per title, in title order. Each fragment also gets the ids of the first
     * two categories; a fragment whose own id equals one of them loads at view creation, so the
     * first two tabs fill without a page selection. For example, ids 5, 8, 9 give currentId 5 and
     * nextId 8: fragments 5 and 8 preload, and fragment 9 waits for onPageSelected. With a single
     * title, nextId stays 0.
     */
    private void setNewsChannelsFragment() {
        fragments.clear();
        int currentId = 0;
        int nextId = 0;
        if (categoryTitle.size() > 0) {
            currentId = categoryTitle.get(0).id;
        }
        if (categoryTitle.size() > 1) {
            nextId = categoryTitle.get(1).id;
        }
        for (int i = 0; i < categoryTitle.size(); i++) {
            fragments.add(HotRankFragment.getInstatnce(categoryTitle.get(i).id, currentId, nextId));
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the activity's fragments and categoryTitle fields directly, which is why a new adapter
     * is set each time those lists are rebuilt.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getCustomTabView(ViewGroup parent, final int position) {
            // Every position gets a freshly inflated view_psts_tab; the position argument is not
            // used.
            View view = LayoutInflater.from(HotRankActivity.this).inflate(R.layout.view_psts_tab, null);

            return view;
        }

        @Override
        public void tabSelected(View view) {

        }

        @Override
        public void tabUnselected(View view) {

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title comes from the category at the same index as the fragment from
            // getItem.
            return categoryTitle.get(position).name;
        }
    }
}
