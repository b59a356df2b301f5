/*
 * Hosts a three-tab download screen: a tab strip above a pager whose pages are an album list, a
 * program list and an in-progress list. onCreate inflates the layout, then runs setView, setValue
 * and setListener in that order; setValue depends on the views setView looked up. setValue builds
 * the fragment list before it attaches the adapter, so the adapter's count and items come from
 * that list. Selecting page 0 or 1 makes that fragment reread its data, and the back icon closes
 * the activity.
 */
package com.quasara.hzhui.core.down.view;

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
import com.quasara.hzhui.base.BaseCompatFragment;
import com.quasara.hzhui.base.BaseViewPager;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class DownLoadActivity extends FragmentActivity implements View.OnClickListener {

    private PagerSlidingTabStrip mPsTab;
    /**
     * Tab titles. getPageTitle indexes into this array and setNewsChannelsFragment builds one page
     * per index, so the order and length here decide which page gets which title.
     */
    String[] title = {"专辑", "节目","下载中"};
    private ImageView ivBack;
    private TextView tvTitle;

    private BaseViewPager mViewPager;
    /**
     * Pages handed to the pager adapter; position i here is the page shown under title[i].
     */
    private List<BaseCompatFragment> fragments = new ArrayList<BaseCompatFragment>();
    private DownAlbumFragment downAlbumFragment;
    private DownProgramFragment downProgramFragment;
    private DowningFragment downingFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        setView();
        setValue();
        setListener();
    }

    private void setView(){
        this.mPsTab = (PagerSlidingTabStrip) findViewById(R.id.cNews_tabs);
        this.mViewPager = (BaseViewPager) findViewById(R.id.cNews_viewPager);
        this.ivBack = (ImageView) findViewById(R.id.iv_back);
        this.tvTitle = (TextView) findViewById(R.id.tv_center_title );
    }

    private void setValue(){
        this.ivBack.setVisibility(View.VISIBLE);
        this.tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.str_down));
        // The fragments must exist before the adapter is set, because getCount and getItem read
        // this list.
        this.setNewsChannelsFragment();
        this.mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        // The strip is bound only after the pager has its adapter, so it can take the page count
        // and titles from that adapter.
        this.mPsTab.setViewPager(this.mViewPager);
        // Keeps every page alive offscreen (3 here), so switching tabs does not destroy and
        // rebuild their views.
        this.mViewPager.setOffscreenPageLimit(fragments.size());

        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each time the album or program tab is shown, it rereads its database table. The
                // casts rely on the order set in setNewsChannelsFragment. Position 2, the
                // in-progress tab, is not reloaded here.
                if(position == 0 ){
                    DownAlbumFragment fragment = (DownAlbumFragment) fragments.get(position);
                    fragment.onLoadComplete();
                }
                if(position == 1){
                    DownProgramFragment fragment = (DownProgramFragment) fragments.get(position);
                    fragment.onLoadComplete();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setListener(){
        this.ivBack.setOnClickListener(this);
    }

    private void  setNewsChannelsFragment(){
        // The index chooses the fragment type: 0 gives the album page, 1 the program page and 2
        // the in-progress page. An index past 2 adds nothing, so the page count never exceeds
        // three.
        for (int i = 0; i < title.length; i++) {
            switch (i){
                case 0:
                    this.downAlbumFragment = new DownAlbumFragment();
                    this.fragments.add(this.downAlbumFragment);
                    break;
                case 1:
                    this.downProgramFragment = new DownProgramFragment();
                    this.fragments.add(this.downProgramFragment);
                    break;
                case 2:
                    this.downingFragment = new DowningFragment();
                    this.fragments.add(this.downingFragment);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                DownLoadActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Serves the prebuilt fragments in list order and also supplies the custom tab views for the
     * strip.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public View getCustomTabView(ViewGroup parent, final int position) {
            // Every tab gets the same inflated layout, whatever its position, and nothing is bound
            // to it here.
            View view = LayoutInflater.from(DownLoadActivity.this).inflate(R.layout.view_psts_tab, null);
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
            // Returns the stored instance. The state adapter calls this only when it has to create
            // the page at that position.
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
