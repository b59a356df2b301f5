/*
 * Checks the launcher and the home screen's tabbed pages under Robolectric. Tests drive the main
 * looper's clock in short slices while the app's requests reach the backend on port 8443. run
 * advances the clock in 50 ms steps with short real sleeps. shown and shownIn poll run for up to
 * 200 rounds for a TextView with given text. page picks the pager child whose left edge matches
 * the pager's scroll, and row climbs from a view to its list item. The paging test seeds extra
 * albums and restarts the backend in a finally block.
 */
package com.quasara.hzhui.core.main;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.bean.db.cache_program;
import com.quasara.hzhui.core.category.view.CategoryActivity;
import com.quasara.hzhui.core.category.view.SingleAlbumListActivity;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.dao.ProgramCacheDao;
import com.quasara.hzhui.util.DateTimeUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.SystemInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The launcher, its four tabs and the four tabs of Home, each against the backend's data.
 */
public class HomeTest extends AppTest {

	@Test
	public void theAppOpensOnHotAndMovesBetweenItsFourTabs() throws Exception {
		ProgramCacheDao cache = new ProgramCacheDao(RuntimeEnvironment.getApplication());
		// One entry is stamped 11 days ago and one today. The assertions below expect startup to
		// delete the old file and reset its cache flag to 0, while the fresh file and its flag of
		// 1 stay.
		File stale = cached(cache, 10101, DateTimeUtil.getPastDate(11));
		File fresh = cached(cache, 10102, DateTimeUtil.getPastDate(0));

		// setup runs the activity to resumed. The controller is kept so the test can pause, resume
		// and destroy it later.
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity launcher = controller.get();
		ViewPager tabs = (ViewPager) launcher.findViewById(R.id.content);
		ViewPager home = (ViewPager) launcher.findViewById(R.id.cNews_viewPager);
		shown(home, "论语精讲");
		shown(home, "睡前故事电台");
		// the app registered for pushes, took the backend's default "now playing" album and recorded today's start
		assertFalse(HzhuiSp.getJpushRegisterId(launcher).isEmpty());
		// 101 and 10101 are the album and program the backend hands out as the default now-playing
		// choice.
		assertEquals(101, HzhuiSp.getAlbumId(launcher));
		assertEquals(10101, HzhuiSp.getProgram(launcher));
		assertTrue(DateTimeUtil.isSameDate(HzhuiSp.getEnterTime(launcher), System.currentTimeMillis()));
		assertFalse(stale.exists());
		assertEquals(0, cache.getProgramIsCacheById(10101));
		assertTrue(fresh.exists());
		assertEquals(1, cache.getProgramIsCacheById(10102));

		logIn(launcher, "13800000001");
		// Pausing and resuming runs the launcher's onResume again after the login, before the tabs
		// are read.
		controller.pause().resume();
		launcher.findViewById(R.id.rb_subscribe).performClick();
		shown(tabs, "亲子共读");
		shown(tabs, "唐诗入门");
		launcher.findViewById(R.id.rb_find).performClick();
		shown(tabs, "学习排行榜");
		launcher.findViewById(R.id.rb_mine).performClick();
		shown(tabs, "小明");
		launcher.findViewById(R.id.rb_index).performClick();
		// The notice view is kept so it can be checked after its screen is destroyed.
		TextView notice = shown(tabs, "新课上线：论语精讲");
		// the system may destroy the launcher in the background; that goes without an error,
		// and nothing goes on writing to the gone screen's notice
		controller.pause().stop().destroy();
		// Blanking the text first makes any later write show up. Six seconds of looper time then
		// give any pending timer the chance to fire.
		notice.setText("");
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("", notice.getText().toString());
	}

	@Test
	public void theCategoryTabListsCategoriesAndOpensASecondLevelOne() {
		MainFragmentActivity launcher = launch();
		ViewPager home = openHomeTab(launcher, "分类");
		shown(home, "职场技能");
		shown(home, "成长").performClick();
		CategoryActivity category = next(CategoryActivity.class);
		shown((ViewPager) category.findViewById(R.id.cNews_viewPager), "儿童成长课");
	}

	@Test
	public void theHotTabShowsSliderNoticeRowsAndFeedAndOpensAlbums() {
		MainFragmentActivity launcher = launch();
		ViewPager home = (ViewPager) launcher.findViewById(R.id.cNews_viewPager);
		shown(home, "新课上线：论语精讲");
		shown(home, "亲子教育");
		shown(home, "睡前故事电台");
		RecyclerView feed = (RecyclerView) page(home).findViewById(R.id.lv_hot);
		// Jumping to the last item makes the feed lay out its tail rows, where 高效沟通 is found.
		feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);

		// row climbs from the title to the item view, whose click opens the album.
		row(shown(home, "高效沟通")).performClick();
		shown(next(AlbumActivty.class), "高效沟通");

		// Back at the top, the notice row with 公告 is laid out again.
		feed.scrollToPosition(0);
		shown(home, "公告");
		// The banner's first child is the pager of slides. setCurrentItem(0, false) jumps without
		// animation, so page returns slide 0 at once.
		ViewPager slider = (ViewPager) ((ViewGroup) page(home).findViewById(R.id.ssv_banner)).getChildAt(0);
		slider.setCurrentItem(0, false);
		page(slider).performClick();
		shown(next(AlbumActivty.class), "论语精讲");
	}

	@Test
	public void theQualityTabShowsShortcutsAndRecommendsAndOpensACategory() {
		MainFragmentActivity launcher = launch();
		ViewPager home = openHomeTab(launcher, "精品");
		shown(home, "儿童成长课");
		((View) shown(home, "国学文化").getParent()).performClick();
		SingleAlbumListActivity list = next(SingleAlbumListActivity.class);
		shown(list, "论语精讲");
	}

	@Test
	public void theVideoTabListsVideoAlbumsAndOpensOne() {
		MainFragmentActivity launcher = launch();
		ViewPager home = openHomeTab(launcher, "视频");
		shown(home, "少儿英语");
		row(shown(home, "书法入门")).performClick();
		shown(next(VideoPlayActivity.class), "书法入门");
	}

	@Test
	public void aPageOfTheHotQualityOrVideoTabThatFailedLoadsOnTheNextScroll() throws Exception {
		// Albums 301 and 501 each get likes 2 to 9, and 501 also gets 10. These lengthen the feeds
		// that the paging checks scroll through.
		for (int i = 2; i <= 9; i++) {
			backend.addAlbumLike(301, "高效沟通 第" + i + "讲");
			backend.addAlbumLike(501, "书法入门 第" + i + "课");
		}
		backend.addAlbumLike(501, "书法入门 第10课");
		try {
			MainFragmentActivity launcher = launch();
			ViewPager home = (ViewPager) launcher.findViewById(R.id.cNews_viewPager);
			shown(home, "睡前故事电台");
			aPageThatFailedLoadsOnTheNextScroll((RecyclerView) page(home).findViewById(R.id.lv_hot));
			home = openHomeTab(launcher, "精品");
			shown(home, "儿童成长课");
			// The Quality and Video pages both use the id lv_good. Looking it up under page(home)
			// picks the list on the tab that is showing.
			aPageThatFailedLoadsOnTheNextScroll((RecyclerView) page(home).findViewById(R.id.lv_good));
			home = openHomeTab(launcher, "视频");
			shown(home, "少儿英语");
			aPageThatFailedLoadsOnTheNextScroll((RecyclerView) page(home).findViewById(R.id.lv_good));
		} finally {
			// the other tests see the seed's albums only
			backend.stop();
			// The shared backend field must refer to the restarted server, or later tests would
			// reach the stopped one.
			backend = BackendServer.start(8443);
		}
	}

	// ---- helpers ----

	/** A program's audio cached on the given day (yyyyMMdd): its row and its file. */
	private static File cached(ProgramCacheDao dao, int programId, String day) throws Exception {
		cache_program row = new cache_program();
		row.program_id = programId;
		row.program_audio = "https://localhost:8443/media.example/audio/" + programId + ".wav";
		row.local_time = day;
		// The row is saved before the file is made. Both the row's flag and the file's existence
		// are checked after launch.
		dao.saveEntities(row);
		Context app = RuntimeEnvironment.getApplication();
		// The file name comes from DownTaskControl.getAudioName on the same URL, so it matches the
		// name the app derives for that program's audio.
		File file = new File(SystemInfo.PAHT_AUDIOS_CACHE, new DownTaskControl(app).getAudioName(row.program_audio));
		file.getParentFile().mkdirs();
		// An empty file is enough, since only its existence is asserted.
		new FileOutputStream(file).close();
		return file;
	}

	private static ViewPager openHomeTab(MainFragmentActivity launcher, String title) {
		ViewPager home = (ViewPager) launcher.findViewById(R.id.cNews_viewPager);
		((View) findText(launcher.findViewById(R.id.cNews_tabs), title).getParent()).performClick();
		// the pager scrolls to the tab as frames are drawn (within 600 ms)
		for (int i = 0; i < 20; i++) {
			run(50);
			home.computeScroll();
		}
		return home;
	}

	/** Runs the app's clock (frames, timers) for about ms while its requests come back. */
	static void run(long ms) {
		// ms is covered in 50 ms steps rounded up. For example, 100 gives two steps (t = 0, 50)
		// and 120 gives three (0, 50, 100).
		for (long t = 0; t < ms; t += 50) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// The 10 ms of real time lets other threads deliver responses for the next slice
				// to process.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag swallowed by the catch, so callers can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The page a pager shows now. */
	static View page(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// A child is showing when its left edge, less the left padding, equals the scroll
			// offset. With no padding and 1080 px pages, the third page has left 2160 and shows at
			// scrollX 2160.
			if (child.getLeft() - pager.getPaddingLeft() == pager.getScrollX()) {
				return child;
			}
		}
		// null while the pager sits between pages or has no children.
		return null;
	}

	/** Waits, running the clock, until the page the pager shows has a TextView with this text. */
	static TextView shown(ViewPager pager, String text) {
		// 200 rounds of run(100) give about 20 s of app clock before the test fails.
		for (int i = 0; i < 200; i++) {
			run(100);
			View page = page(pager);
			// page is null mid-scroll, so that round simply counts as not found.
			TextView found = page == null ? null : findText(page, text);
			if (found != null) {
				return found;
			}
		}
		// fail throws. The return after it only satisfies the compiler.
		fail("the page shows no " + text + ": " + texts(page(pager)));
		return null;
	}

	/** Waits, running the clock, until a TextView under root has this text. */
	static TextView shownIn(View root, String text) {
		// Same 200 × 100 ms budget as shown, but searches the whole view tree under root.
		for (int i = 0; i < 200; i++) {
			run(100);
			TextView found = findText(root, text);
			if (found != null) {
				return found;
			}
		}
		fail("no " + text + " in " + texts(root));
		return null;
	}

	static TextView shown(android.app.Activity activity, String text) {
		return shownIn(activity.getWindow().getDecorView(), text);
	}

	/** The list row holding this view. */
	static View row(View v) {
		// A view outside any RecyclerView climbs until the cast or the parent lookup fails, so it
		// ends in an exception and never returns.
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
