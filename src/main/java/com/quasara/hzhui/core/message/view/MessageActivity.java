/*
 * Hosts a two-tab message screen, system and topic, under a title bar with a back arrow. onCreate
 * finds the views, fills them and then sets the listener; that order matters because setValue uses
 * the views. Opening the screen clears the unread red-dot flag and asks any live index and mine
 * fragments to refresh their message display. Both fragments are built once into a list that the
 * inner pager adapter serves by position, and the title array labels the tabs in the same order.
 */
package com.quasara.hzhui.core.message.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.BaseViewPager;
import com.quasara.hzhui.core.main.view.IndexFragment;
import com.quasara.hzhui.core.main.view.MineFragment;
import com.quasara.hzhui.core.message.view.fragment.SystemMessageFragment;
import com.quasara.hzhui.core.message.view.fragment.TopicMessageFragment;
import com.quasara.hzhui.util.CommonUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends FragmentActivity implements View.OnClickListener {

    private PagerSlidingTabStrip mPsTab;
    private BaseViewPager mViewPager;
    private ImageView ivBack;
    private TextView tvTitle;

    /**
     * Tab labels: index 0 goes with the system fragment and index 1 with the topic fragment.
     * setNewsChannelsFragment runs once per label.
     */
    String[] title = new String[]{"系统消息", "跟帖消息"};
    /**
     * Filled once by setNewsChannelsFragment and read by index in ViewPagerAdapter, so the pager
     * reuses these instances.
     */
    private List<BaseCompatFragment> fragments = new ArrayList<>();
    private SystemMessageFragment systemMessageFragment;
    private TopicMessageFragment topicMessageFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        setView();

        setValue();

        setListener();

        WindowManager wm1 = this.getWindowManager();

        int width = wm1.getDefaultDisplay().getWidth();

        int italicSlidingLineWidth = CommonUtil.px2dip(this, 300);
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
        tvTitle.setText(getString(R.string.str_msg));

        // Marks messages as seen, then lets whichever of the index and mine fragments exist update
        // their message display.
        HzhuiSp.setIsShowRed(this, false);
        if (IndexFragment.instance != null) {
            IndexFragment.instance.refreshMessage();
        }

        if (MineFragment.instance != null) {
            MineFragment.instance.refreshMessage();
        }

        // Fragments must exist before the adapter is set, since getCount reads fragments.size().
        setNewsChannelsFragment();

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(viewPagerAdapter);

        mPsTab.setViewPager(mViewPager);

        // A limit equal to the page count, 2 here, keeps both message pages alive while switching
        // tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
    }

    private void setNewsChannelsFragment() {

        // Only indexes 0 and 1 create a fragment, so the fragment count matches title.length only
        // while there are two labels.
        for (int i = 0; i < title.length; i++) {
            switch (i) {
                case 0:
                    systemMessageFragment = new SystemMessageFragment();
                    fragments.add(systemMessageFragment);
                    break;
                case 1:
                    topicMessageFragment = new TopicMessageFragment();
                    fragments.add(topicMessageFragment);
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

    class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getCustomTabView(ViewGroup parent, int position) {
            return LayoutInflater.from(MessageActivity.this).inflate(R.layout.view_psts_tab, null);
        }

        @Override
        public void tabSelected(View tab) {

        }

        @Override
        public void tabUnselected(View tab) {

        }


        /**
         * Returns the stored instance rather than building a fresh fragment, so a position maps
         * straight into fragments.
         */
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
            return title[position];
        }

    }

}
