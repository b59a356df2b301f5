/*
 * Drives the wallet flows through the app's screens as a user would. It covers recharging from a
 * buy screen that is short of coins, recharging from the wallet, reading the balance and the
 * recharge and purchase records, and finding a bought album under my purchases. Each test logs in
 * its own phone number, and coin balances are set directly on backend before or during the flow.
 * Navigation, coin payment and simulated WeChat Pay answers come from PurchaseTest's static
 * helpers, so both classes share one picture of what a user taps.
 */
package com.quasara.hzhui.core.pay;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.pay.view.MyPayActivity;
import com.quasara.hzhui.core.pay.view.MyWalletActivty;
import com.quasara.hzhui.core.pay.view.PayRecordActivity;
import com.quasara.hzhui.core.pay.view.RechargeActivity;
import com.quasara.hzhui.core.pay.view.RechargeRecordActivity;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.pay.view.fragment.PayCompleteFragment;
import com.quasara.hzhui.core.pay.view.fragment.VideoPayFragment;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static com.quasara.hzhui.core.pay.PurchaseTest.PAY_CANCELLED;
import static com.quasara.hzhui.core.pay.PurchaseTest.WECHAT_MISSING;
import static com.quasara.hzhui.core.pay.PurchaseTest.openAlbum;
import static com.quasara.hzhui.core.pay.PurchaseTest.openWallet;
import static com.quasara.hzhui.core.pay.PurchaseTest.payWithCoins;
import static com.quasara.hzhui.core.pay.PurchaseTest.row;
import static com.quasara.hzhui.core.pay.PurchaseTest.text;
import static com.quasara.hzhui.core.pay.PurchaseTest.waitForToast;
import static com.quasara.hzhui.core.pay.PurchaseTest.weChatPays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Recharge, the wallet and its records, my purchases. Each test has its own user. */
@Config(qualifiers = "w360dp-h800dp")
public class WalletTest extends AppTest {

	/**
	 * User 13800000001 gets no coins in this class, so the buy screen offers a recharge, and
	 * neither payment route credits anything.
	 */
	@Test
	public void tooFewCoinsLeadToARechargeThatEndsUnpaidEitherWay() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		AlbumActivty album = openAlbum(launcher, "论语精讲");
		album.findViewById(R.id.tv_pay_now).performClick();
		SureBuysActivity buy = next(SureBuysActivity.class);
		buy.findViewById(R.id.rl_coin_pay).performClick();
		// With the balance option picked and too few coins, the confirm button carries the
		// recharge label instead of the buy label, and tapping it opens the recharge screen.
		assertEquals(buy.getString(R.string.str_recharge), text(buy.getWindow().getDecorView(), R.id.tv_recharge_sure));
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		RechargeActivity recharge = next(RechargeActivity.class);

		// Picking the 50 option sets the amount shown to "50"; WeChat is the route used until
		// Alipay is picked.
		recharge.findViewById(R.id.money_sum50).performClick();
		assertEquals("50", text(recharge.getWindow().getDecorView(), R.id.tv_money_num));
		recharge.findViewById(R.id.tv_recharge_sure).performClick();
		waitForToast(WECHAT_MISSING);
		// Switching to Alipay ends in the cancelled toast, and the recharge screen stays open
		// after it.
		recharge.findViewById(R.id.rl_alipay_selected).performClick();
		recharge.findViewById(R.id.tv_recharge_sure).performClick();
		waitForToast(PAY_CANCELLED);
		assertFalse(recharge.isFinishing());
		recharge.findViewById(R.id.iv_back).performClick();

		// Backing out of the recharge leaves the buy screen open, and its confirm still leads to a
		// fresh recharge screen.
		assertFalse(buy.isFinishing());
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		next(RechargeActivity.class);
		MyWalletActivty wallet = openWallet(launcher);
		// Lets the wallet load its balance before it is read; "0.0" shows that no recharge attempt
		// added coins.
		settle();
		assertEquals("0.0", text(wallet.getWindow().getDecorView(), R.id.tv_balance));
	}

	@Test
	public void aWeChatRechargeClosesOnItsAnswerAndThePaidCoinsShowInTheWallet() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000004");
		MyWalletActivty wallet = openWallet(launcher);
		wallet.findViewById(R.id.tv_recharge).performClick();
		RechargeActivity recharge = next(RechargeActivity.class);
		recharge.findViewById(R.id.money_sum50).performClick();
		recharge.findViewById(R.id.tv_recharge_sure).performClick();
		// The app cannot open WeChat here, but an order has been made, and a later WeChat answer
		// still completes it.
		waitForToast(WECHAT_MISSING);
		// The order is paid (here by the test alone): its coins reach the wallet, and WeChat answers OK.
		backend.setCoins("13800000004", 50);
		weChatPays(BaseResp.ErrCode.ERR_OK);
		waitForToast("充值成功");
		// After the OK answer and the success toast, the recharge screen closes by itself.
		assertTrue(recharge.isFinishing());
		waitForText(openWallet(launcher).findViewById(R.id.tv_balance), "50.0");
	}

	@Test
	public void theWalletShowsTheBalanceAndTheRechargeAndPurchaseRecords() {
		// Twenty coins is enough for one program at 1.0 coin.
		backend.setCoins("13800000002", 20);
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000002");
		AlbumActivty album = openAlbum(launcher, "论语精讲");
		// Tapping a locked program's row buys that program alone, so the balance drops by its
		// price: 20.0 - 1.0 = 19.0.
		row(album, "为政篇").performClick();
		payWithCoins(next(SureBuysActivity.class), album);

		MyWalletActivty wallet = openWallet(launcher);
		waitForText(wallet.findViewById(R.id.tv_balance), "19.0");
		wallet.findViewById(R.id.tv_recharge).performClick();
		RechargeActivity recharge = next(RechargeActivity.class);
		// The recharge screen repeats the current balance, with the coin unit after it.
		assertEquals("19.0枣点", text(recharge.getWindow().getDecorView(), R.id.tv_my_coin));
		// Confirming without picking an amount still creates a WeChat order; the record below
		// shows it as 6.00 yuan and unpaid.
		recharge.findViewById(R.id.tv_recharge_sure).performClick();
		waitForToast(WECHAT_MISSING);
		recharge.findViewById(R.id.iv_back).performClick();

		wallet.findViewById(R.id.rl_recharge_record).performClick();
		waitForText(next(RechargeRecordActivity.class).getWindow().getDecorView(), "微信支付充值6.00元（未支付）");
		wallet.findViewById(R.id.rl_buy_record).performClick();
		// A purchase record names the album in title marks, followed by the program.
		waitForText(next(PayRecordActivity.class).getWindow().getDecorView(), "购买《论语精讲》 为政篇");
	}

	@Test
	public void aBoughtAlbumShowsUnderMyPurchasedAudioCourses() {
		backend.setCoins("13800000003", 20);
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000003");
		AlbumActivty album = openAlbum(launcher, "儿童成长课");
		album.findViewById(R.id.tv_pay_now).performClick();
		payWithCoins(next(SureBuysActivity.class), album);

		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.rl_my_buy).performClick();
		MyPayActivity mine = next(MyPayActivity.class);
		// A coin-bought album lists in the PayCompleteFragment tab, while the VideoPayFragment tab
		// shows its no-record text and not the album.
		waitForText(tab(mine, PayCompleteFragment.class), "儿童成长课");
		waitForText(tab(mine, VideoPayFragment.class), mine.getString(R.string.str_no_buy_record));
		assertNull(findText(tab(mine, VideoPayFragment.class), "儿童成长课"));
		pullWhileTheServerIsDown(tab(mine, PayCompleteFragment.class).findViewById(R.id.ptrLayout_category));
		pullWhileTheServerIsDown(tab(mine, VideoPayFragment.class).findViewById(R.id.ptrLayout_category));
	}

	/**
	 * Returns the root view of the first attached fragment whose class is type or a subclass, and
	 * fails the test with an AssertionError naming the type when none is attached.
	 */
	private static View tab(FragmentActivity screen, Class<? extends Fragment> type) {
		for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + type.getSimpleName());
	}
}
