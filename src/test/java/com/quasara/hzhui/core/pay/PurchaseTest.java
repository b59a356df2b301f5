package com.quasara.hzhui.core.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.pay.view.MyWalletActivty;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Buying a course with coins, or paying for it through WeChat Pay or Alipay. The screen is a
 * tall phone's, so an album shows several program rows. Each test has its own user (the backend lives per class).
 */
@Config(qualifiers = "w360dp-h800dp")
public class PurchaseTest extends AppTest {

	static final String WECHAT_MISSING = "无法打开微信，请确认已安装微信";
	static final String PAY_CANCELLED = "支付已取消";

	@Test
	public void aPaidAlbumBoughtWithCoinsUnlocksItsPrograms() {
		backend.setCoins("13800000001", 20);
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		final AlbumActivty album = openAlbum(launcher, "论语精讲");
		assertEquals("1.0枣点", text(row(album, "为政篇"), R.id.tv_price));

		album.findViewById(R.id.tv_pay_now).performClick();
		SureBuysActivity buy = next(SureBuysActivity.class);
		assertEquals("9.9", text(buy.getWindow().getDecorView(), R.id.tv_price));
		assertEquals("枣点余额（20.0枣点)", text(buy.getWindow().getDecorView(), R.id.tv_coin));
		payWithCoins(buy, album);

		waitUntil("the album bought", () -> album.findViewById(R.id.tv_pay_now).getVisibility() == View.GONE);
		waitUntil("its programs unlocked", () -> row(album, "为政篇").findViewById(R.id.tv_price).getVisibility() == View.GONE);
		assertEquals(View.GONE, row(album, "八佾篇").findViewById(R.id.tv_price).getVisibility());
	}

	@Test
	public void aLockedProgramBoughtWithCoinsUnlocksOnlyItsRow() {
		backend.setCoins("13800000002", 5);
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000002");
		final AlbumActivty album = openAlbum(launcher, "儿童成长课");
		row(album, "学会分享").performClick();
		SureBuysActivity buy = next(SureBuysActivity.class);
		assertEquals("2.0", text(buy.getWindow().getDecorView(), R.id.tv_price));
		buy.findViewById(R.id.rl_coin_pay).performClick();
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		waitUntil("the purchase", buy::isFinishing);

		waitUntil("its row unlocked", () -> row(album, "学会分享").findViewById(R.id.tv_price).getVisibility() == View.GONE);
		assertEquals("2.0枣点", text(row(album, "面对挫折"), R.id.tv_price));
		assertEquals(View.VISIBLE, album.findViewById(R.id.tv_pay_now).getVisibility());
	}

	@Test
	public void payingByWeChatOrAlipayEndsUnpaidAndLeavesTheAlbumUnbought() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000003");
		AlbumActivty album = openAlbum(launcher, "论语精讲");
		album.findViewById(R.id.tv_pay_now).performClick();
		SureBuysActivity buy = next(SureBuysActivity.class);

		buy.findViewById(R.id.rl_alipay).performClick();
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		waitForToast(PAY_CANCELLED);
		buy.findViewById(R.id.rl_wx_pay).performClick();
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		waitForToast(WECHAT_MISSING);
		weChatPays(BaseResp.ErrCode.ERR_USER_CANCEL);
		waitForToast(PAY_CANCELLED);
		assertFalse(buy.isFinishing());
		// WeChat answers OK while the backend's order is still unpaid: the purchase is refused.
		weChatPays(BaseResp.ErrCode.ERR_OK);
		waitForToast("余额不足，请先充值");
		returnTo(buy, album);
		assertEquals("购买:9.9枣点", text(album.getWindow().getDecorView(), R.id.tv_pay_now));
		assertEquals("1.0枣点", text(row(album, "为政篇"), R.id.tv_price));
	}

	@Test
	public void aWeChatPaymentThatWentThroughBuysTheAlbum() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000004");
		backend.setCoins("13800000004", 0.5);
		final AlbumActivty album = openAlbum(launcher, "论语精讲");
		album.findViewById(R.id.tv_pay_now).performClick();
		SureBuysActivity buy = next(SureBuysActivity.class);
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		waitForToast(WECHAT_MISSING);
		// The order is paid (here by the test alone): its 9.9 coins reach the wallet, and WeChat answers OK.
		backend.setCoins("13800000004", 10.4);
		weChatPays(BaseResp.ErrCode.ERR_OK);
		waitUntil("the purchase", buy::isFinishing);
		returnTo(buy, album);
		waitUntil("the album bought", () -> album.findViewById(R.id.tv_pay_now).getVisibility() == View.GONE);
		waitUntil("its programs unlocked", () -> row(album, "为政篇").findViewById(R.id.tv_price).getVisibility() == View.GONE);
		waitForText(openWallet(launcher).findViewById(R.id.tv_balance), "0.5");
	}

	// ---- helpers: what a user taps and sees ----

	/** Home, then the album's cover in its category block. */
	static AlbumActivty openAlbum(MainFragmentActivity launcher, String title) {
		launcher.findViewById(R.id.rb_index).performClick();
		settle();
		TextView name = waitForText(launcher.getWindow().getDecorView(), title);
		((ViewGroup) name.getParent()).getChildAt(0).performClick();
		AlbumActivty album = next(AlbumActivty.class);
		waitForText(album.getWindow().getDecorView(), title);
		return album;
	}

	/** On the buy screen: the balance option, confirm; the bought screen closes and its caller gets the result. */
	static void payWithCoins(SureBuysActivity buy, Activity caller) {
		buy.findViewById(R.id.rl_coin_pay).performClick();
		assertEquals(buy.getString(R.string.str_sure_buy), text(buy.getWindow().getDecorView(), R.id.tv_recharge_sure));
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		waitUntil("the purchase", buy::isFinishing);
		returnTo(buy, caller);
	}

	/** The screen has finished; the host hands its result to the screen that started it. */
	static void returnTo(Activity finished, Activity caller) {
		ShadowActivity shadow = Shadows.shadowOf(finished);
		assertTrue(finished.isFinishing());
		Shadows.shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	/** Mine, my wallet. */
	static MyWalletActivty openWallet(MainFragmentActivity launcher) {
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.rl_my_wallet).performClick();
		return next(MyWalletActivty.class);
	}

	/** WeChat Pay hands its answer back to <package>.wxapi.WXPayEntryActivity, which closes. */
	static void weChatPays(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		assertTrue(weChatHandsBack(resp, WXPayEntryActivity.class).isFinishing());
	}

	/** The list row (a RecyclerView child) that shows this title. */
	static View row(Activity screen, String title) {
		View v = waitForText(screen.getWindow().getDecorView(), title);
		while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void waitForToast(final String text) {
		waitUntil("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}
}
