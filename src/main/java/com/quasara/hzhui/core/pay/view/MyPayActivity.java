/*
 * Shows the user's purchase records as two swipeable pages under a tab strip, with a back arrow
 * that closes the screen. onCreate binds the views first. setValue then builds the two page
 * fragments into a list, hands that list to an inner pager adapter and links the tab strip to the
 * pager. Last, the back arrow gets its click listener. The adapter reads pages from the shared
 * fragments list and tab labels from the title array by the same index, so both must keep the same
 * order and length.
 */
package com.quasara.hzhui.core.pay.view;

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
import com.quasara.hzhui.core.pay.view.fragment.PayCompleteFragment;
import com.quasara.hzhui.core.pay.view.fragment.VideoPayFragment;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的支付记录
 */

public class MyPayActivity extends FragmentActivity implements View.OnClickListener {
    private PagerSlidingTabStrip mPsTab;
    private BaseViewPager mViewPager;
    /**
     * Tab labels by page position; the length of this array sets how many fragments
     * setNewsChannelsFragment creates.
     */
    String[] title={"音频课程","视频课程"};
    private ImageView ivBack;
    private TextView tvTitle;
    private VideoPayFragment videoPayFragment;
    private PayCompleteFragment payCompleteFragment;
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
        tvTitle.setText(getString(R.string.str_my_buy));
        // The fragment list must be filled before the adapter is set, because getCount returns its
        // size. The tab strip is linked only after the pager has that adapter.
        setNewsChannelsFragment();
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        mPsTab.setViewPager(mViewPager);
        // With two fragments the limit is 2, so both pages stay alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
    }

    /**
     * Index 0 pairs with title[0] and index 1 with title[1]. So the first tab, labelled 音频课程,
     * shows PayCompleteFragment and the second shows VideoPayFragment; an index past 1 would add
     * no fragment.
     */
    private void setNewsChannelsFragment() {
        for(int i=0 ;i<title.length;i++){
            switch (i){
                case 0:
                    payCompleteFragment=new PayCompleteFragment();
                    fragments.add(payCompleteFragment);
                    break;
                case 1:
                    videoPayFragment=new VideoPayFragment();
                    fragments.add(videoPayFragment);
                    break;
            }
        }
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider{

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            View convertView=LayoutInflater.from(MyPayActivity.this).inflate(R.layout.view_psts_tab,null);
            return convertView;
        }

        @Override
        public void tabSelected(View tab) {

        }

        @Override
        public void tabUnselected(View tab) {

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the one instance kept in the list for each position rather than building a
            // new fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
