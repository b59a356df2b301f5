/*
 * A screen with a tab strip over a view pager for the price-cutting courses. On creation it binds
 * the title bar, clears a stored flag through HzhuiSp and asks any live IndexFragment and
 * MineFragment to refresh. It then builds the page list and attaches ViewPagerAdapter to the pager
 * and the tabs. The page list gets only a CutPriceVideoFragment, so the pager holds a single page.
 */
package com.quasara.hzhui.core.cutprice.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.BaseViewPager;
import com.quasara.hzhui.core.main.view.IndexFragment;
import com.quasara.hzhui.core.main.view.MineFragment;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CutPriceActivity extends FragmentActivity implements View.OnClickListener {
    private BaseViewPager mViewPager;
    private PagerSlidingTabStrip mPsTab;

    private ImageView ivBack;
    private TextView tvTitle;
    private CutPriceVideoFragment videoFragment;


    //课程频道
    String[] title = {"音频", "视频"};
    /**
     * The pages shown by the pager; the list's size also sets the offscreen page limit.
     */
    private List<BaseCompatFragment> fragments = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setView();
        setValue();
        setListener();
    }


    private void setView() {
        mPsTab = (PagerSlidingTabStrip) findViewById(R.id.cNews_tabs);
        mViewPager = (BaseViewPager) findViewById(R.id.cNews_viewPager);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_center_title);

    }

    private void setValue() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_good_class_free_study));

        // The null checks cover the case where either fragment has not been created yet.
        HzhuiSp.setIsShowRed(CutPriceActivity.this, false);
        if (IndexFragment.instance != null) {
            IndexFragment.instance.refreshMessage();
        }
        if (MineFragment.instance != null) {
            MineFragment.instance.refreshMessage();
        }

        // The fragment list must be filled before the adapter and the offscreen limit are set,
        // since both read its size.
        setNewsChannelsFragment();

        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        mPsTab.setViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
    }


    private void setNewsChannelsFragment() {
        // Only index 1 has a case, so the audio channel adds no page and the list ends with just
        // the video fragment at position 0.
        for (int i = 0; i < title.length; i++) {
            switch (i) {
                case 1:
                    videoFragment = new CutPriceVideoFragment();
                    fragments.add(videoFragment);
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


    class ViewPagerAdapter extends FragmentStatePagerAdapter
            implements PagerSlidingTabStrip.CustomTabProvider {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            // Each tab uses view_psts_tab inflated without a parent.
            View view = LayoutInflater.from(CutPriceActivity.this).inflate(R.layout.view_psts_tab, null);
            return view;
        }

        @Override
        public void tabSelected(View tab) {

        }

        @Override
        public void tabUnselected(View tab) {
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The video fragment sits at position 0, so comparing by identity maps it to title[1].
            // Any other page would use the title at its own position.
            return fragments.get(position) == videoFragment ? title[1] : title[position];
        }
    }


}
