/*
 * Drives an album's screen end to end under Robolectric. Each test opens an album from a home-page
 * cover and waits for its title. It then taps views and checks the texts shown, the HTML handed to
 * the WebView, toasts and which activity starts next. shown, tap and waitForToast come from
 * BrowseTest; launch, next, texts, waitForText, settle and logIn come from the AppTest base. The
 * subscribe test builds the launcher through its own ActivityController so it can pause and resume
 * it after the album screen closes.
 */
package com.quasara.hzhui.browse;

import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.login.view.LoginActivity;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.quasara.hzhui.browse.BrowseTest.shown;
import static com.quasara.hzhui.browse.BrowseTest.tap;
import static com.quasara.hzhui.browse.BrowseTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An album's page: its detail, programs and introduction; subscribing; sharing to WeChat. */
public class AlbumTest extends AppTest {

	/** Opens 唐诗入门 (free, four programs) from its cover on the home page's 国学文化 row. */
	private static AlbumActivty openTangPoems(MainFragmentActivity launcher) {
		// shown skips hidden subtrees, so this picks the cover that is actually on screen; tap
		// fails the test if nothing there takes the click.
		tap(shown(launcher.getWindow().getDecorView(), R.id.iv_album2));
		AlbumActivty album = next(AlbumActivty.class);
		// Waiting for the title means callers only read the screen once the album detail has
		// loaded.
		waitForText(album.getWindow().getDecorView(), "唐诗入门");
		return album;
	}

	@Test
	public void anAlbumShowsItsDetailProgramsInEitherOrderAndIntroduction() {
		AlbumActivty album = openTangPoems(launch());
		List<String> shows = texts(album);
		assertTrue(shows.containsAll(Arrays.asList("王老师", "国学文化", "上传者：王老师", "共4集", "订阅")));
		// A free album puts 节目 before 简介; the paid-album test below expects the reverse order.
		assertEquals(Arrays.asList("节目", "简介"), texts(album.findViewById(R.id.cNews_tabs)));
		View programs = album.findViewById(R.id.lv_program);
		waitForText(programs, "静夜思");
		assertEquals("静夜思", texts(programs).get(0));
		// Tapping the sort row flips the label to 倒序, and the program list reloads so that 相思
		// comes first instead of 静夜思.
		tap(album.findViewById(R.id.rl_sort));
		assertEquals("倒序", ((android.widget.TextView) album.findViewById(R.id.tv_program_sort)).getText().toString());
		waitForText(programs, "相思");
		assertEquals("相思", texts(programs).get(0));
		WebView introduction = (WebView) album.findViewById(R.id.web_introduce);
		// The introduction is HTML loaded into the WebView, so the check reads the data recorded
		// by the shadow's last loadDataWithBaseURL call rather than rendered text.
		assertTrue(Shadows.shadowOf(introduction).getLastLoadDataWithBaseURL().data.contains("从五言绝句开始，读懂唐诗。"));
		pullWhileTheServerIsDown(album.findViewById(R.id.ptrLayout_program));
	}

	@Test
	public void aPaidAlbumLeadsWithItsIntroductionAndShowsItsPrice() {
		tap(shown(launch().getWindow().getDecorView(), R.id.iv_album1));
		AlbumActivty album = next(AlbumActivty.class);
		waitForText(album.getWindow().getDecorView(), "论语精讲");
		assertEquals(Arrays.asList("简介", "节目"), texts(album.findViewById(R.id.cNews_tabs)));
		// The pay bar shows a discussion entry and the price in 枣点, with its icon visible.
		assertEquals(Arrays.asList("讨论", "购买:9.9枣点"), texts(album.findViewById(R.id.ll_pay)));
		assertTrue(album.findViewById(R.id.iv_pay).isShown());
	}

	@Test
	public void subscribingLoggedOutAsksToLogInFirst() {
		AlbumActivty album = openTangPoems(launch());
		tap(album.findViewById(R.id.btn_subscribe_mine));
		// The login screen must be the next activity started, and the button keeps its 订阅 label
		// since nothing was subscribed.
		next(LoginActivity.class);
		assertEquals("订阅", texts(album.findViewById(R.id.btn_subscribe_mine)).get(0));
	}

	@Test
	public void subscribingPutsTheAlbumInTheSubscribeTabAndUnsubscribingTakesItOut() {
		// The launcher is built through its own controller, not launch(), so the test can later
		// pause and resume it as if the album screen had closed over it.
		ActivityController<MainFragmentActivity> app = Robolectric.buildActivity(MainFragmentActivity.class).setup();
		MainFragmentActivity launcher = app.get();
		settle();
		logIn(launcher, "13800000002");
		AlbumActivty album = openTangPoems(launcher);
		tap(album.findViewById(R.id.btn_subscribe_mine));
		waitForToast("订阅成功");
		assertEquals("已订阅", texts(album.findViewById(R.id.btn_subscribe_mine)).get(0));
		tap(album.findViewById(R.id.iv_back));
		// Pausing and resuming gives the launcher the lifecycle calls it gets when the album
		// screen closes, before its Subscribe tab is read.
		app.pause().resume();
		settle();
		launcher.findViewById(R.id.rb_subscribe).performClick();
		View subscriptions = launcher.findViewById(R.id.lv_subscribe);
		tap(waitForText(subscriptions, "唐诗入门"));

		album = next(AlbumActivty.class);
		waitForText(album.findViewById(R.id.btn_subscribe_mine), "已订阅");
		tap(album.findViewById(R.id.btn_subscribe_mine));
		waitForToast("取消订阅成功");
		tap(album.findViewById(R.id.iv_back));
		app.pause().resume();
		settle();
		final View noSubscriptions = launcher.findViewById(R.id.ll_no_data);
		// The empty view appears only once the Subscribe tab has reloaded, so the test polls for
		// it instead of checking once.
		waitUntil("the empty Subscribe tab", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return noSubscriptions.isShown();
			}
		});
		assertFalse(subscriptions.isShown());
	}

	@Test
	public void theSharePanelOpensAndItsWechatButtonReachesTheSdk() {
		AlbumActivty album = openTangPoems(launch());
		tap(album.findViewById(R.id.iv_right));
		// The share panel is a PopupWindow, not part of the activity's views, so it is fetched
		// from the application's shadow as the latest popup shown.
		final PopupWindow panel = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		assertEquals(Arrays.asList("微信好友", "朋友圈", "取消"), texts(panel.getContentView()));
		tap(panel.getContentView().findViewById(R.id.ll_share_to_chat));
		// Choosing WeChat closes the panel before the request is passed on.
		assertFalse(panel.isShowing());
		// WeChat is not installed here: the SDK refuses the request, and the app goes on.
		waitForWeChatRefusal();
		assertFalse(album.isFinishing());
		// WeChat's answer to a share is handled as a share's.
		SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
		shared.errCode = BaseResp.ErrCode.ERR_OK;
		assertTrue(weChatHandsBack(shared, WXEntryActivity.class).isFinishing());
		waitForToast("分享成功");
	}
}
