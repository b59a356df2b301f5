/*
 * Drives the account features from the launcher under Robolectric against the backend on port
 * 8443. The backend also records SMS codes and feedback for the tests to read. WeChat login is
 * simulated by handing SendAuth responses to the app's WXEntryActivity. An image pick is simulated
 * by answering the gallery intent with a content URI whose bytes are registered on the shadow
 * content resolver. A native-graphics test reads the avatar's centre pixel to tell which picture
 * shows. front() replays pause and resume to bring a screen back, and the connectivity test
 * switches the shadow network between mobile and Wi-Fi.
 */
package com.quasara.hzhui.core.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.test.platform.app.InstrumentationRegistry;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.invitation.view.InvitationActivity;
import com.quasara.hzhui.core.login.view.BindPhoneActivity;
import com.quasara.hzhui.core.login.view.LoginActivity;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.main.view.SubscribeActivity;
import com.quasara.hzhui.core.mine.view.AboutUsActivity;
import com.quasara.hzhui.core.mine.view.ChangeNameActivty;
import com.quasara.hzhui.core.mine.view.FeedbackActivity;
import com.quasara.hzhui.core.mine.view.MineInfoActivity;
import com.quasara.hzhui.core.mine.view.SettingActivity;
import com.quasara.hzhui.core.studyrank.StudyRankActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.view.LoadingDialog;
import com.quasara.hzhui.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The account jobs: phone and WeChat login, binding a phone, logout, profile, feedback, invitation,
 * study ranking and settings, tapped through from the launcher.
 */
public class AccountTest extends AppTest {

	@Test
	public void aPhoneAndItsSmsCodeLogIn() {
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.tv_login_now).performClick();
		LoginActivity login = next(LoginActivity.class);
		// A number of the wrong length never leaves the app.
		type(login, R.id.et_phone, "1380000000");
		login.findViewById(R.id.tv_get_code).performClick();
		settle();
		assertEquals(login.getString(R.string.str_input_your_phone_right), ShadowToast.getTextOfLatestToast());
		assertNull(backend.lastSmsCode("1380000000"));
		// A wrong code is refused by the backend.
		type(login, R.id.et_phone, "13800000002");
		login.findViewById(R.id.tv_get_code).performClick();
		waitForCode("13800000002");
		String code = backend.lastSmsCode("13800000002");
		// Picks a code sure to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.btn_login_now).performClick();
		waitForToast("验证码错误");
		// The refused code leaves the user logged out.
		assertFalse(HzhuiSp.getIslogining(login));
		// The right one logs in, and Mine shows the user's nickname.
		type(login, R.id.et_code, code);
		login.findViewById(R.id.btn_login_now).performClick();
		waitForToast(login.getString(R.string.login_success));
		assertTrue(login.isFinishing());
		// Login finishing its screen does not resume the launcher here, so front replays that
		// before Mine is read.
		front(launcher);
		assertTrue(texts(launcher).contains("小红"));
		assertEquals(View.GONE, launcher.findViewById(R.id.tv_login_now).getVisibility());
	}

	@Test
	public void weChatAuthLogsInAndACancelLeavesTheLoginScreenUsable() {
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.tv_login_now).performClick();
		LoginActivity login = next(LoginActivity.class);
		login.findViewById(R.id.tv_wx_logoin).performClick();
		// WeChat answers "cancelled": the screen takes a new attempt instead of "logging in".
		weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
		// Clearing the toasts first means the check below sees only a toast from the second tap.
		ShadowToast.reset();
		login.findViewById(R.id.tv_wx_logoin).performClick();
		assertNotEquals(login.getString(R.string.str_logining), ShadowToast.getTextOfLatestToast());
		// WeChat grants it: the backend logs in a new WeChat user, who is asked to bind a phone.
		weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-j39");
		waitForToast(login.getString(R.string.login_success));
		assertTrue(HzhuiSp.getIslogining(login));
		assertTrue(login.isFinishing());
		next(BindPhoneActivity.class);
		front(launcher);
		// The first argument prints the launcher's texts if the nickname is missing.
		assertTrue(texts(launcher).toString(), texts(launcher).contains(HzhuiSp.getNickname(login)));
		assertTrue(HzhuiSp.getNickname(login).startsWith("微信用户"));
	}

	@Test
	public void aWeChatUserBindsAPhone() {
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.tv_login_now).performClick();
		LoginActivity login = next(LoginActivity.class);
		login.findViewById(R.id.tv_wx_logoin).performClick();
		weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-j40");
		// The login flag is awaited before the bind screen is taken from the started activities.
		waitUntil("the login", () -> HzhuiSp.getIslogining(login));
		BindPhoneActivity bind = next(BindPhoneActivity.class);
		type(bind, R.id.et_phone, "13900000040");
		bind.findViewById(R.id.tv_get_code).performClick();
		waitForCode("13900000040");
		type(bind, R.id.et_code, backend.lastSmsCode("13900000040"));
		bind.findViewById(R.id.tv_bind_now).performClick();
		// 0040 is the last four digits of 13900000040.
		waitForText(bind.getWindow().getDecorView(), "您已成功绑定手机尾号为0040的手机号");
	}

	@Test
	public void loggingOutReturnsMineToLoggedOut() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		launcher.findViewById(R.id.iv_right).performClick();
		SettingActivity settings = next(SettingActivity.class);
		settings.findViewById(R.id.tv_outlogin).performClick();
		// Logout only happens after the confirm dialog's submit button.
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(settings.isFinishing());
		front(launcher);
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.tv_login_now).getVisibility());
		assertFalse(texts(launcher).contains("小明"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the avatar's pixels are drawn, so the test sees which image shows
	public void aPickedImageBecomesTheAvatarAndACancelledPickChangesNothing() throws Exception {
		MainFragmentActivity launcher = launch();
		MineInfoActivity info = openProfile(launcher, "13800000042");
		// The current avatar URL is the baseline each change must differ from.
		String avatar = HzhuiSp.getHeadrIcon(info);
		// The user leaves the gallery without choosing: nothing is uploaded.
		ShadowToast.reset();
		pickImage(info, null);
		settle();
		// No toast at all means the cancelled pick started no upload.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(avatar, HzhuiSp.getHeadrIcon(info));
		// A red photo, then a blue one: each replaces the avatar on the profile and in Mine.
		for (int rgb : new int[] {0xff0000, 0x0000ff}) {
			ShadowToast.reset();
			pickImage(info, png(rgb));
			waitForToast(info.getString(R.string.str_modify_header_success));
			// A loading dialog was the last one shown and is dismissed once the upload ends.
			assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNotEquals(avatar, HzhuiSp.getHeadrIcon(info));
			// The new URL becomes the baseline for the next colour.
			avatar = HzhuiSp.getHeadrIcon(info);
			waitUntil("the new avatar on the profile", () -> showsAvatar(info, rgb));
			front(launcher);
			waitUntil("the new avatar in Mine", () -> showsAvatar(launcher, rgb));
		}
		// The backend keeps it: logged out and in again, the user's info names the blue photo.
		launcher.findViewById(R.id.iv_right).performClick();
		next(SettingActivity.class).findViewById(R.id.tv_outlogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		logIn(launcher, "13800000042");
		// After logging in again, the stored avatar is still the blue upload's URL.
		assertEquals(avatar, HzhuiSp.getHeadrIcon(launcher));
	}

	@Test
	public void anExpiredUploadTokenIsRefusedAndTheAvatarStays() throws Exception {
		// A lifetime of −60 s issues upload tokens that are already expired.
		backend.setUploadTokenSeconds(-60);
		try {
			MainFragmentActivity launcher = launch();
			MineInfoActivity info = openProfile(launcher, "13800000043");
			String avatar = HzhuiSp.getHeadrIcon(info);
			pickImage(info, png(0x00ff00));
			// String.valueOf turns a missing toast into "null", so contains never throws.
			waitUntil("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("expired token"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals(avatar, HzhuiSp.getHeadrIcon(info));
		} finally {
			// The lifetime goes back to 3600 s in finally, since the backend is shared with later
			// tests.
			backend.setUploadTokenSeconds(3600);
		}
	}

	@Test
	public void aNewNicknameShowsInMine() {
		MainFragmentActivity launcher = launch();
		MineInfoActivity info = openProfile(launcher, "13800000001");
		info.findViewById(R.id.rl_nickname).performClick();
		ChangeNameActivty change = next(ChangeNameActivty.class);
		// The edit field starts with the current nickname.
		assertEquals("小明", ((EditText) change.findViewById(R.id.et_nickname)).getText().toString());
		type(change, R.id.et_nickname, "小明同学");
		change.findViewById(R.id.tv_save).performClick();
		// The screen finishing is taken as the sign the save went through.
		waitUntil("the name saved", change::isFinishing);
		front(info);
		assertTrue(texts(info).contains("小明同学"));
		front(launcher);
		assertTrue(texts(launcher).contains("小明同学"));
		launcher.findViewById(R.id.ll_subscribe).performClick();
		SubscribeActivity subscriptions = next(SubscribeActivity.class);
		waitForText(subscriptions.findViewById(R.id.lv_subscribe), "唐诗入门");
		pullWhileTheServerIsDown(subscriptions.findViewById(R.id.ptrLayout_subscribe));
	}

	@Test
	public void feedbackReachesTheBackend() {
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.rl_feedback).performClick();
		FeedbackActivity feedback = next(FeedbackActivity.class);
		type(feedback, R.id.et_feedback, "希望增加夜间模式");
		feedback.findViewById(R.id.tv_commit).performClick();
		waitUntil("the feedback sent", feedback::isFinishing);
		// The backend keeps the last feedback text it received.
		assertEquals("希望增加夜间模式", backend.lastFeedback());
	}

	@Test
	public void theInvitationScreenShowsTheBackendsInvitees() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		launcher.findViewById(R.id.rl_share_friend).performClick();
		InvitationActivity invitation = next(InvitationActivity.class);
		View root = invitation.getWindow().getDecorView();
		// The header reports the backend's count of one invitee and a red packet of 0.
		waitForText(root, "已邀请1位新用户，赢取0元红包");
		waitForText(root, "小红");
		invitation.findViewById(R.id.iv_activity_rule).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The rule dialog is showing and contains 活动规则.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("活动规则"));
	}

	@Test
	public void theStudyRankShowsTheBackendsRanking() {
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_find).performClick();
		launcher.findViewById(R.id.rl_study_rank).performClick();
		StudyRankActivity rank = next(StudyRankActivity.class);
		waitForText(rank.getWindow().getDecorView(), "小红");
		List<String> shown = texts(rank);
		// In the texts, 小明 comes before 小红, so the ranking order is checked.
		assertTrue(shown.toString(), shown.indexOf("小明") < shown.indexOf("小红"));
		// A study-day count of 3 joined with the day unit string.
		assertTrue(shown.contains("3" + rank.getString(R.string.str_day)));
		pullWhileTheServerIsDown(rank.findViewById(R.id.ptrLayout_study_rank));
	}

	@Test
	public void theStudyCardIsSavedToTheGalleryOrHandedToWeChat() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		launcher.findViewById(R.id.rb_find).performClick();
		launcher.findViewById(R.id.rl_study_rank).performClick();
		StudyRankActivity rank = next(StudyRankActivity.class);
		waitForText(rank.getWindow().getDecorView(), "小红");
		rank.findViewById(R.id.ll_save_img).performClick();
		waitForToast("图片已保存至相册中");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The saved-image folder is external storage plus PAHT_IMGS_DOWN. Saved cards are named
		// hzfm….jpg.
		File[] saved = new File(Environment.getExternalStorageDirectory() + SystemInfo.PAHT_IMGS_DOWN)
				.listFiles((dir, name) -> name.startsWith("hzfm") && name.endsWith(".jpg"));
		// Exactly one non-empty card is saved.
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);

		rank.findViewById(R.id.ll_share_to_chat).performClick();
		// WeChat is not installed here: the SDK refuses the card.
		waitForWeChatRefusal();
		settle();
		// After the refusal the loading dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settingsPersistClearCacheEmptiesTheAudioCacheAndAboutOpens() throws Exception {
		File cache = new File(SystemInfo.PAHT_AUDIOS_CACHE);
		// mkdirs returns false if the folder already exists, so isDirectory covers that case.
		assertTrue(cache.mkdirs() || cache.isDirectory());
		// A 4096-byte file gives the cache something for clearing to remove.
		Files.write(new File(cache, "101.wav").toPath(), new byte[4096]);
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.iv_right).performClick();
		SettingActivity settings = next(SettingActivity.class);
		// Both switches start on (Wi-Fi only); the user turns them off.
		settings.findViewById(R.id.s_wifi_play).performClick();
		settings.findViewById(R.id.s_wifi_down).performClick();
		settings.findViewById(R.id.rl_clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		// Passes whether clearing deleted the folder or only emptied it.
		assertEquals(0, cache.exists() ? cache.list().length : 0);
		assertTrue(texts(settings).contains("0M"));
		settings.findViewById(R.id.rl_about_us).performClick();
		AboutUsActivity about = next(AboutUsActivity.class);
		// The version line reads the version label followed by 1.0.0.
		assertTrue(texts(about).contains(about.getString(R.string.str_now_version) + "1.0.0"));
		// Reopening Settings reads the switches from stored state, showing the off values were
		// kept.
		settings.finish();
		launcher.findViewById(R.id.iv_right).performClick();
		settings = next(SettingActivity.class);
		assertFalse(((Switch) settings.findViewById(R.id.s_wifi_play)).isChecked());
		assertFalse(((Switch) settings.findViewById(R.id.s_wifi_down)).isChecked());
	}

	@Test
	public void leavingWifiStopsDownloadsAndWifiLetsThemGoOn() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// "Download only on Wi-Fi" is on by default; the phone falls back to mobile data.
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// On mobile data with "Wi-Fi only downloads" on, the stop flag is set.
		assertTrue(HzhuiSp.getIsStopDown(app));
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		// Back on Wi-Fi, the flag is cleared so downloads can continue.
		assertFalse(HzhuiSp.getIsStopDown(app));
	}

	// ---- helpers ----

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitForCode(final String phone) {
		// Polls until the backend has recorded a code for this phone.
		waitUntil("the SMS code for " + phone, () -> backend.lastSmsCode(phone) != null);
	}

	private static void waitForToast(final String text) {
		// Matches only the latest toast, so an earlier toast with this text does not count.
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in with this phone and opens the profile from the avatar in Mine. */
	private static MineInfoActivity openProfile(MainFragmentActivity launcher, String phone) {
		logIn(launcher, phone);
		// Mine is resumed after the login so the avatar tap opens the logged-in profile.
		front(launcher);
		launcher.findViewById(R.id.iv_header).performClick();
		return next(MineInfoActivity.class);
	}

	/**
	 * Counter for the gallery URIs: each pick gets a new URI with its own registered stream, since
	 * a ByteArrayInputStream can be read only once.
	 */
	private static int galleryImages;

	/** The user picks this image in the gallery the profile opens (null: leaves the gallery with back). */
	private static void pickImage(MineInfoActivity info, byte[] image) {
		info.findViewById(R.id.rl_header).performClick();
		// The header tap started the gallery pick, which is taken off the started-activity queue.
		Intent gallery = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		if (image == null) {
			// A cancelled result has no data intent, as when the user backs out.
			Shadows.shadowOf(info).receiveResult(gallery, Activity.RESULT_CANCELED, null);
			return;
		}
		// The gallery hands back the image's content URI, whose bytes the media provider serves.
		Uri uri = Uri.parse("content://media/external/images/media/" + ++galleryImages);
		Shadows.shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		// The result goes straight to the profile, as if the gallery returned it.
		Shadows.shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** A photo of one colour (0xRRGGBB), as PNG bytes. */
	private static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		// Every pixel of the 64 × 64 image gets the same colour, so any sampled pixel shows it.
		for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The screen's avatar (iv_header) shows an image of this colour at its centre. */
	private static boolean showsAvatar(Activity screen, int rgb) {
		Drawable shown = ((ImageView) screen.findViewById(R.id.iv_header)).getDrawable();
		// A placeholder that is not a BitmapDrawable cannot be the picked photo.
		if (!(shown instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
		// The mask drops the alpha byte: a pixel of 0xffff0000 becomes 0xff0000 and matches red.
		return (bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff) == rgb;
	}

	/** The launcher comes back to the front, as when the screen on top of it closes. */
	private static void front(Activity activity) {
		// Pause then resume runs the screen's resume work again, then settle lets its requests
		// finish.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		settle();
	}

	/** WeChat hands its answer to a login request back to <package>.wxapi.WXEntryActivity. */
	private static WXEntryActivity weChatAnswers(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		resp.state = "wechat_sdk_微信登录";
		// The response goes to the app's WXEntryActivity, which is returned.
		return weChatHandsBack(resp, WXEntryActivity.class);
	}
}
