/*
 * Drives a paid-course bargain through the app's screens in one test: log in, open the course's
 * album from the home tab, start a bargain from its offer icon, then check the detail screen's
 * countdown and amounts. It then finds the course's row in the bargain list and checks its state
 * and remaining time. It also checks that a destroyed list stops updating that row's countdown,
 * and hands a reopened list to aPageThatFailedLoadsOnTheNextScroll after ten more addAlbumLike
 * calls on the backend. Every step reuses the one launcher activity, so the steps must run in this
 * order.
 */
package com.quasara.hzhui.cutprice;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.cutprice.view.CutPriceDetailActivity;
import com.quasara.hzhui.core.cutprice.view.CutPriceListActivity;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bargaining for a course. */
public class BargainTest extends AppTest {

	@Test
	public void aBargainStartedFromAPaidAlbumShowsItsTimeAndPriceAndIsListed() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		launcher.findViewById(R.id.rb_index).performClick();
		// The title's parent is the course block; its first child is the cover that opens the
		// album.
		ViewGroup course = (ViewGroup) waitForText(launcher.getWindow().getDecorView(), "论语精讲").getParent();
		tap(course.getChildAt(0)); // its cover
		AlbumActivty album = next(AlbumActivty.class);
		// performClick runs the listener even on a hidden view, so the test waits until the offer
		// icon is really shown.
		waitUntil("the bargain offer", () -> album.findViewById(R.id.iv_cut_free_study).getVisibility() == View.VISIBLE);
		album.findViewById(R.id.iv_cut_free_study).performClick();

		CutPriceDetailActivity detail = next(CutPriceDetailActivity.class);
		// The first cut is announced in a dialog; waiting for its amount means the detail screen's
		// values have arrived too.
		waitUntil("the first cut", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "0.99元") != null);
		View screen = detail.getWindow().getDecorView();
		// Just under a day is left (23 h 59 min), and 0.99 cut plus 8.91 still needed makes 9.90
		// in all.
		assertEquals("23", text(screen, R.id.tv_hour));
		assertEquals("59", text(screen, R.id.tv_minute));
		assertEquals("0.99元", text(screen, R.id.tv_cutprice_now));
		assertEquals("8.91元", text(screen, R.id.tv_cutprice_need));

		launcher.findViewById(R.id.rb_find).performClick();
		launcher.findViewById(R.id.rl_cut_price).performClick();
		// Robolectric does not launch the started intent itself, so the list is built from it with
		// a controller that the test can later drive to destroyed.
		Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<CutPriceListActivity> listScreen = Robolectric.buildActivity(CutPriceListActivity.class, open).setup();
		CutPriceListActivity list = listScreen.get();
		View row = waitForText(list.findViewById(R.id.lv_cutprice), "论语精讲");
		// Climbs from the text to the list's direct child, which is the whole row.
		while (row.getParent() != list.findViewById(R.id.lv_cutprice)) {
			row = (View) row.getParent();
		}
		List<String> shown = texts(row);
		assertTrue(shown.toString(), shown.contains(list.getString(R.string.str_cutting)));
		// The countdown reads 0 days, 23 hours, 59 minutes.
		assertTrue(shown.toString(), text(row, R.id.tv_end_time).startsWith("0天23时59分"));

		// once the user has left the list, its countdown no longer runs
		list.findViewById(R.id.iv_back).performClick();
		// The row view is kept after destroy, so its text can still be read.
		listScreen.pause().stop().destroy();
		String left = text(row, R.id.tv_end_time);
		// Three seconds of main-looper time would change the text if the countdown still ran.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, text(row, R.id.tv_end_time));

		for (int i = 1; i <= 10; i++) {
			backend.addAlbumLike(102, "论语精讲" + i);
		}
		// Clicking the same entry again starts a new list screen, which next picks up.
		launcher.findViewById(R.id.rl_cut_price).performClick();
		RecyclerView rows = (RecyclerView) next(CutPriceListActivity.class).findViewById(R.id.lv_cutprice);
		waitForText(rows, "论语精讲");
		aPageThatFailedLoadsOnTheNextScroll(rows);
	}

	/**
	 * Throws ClassCastException when the id is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps the view, or the nearest clickable view holding it, as a finger on it would. */
	static void tap(View v) {
		View target = v;
		// Stops at the first clickable view, or at the root when none is clickable.
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		// performClick returns false when no listener ran, which fails the test.
		assertTrue("nothing clickable under " + v, target.performClick());
		settle();
	}
}
