/*
 * Shows the second-level categories of one first-level category as tabs over a ViewPager, with one
 * CategoryInsideFragment per category. The intent supplies the title, the first-level id and the
 * starting tab. AlbumCategoryContorl hands cached titles to onLoadCache, which builds pages from
 * them and then requests fresh titles. Those arrive in onLoadComplete, which rebuilds the pages
 * and writes the list back to cache. categoryTitle and fragments stay index-aligned, and page
 * selection relies on that.
 */
package com.quasara.hzhui.core.category.view;

import android.content.Intent;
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
import com.quasara.hzhui.core.category.control.AlbumCategoryContorl;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;
import com.quasara.hzhui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * PagerSlidingTabStrip
	 */
	private PagerSlidingTabStrip mPsTab;
	/**
	 * ViewPager
	 */
	private BaseViewPager mViewPager;
	/**
	 * List<CategoryInsideFragment> 对应PagerSlidingTabStrip Title
	 */
	private List<CategoryInsideFragment> fragments = new ArrayList<CategoryInsideFragment>();
	private AlbumCategoryContorl albumCategoryContorl;
	/**
	 * Tab shown after each rebuild, taken from the "index" extra (default 0); it also picks the
	 * ids handed to every fragment.
	 */
	private int index;
	/**
	 * Taken from the "category_id" extra, and -1 when that extra is missing.
	 */
	private int first_id;

	private ImageView ivRecord, ivDown, ivBack;
	private TextView tvTitle;
	ArrayList<CategorySecondEntity> categoryTitle = new ArrayList<CategorySecondEntity>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		// setView must come first, because setValue writes tvTitle and sets a listener on
		// mViewPager, which would both be null otherwise.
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
		Intent intent = this.getIntent();
		String title = intent.getStringExtra("category_title");
		first_id = intent.getIntExtra("category_id", -1);
		index = intent.getIntExtra("index", 0);
		if (StringUtil.isEmpty(title)) {
			tvTitle.setText(getString(R.string.str_category));
		} else {
			tvTitle.setText(title);
		}
		albumCategoryContorl = new AlbumCategoryContorl(this);
		// Starts the load chain: onLoadCache runs synchronously from here, and it in turn requests
		// the fresh titles.
		albumCategoryContorl.loadCategorySecondCache(first_id);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Load the selected page and preload the next one
				CategoryInsideFragment fragment = fragments.get(position);
				// Works because fragments and categoryTitle have equal length, one fragment per
				// title. For example, selecting position 2 of 4 loads pages 2 and 3, while on the
				// last page only that page loads.
				fragment.loadData(first_id, categoryTitle.get(position).id);
				if (fragments.size() > position + 1) {
					CategoryInsideFragment fragment2 = fragments.get(position + 1);
					fragment2.loadData(first_id, categoryTitle.get(position + 1).id);
				}

				tvTitle.setText(categoryTitle.get(position).name);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void setListener() {
		ivBack.setOnClickListener(this);
	}

	/**
	 * Only a non-empty "data" list replaces the titles; an empty or missing one leaves the pages
	 * built from cache untouched. A rebuild sets a new adapter, re-binds the tab strip and moves
	 * the pager back to index.
	 */
	public void onLoadComplete(Map<String, Object> result) {
		List<CategorySecondEntity> newTitle = new ArrayList<CategorySecondEntity>();
		newTitle = (ArrayList<CategorySecondEntity>) result.get("data");
		if (newTitle != null && newTitle.size() > 0) {
			categoryTitle = (ArrayList<CategorySecondEntity>) newTitle;
			setNewsChannelsFragment();

			mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
			mPsTab.setViewPager(mViewPager);
			// A limit equal to the page count keeps every page's fragment alive, so pages
			// preloaded by onPageSelected keep their loaded data.
			mViewPager.setOffscreenPageLimit(fragments.size());
			mViewPager.setCurrentItem(index);
			setCache();
		}

	}

	private void setCache() {
		new Thread(cacheRunnable).start();
	}

	/**
	 * Runs on a new Thread, so the JSON write happens off the UI thread. The key matches the one
	 * loadCategorySecondCache reads, "category_second" + first_id + user id.
	 */
	Runnable cacheRunnable = new Runnable() {
		@Override
		public void run() {
			if (categoryTitle.size() >= 0)
				DataCacheUtil.set(CategoryActivity.this, "category_second" + first_id + HzhuiSp.getUserId(CategoryActivity.this), JsonUtils.parseObj2Json(categoryTitle));
		}
	};

	/**
	 * The cached list may be empty. Pages are built only when it has entries, but the network
	 * fetch at the end is requested in every case.
	 */
	public void onLoadCache(ArrayList<CategorySecondEntity> cacheList) {
		if (cacheList != null && cacheList.size() > 0) {
			categoryTitle.clear();
			categoryTitle = (ArrayList<CategorySecondEntity>) cacheList;
			setNewsChannelsFragment();

			mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
			mPsTab.setViewPager(mViewPager);
			mViewPager.setOffscreenPageLimit(fragments.size());
			mViewPager.setCurrentItem(index);
		}
		albumCategoryContorl.getCategorySecondTitle(first_id);
	}

	/**
	 * For example, with title ids [5, 8, 9] and index 1, currentId is 8 and nextId is 9. An index
	 * past the end leaves either id at 0.
	 */
	private void setNewsChannelsFragment() {
		fragments.clear();
		int currentId = 0;
		int nextId = 0;
		if (categoryTitle.size() > index)
			currentId = categoryTitle.get(index).id;
		if (categoryTitle.size() > index + 1)
			nextId = categoryTitle.get(index + 1).id;
		for (int i = 0; i < categoryTitle.size(); i++) {
			// Every fragment gets its own category id plus the same currentId and nextId, those of
			// the starting tab and the one after it.
			fragments.add(CategoryInsideFragment.getInstatnce(first_id, categoryTitle.get(i).id, currentId, nextId));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Reads fragments and categoryTitle live, so both must be rebuilt before a new adapter is set.
	 * getPageTitle supplies the tab names.
	 */
	class ViewPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public View getCustomTabView(ViewGroup parent, int position) {

			// Inflated without a parent, and the same layout is used for every tab whatever the
			// position.
			View view = LayoutInflater.from(CategoryActivity.this).inflate(R.layout.view_psts_tab, null);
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
			return categoryTitle.get(position).name;
		}
	}

}
