/*
 * Walks the catalogue screens under Robolectric. Each test launches the home screen, taps into a
 * list screen and waits for its first rows. It then checks the texts, pages to the end and
 * switches tabs. AlbumTest imports shown, tap and waitForToast from this class. tap and pageOn
 * call settle after acting, so each step sees the results of the work the action started.
 * moreAlbums adds albums to the shared backend before any test in the class runs, and this is what
 * makes these lists longer than one page.
 */
package com.quasara.hzhui.browse;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.category.view.CategoryActivity;
import com.quasara.hzhui.core.category.view.SingleAlbumListActivity;
import com.quasara.hzhui.core.hotrank.view.HotRankActivity;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumListActivity;
import com.quasara.hzhui.core.play.view.SpeakerActivity;
import com.quasara.hzhui.core.search.view.RecommendActivity;
import com.quasara.hzhui.core.search.view.SearchActivity;
import com.quasara.hzhui.core.teacher.view.SpeakerListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Browsing the catalogue: a category's tabs, a tag, new and children's albums, the ranking, search
 * and its tags, teachers. The backend holds eleven more albums like 亲子共读 (children's, category
 * 亲子教育, tags 亲子 and 入门), so these lists run past one page of ten. The ad SDK stand-in has no ad.
 */
public class BrowseTest extends AppTest {

	/**
	 * i runs from 2 to 12 inclusive, which gives eleven titles, 亲子共读 第2册 through 第12册. The paging
	 * tests look for the last of them at the end of a list.
	 */
	@BeforeClass
	public static void moreAlbums() {
		for (int i = 2; i <= 12; i++) {
			backend.addAlbumLike(201, "亲子共读 第" + i + "册");
		}
	}

	@Test
	public void aCategoryListsItsAlbumsPagesOnAndSwitchesTabs() {
		MainFragmentActivity launcher = launch();
		tap(findText(launcher.findViewById(R.id.cNews_tabs), "分类"));
		// row climbs to the category's list row, so shown then finds the read-all button of 亲子教育
		// and not that of another category.
		View categoryRow = row(waitForText(launcher.findViewById(R.id.lv_category), "亲子教育"));
		tap(shown(categoryRow, R.id.tv_read_all));
		CategoryActivity category = next(CategoryActivity.class);
		assertEquals(Arrays.asList("全部", "幼儿", "成长"), texts(category.findViewById(R.id.cNews_tabs)));
		RecyclerView all = list(category);
		waitForText(all, "亲子共读");
		assertTrue(texts(all).containsAll(Arrays.asList("亲子共读", "儿童成长课")));
		// A page that failed is retried first; pageOn must then reach the last added album and the
		// end-of-list footer.
		aPageThatFailedLoadsOnTheNextScroll(all);
		assertTrue(pageOn(all).containsAll(Arrays.asList("亲子共读 第12册", "没有更多专辑了")));
		// Switching tab changes the pager's current item, so list(category) is looked up again
		// rather than reusing all, which belongs to the 全部 tab.
		tap(findText(category.findViewById(R.id.cNews_tabs), "成长"));
		assertEquals("成长", ((TextView) category.findViewById(R.id.tv_center_title)).getText().toString());
		waitForText(list(category), "儿童成长课");
		// The 成长 tab holds a single album: its three row texts, then the footer.
		assertEquals(Arrays.asList("儿童成长课", "陪孩子建立好习惯。", "李老师  亲子教育", "没有更多专辑了"), texts(list(category)));
	}

	@Test
	public void aTagListsItsAlbumsAndPagesOn() {
		MainFragmentActivity launcher = launch();
		tap(findText(launcher.getWindow().getDecorView(), "亲子"));
		SingleAlbumListActivity tag = next(SingleAlbumListActivity.class);
		assertEquals("亲子", ((TextView) tag.findViewById(R.id.tv_center_title)).getText().toString());
		RecyclerView rows = list(tag);
		waitForText(rows, "亲子共读");
		assertTrue(texts(rows).containsAll(Arrays.asList("亲子共读", "儿童成长课")));
		aPageThatFailedLoadsOnTheNextScroll(rows);
		assertTrue(pageOn(rows).containsAll(Arrays.asList("亲子共读 第12册", "没有更多数据")));
	}

	@Test
	public void newAndChildrensAlbumsListNewestFirstAndPageOn() {
		MainFragmentActivity launcher = launch();
		tap(shown(launcher.getWindow().getDecorView(), R.id.ll_new_category));
		AlbumListActivity news = next(AlbumListActivity.class);
		waitForText(list(news), "高效沟通");
		// The newest album comes first in this list.
		assertEquals("高效沟通", texts(list(news)).get(0));
		aPageThatFailedLoadsOnTheNextScroll(list(news));
		assertTrue(pageOn(list(news)).containsAll(Arrays.asList("唐诗入门", "睡前故事电台", "没有更多数据了")));
		// The launcher is still reachable after another activity starts, so its children's entry
		// can be tapped directly.
		tap(shown(launcher.getWindow().getDecorView(), R.id.ll_child));
		AlbumListActivity kids = next(AlbumListActivity.class);
		waitForText(list(kids), "亲子共读");
		// titles reduces the row texts to one title per row before the first two are compared.
		assertEquals(Arrays.asList("儿童成长课", "亲子共读"), titles(texts(list(kids))).subList(0, 2));
		List<String> end = pageOn(list(kids));
		assertTrue(end.containsAll(Arrays.asList("睡前故事电台", "没有更多数据了")));
		// 高效沟通, which leads the new-albums list, must not appear among the children's albums.
		assertFalse(end.contains("高效沟通"));
	}

	@Test
	public void theRankingListsAlbumsByPlaysAndPagesOn() {
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_find).performClick();
		tap(shown(launcher.getWindow().getDecorView(), R.id.rl_hot_rank));
		HotRankActivity rank = next(HotRankActivity.class);
		assertEquals(Arrays.asList("全部", "国学文化", "亲子教育", "职场技能"), texts(rank.findViewById(R.id.cNews_tabs)));
		RecyclerView rows = list(rank);
		waitForText(rows, "论语精讲");
		// Rows on the ranking start with their rank, so the first two texts are the number 1 and
		// the top album.
		assertEquals(Arrays.asList("1", "论语精讲"), texts(rows).subList(0, 2));
		aPageThatFailedLoadsOnTheNextScroll(rows);
		List<String> end = pageOn(rows);
		// The rank numbers keep counting across pages, up to 18 by the end.
		assertTrue(end.containsAll(Arrays.asList("18", "高效沟通")));
	}

	@Test
	public void searchFindsTitlesPagesOnKeepsHistoryAndRefusesEmpty() {
		MainFragmentActivity launcher = launch();
		tap(launcher.findViewById(R.id.rl_search));
		SearchActivity search = next(SearchActivity.class);
		// An empty query is refused with a toast, and the panel shown before searching stays
		// visible.
		tap(search.findViewById(R.id.tv_search));
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertTrue(search.findViewById(R.id.ll_search_before).isShown());
		((EditText) search.findViewById(R.id.et_search)).setText("共读");
		tap(search.findViewById(R.id.tv_search));
		RecyclerView rows = (RecyclerView) search.findViewById(R.id.lv_search_result);
		waitForText(rows, "亲子共读");
		List<String> end = titles(pageOn(rows));
		assertTrue(end.contains("亲子共读 第12册"));
		// Every title across all pages must contain the query, including the added albums that
		// only appear on later pages.
		for (String title : end) {
			assertTrue(title, title.contains("共读"));
		}
		pullWhileTheServerIsDown(search.findViewById(R.id.ptrLayout_search));
		search.finish();
		tap(launcher.findViewById(R.id.rl_search));
		SearchActivity again = next(SearchActivity.class);
		// Reopening shows only 共读, so the refused empty search left no history entry.
		assertEquals(Arrays.asList("共读"), texts(again.findViewById(R.id.lv_search_record)));
	}

	@Test
	public void theHistoryKeepsEachWordOnceNewestFirstAndAtMostTen() {
		MainFragmentActivity launcher = launch();
		tap(launcher.findViewById(R.id.rl_search));
		SearchActivity search = next(SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.et_search);
		// This makes twelve searches with w5 repeated at the end, which is eleven distinct words.
		// The expected result has w5 moved to the front rather than listed twice, and w1, the
		// oldest, dropped to keep ten.
		for (String word : "w1 w2 w3 w4 w5 w6 w7 w8 w9 w10 w11 w5".split(" ")) {
			box.setText(word);
			tap(search.findViewById(R.id.tv_search));
		}
		tap(search.findViewById(R.id.iv_delete));
		ListView history = (ListView) search.findViewById(R.id.lv_search_record);
		List<Object> words = new ArrayList<>();
		// Reading items through getItemAtPosition counts every adapter entry, not only the rows
		// laid out on screen.
		for (int i = 0; i < history.getCount(); i++) {
			words.add(history.getItemAtPosition(i));
		}
		assertEquals(Arrays.<Object>asList("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2"), words);
	}

	@Test
	public void aMoreSearchTagOpensItsAlbums() {
		MainFragmentActivity launcher = launch();
		tap(launcher.findViewById(R.id.rl_search));
		tap(next(SearchActivity.class).findViewById(R.id.rl_more));
		RecommendActivity more = next(RecommendActivity.class);
		View groups = more.findViewById(R.id.lv_recommand);
		waitForText(groups, "综合");
		// The groups list must show the 综合 group alongside tags such as 入门 and 唐诗.
		assertTrue(texts(groups).containsAll(Arrays.asList("综合", "入门", "精品", "国学文化", "唐诗")));
		tap(findText(groups, "入门"));
		SingleAlbumListActivity tag = next(SingleAlbumListActivity.class);
		assertEquals("入门", ((TextView) tag.findViewById(R.id.tv_center_title)).getText().toString());
		waitForText(list(tag), "亲子共读");
		// Under the 入门 tag, 唐诗入门 comes before 亲子共读.
		assertEquals(Arrays.asList("唐诗入门", "亲子共读"), titles(texts(list(tag))).subList(0, 2));
	}

	@Test
	public void theTeachersListOpensATeachersPageWithAlbums() {
		MainFragmentActivity launcher = launch();
		tap(shown(launcher.getWindow().getDecorView(), R.id.ll_speaker));
		SpeakerListActivity teachers = next(SpeakerListActivity.class);
		View rows = teachers.findViewById(R.id.lv_speaker);
		waitForText(rows, "李老师");
		// The list shows exactly these two teachers, in this order.
		assertEquals(Arrays.asList("王老师", "李老师"), texts(rows));
		pullWhileTheServerIsDown(teachers.findViewById(R.id.ptrLayout_speaker));
		tap(findText(rows, "王老师"));
		SpeakerActivity teacher = next(SpeakerActivity.class);
		View page = teacher.findViewById(R.id.lv_speaker);
		waitForText(page, "唐诗入门");
		// The teacher's page shows the name, title and biography as well as the teacher's album
		// 唐诗入门.
		assertTrue(texts(page).containsAll(Arrays.asList("王老师", "国学讲师", "讲授诗词与经典十余年。", "唐诗入门")));
	}

	/** Waits until the latest toast says this. */
	static void waitForToast(final String text) {
		// Only the latest toast is compared, so an earlier toast with the same text does not end
		// the wait once a newer one has replaced it.
		waitUntil("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The album list on the screen (on the tab in view, where there are tabs). */
	static RecyclerView list(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Screens without tabs have no cNews_viewPager, so findViewById returns null and the whole
		// window is searched instead.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.cNews_viewPager);
		if (pager != null) {
			// instantiateItem at the current position gives the fragment on the visible tab, and
			// its view becomes the root, so a list on another tab is never picked. The adapter
			// must hold Fragments for this cast to work.
			root = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
		}
		View rv = shown(root, R.id.lv_good);
		// Some screens use lv_play_record for their list; if neither id is shown, the result is
		// null.
		return (RecyclerView) (rv != null ? rv : shown(root, R.id.lv_play_record));
	}

	/** Album rows show title, info, then teacher and category: every third text from the first. */
	static List<String> titles(List<String> rowTexts) {
		List<String> out = new ArrayList<>();
		// Worked example: for the texts 儿童成长课, 陪孩子建立好习惯。, 李老师 亲子教育, 没有更多专辑了, i=0 adds the title
		// and i becomes 3. Then 3+2<4 fails, so the trailing footer is dropped. A text of digits
		// alone is a rank: for 1, 论语精讲 the index moves to 1 before the title is taken, then jumps
		// to 4, so each ranked row spans four texts.
		for (int i = 0; i + 2 < rowTexts.size(); i += 3) {
			out.add(rowTexts.get(i).matches("\\d+") ? rowTexts.get(++i) : rowTexts.get(i));
		}
		return out;
	}

	/** Scrolls the list down as a finger would until it ends, and returns what it then shows. */
	static List<String> pageOn(RecyclerView rv) {
		// The list is scrolled a fixed twelve times by 2000 pixels, 24000 in all. A settle follows
		// each scroll, so any page the scroll asked for has loaded before the next one.
		for (int i = 0; i < 12; i++) {
			rv.scrollBy(0, 2000);
			settle();
		}
		return texts(rv);
	}

	/** The list row holding v. */
	static View row(View v) {
		// The climb stops at the first ancestor whose parent is a RecyclerView, so v must lie
		// inside a list row.
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The first shown view with this id under root (hidden subtrees skipped). */
	static View shown(View root, int id) {
		// Any visibility other than VISIBLE, whether INVISIBLE or GONE, ends the search in this
		// subtree, so a match inside a hidden container is never returned.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root.getId() == id) {
			return root;
		}
		// Children are searched in order, depth first, and the first match found wins.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = shown(((ViewGroup) root).getChildAt(i), id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Taps the view, or the nearest clickable view holding it, as a finger on it would. */
	static void tap(View v) {
		assertNotNull(v);
		View target = v;
		// The climb ends at a clickable view, or at the top of the hierarchy when the parent is no
		// longer a View.
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		// performClick returns true only when a click listener ran, so tapping a view with no
		// handler anywhere above it fails the test.
		assertTrue("nothing clickable under " + v, target.performClick());
		// settle lets the work started by the click run before the caller checks the screen.
		settle();
	}
}
