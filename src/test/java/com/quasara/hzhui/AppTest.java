package com.quasara.hzhui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.quasara.hzhui.core.login.view.LoginActivity;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.template.view.TemplateActivity;
import com.quasara.hzhui.service.PlayService;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the backend replacement runs on localhost:8443 for each test class, and
 * the helpers run the main looper while the app's background requests come back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = BackendServer.start(8443);
	}

	/** The user allowed storage and phone state when the app asked. */
	@Before
	public void allowPermissions() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
	}

	/** The device is on Wi-Fi, so the app's play and download network gates don't ask. */
	public static void onWifi() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * The host's part of playback: a new MediaPlayer answers getDuration() with 0 before it has a
	 * source, as a device's does (Robolectric's needs media info for that), and PlayService runs
	 * when the player binds it. Each test registers the media it plays with ShadowMediaPlayer.
	 */
	public static void hostPlayback() {
		final DataSource none = DataSource.toDataSource("none");
		ShadowMediaPlayer.addMediaInfo(none, new ShadowMediaPlayer.MediaInfo(0, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(none));
		Application app = RuntimeEnvironment.getApplication();
		PlayService service = Robolectric.buildService(PlayService.class).create().get();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
				service.onBind(new Intent()));
	}

	/**
	 * Opens the app at its launcher, set up and resumed, and lets its first requests answer. The
	 * promotional popup the backend sends on a device's first start (TemplateActivity) is closed
	 * unseen, as a user closes it; the popup's own test opens the launcher itself to see it.
	 */
	public static MainFragmentActivity launch() {
		MainFragmentActivity launcher = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
		settle();
		Intent popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (popup != null && popup.getComponent().getClassName().equals(TemplateActivity.class.getName())) {
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return launcher;
	}

	/** Builds the activity the app started last (it must be of the expected class), set up and resumed. */
	public static <T extends Activity> T next(Class<T> expected) {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * WeChat hands an answer back as it does through the SDK's channel: the response bundle and
	 * WeChat's token, to the app's screen of this class (in <package>.wxapi), which is returned.
	 */
	public static <T extends Activity> T weChatHandsBack(BaseResp resp, Class<T> entry) {
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		Application app = RuntimeEnvironment.getApplication();
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = entry.getName();
		args.bundle = bundle;
		args.content = "weixin://sendresp?appid=WECHAT_APP_ID";
		args.flags = MMessageActV2.Args.INVALID_FLAGS;
		assertTrue(MMessageActV2.send(app, args));
		return next(entry);
	}

	/** Waits for the WeChat SDK to refuse a request, as it does here, where WeChat is not installed. */
	public static void waitForWeChatRefusal() {
		waitUntil("the SDK's answer", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
				.anyMatch(item -> item.msg.startsWith("sendReq failed")));
	}

	/** Logs in as a user does: Mine, log in now, the phone, the code the backend sent, log in. */
	public static void logIn(MainFragmentActivity launcher, final String phone) {
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.tv_login_now).performClick();
		final LoginActivity login = next(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		login.findViewById(R.id.tv_get_code).performClick();
		waitUntil("the SMS code", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.lastSmsCode(phone) != null;
			}
		});
		((EditText) login.findViewById(R.id.et_code)).setText(backend.lastSmsCode(phone));
		login.findViewById(R.id.btn_login_now).performClick();
		waitUntil("the login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return HzhuiSp.getIslogining(login);
			}
		});
		settle();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** The user pulls this list down while the server is out of service: the pull ends all the same. */
	public static void pullWhileTheServerIsDown(View pullLayout) {
		final PtrFrameLayout pull = (PtrFrameLayout) pullLayout;
		backend.setOutOfService(true);
		try {
			pull.autoRefresh();
			waitUntil("the pull header to close", () -> !pull.isRefreshing());
		} finally {
			backend.setOutOfService(false);
		}
	}

	/**
	 * The user scrolls this list down while the server is out of service, so its next page fails;
	 * back in service, a scroll up and down again loads that page.
	 */
	public static void aPageThatFailedLoadsOnTheNextScroll(final RecyclerView rv) {
		final int rows = rv.getAdapter().getItemCount();
		final int refused = backend.refusedRequests();
		backend.setOutOfService(true);
		try {
			rv.scrollBy(0, 2000);
			waitUntil("the page to fail", () -> backend.refusedRequests() > refused);
			settle();
		} finally {
			backend.setOutOfService(false);
		}
		rv.scrollBy(0, -500);
		rv.scrollBy(0, 2000);
		waitUntil("the next page", () -> rv.getAdapter().getItemCount() > rows);
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitUntil(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Lets queued work and answers in flight settle: idles the main looper for a while. */
	public static void settle() {
		for (int i = 0; i < 25; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The texts of the shown TextViews under root, in tree order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Waits until a shown TextView under root has exactly this text and returns it. */
	public static TextView waitForText(final View root, final String text) {
		final TextView[] found = new TextView[1];
		waitUntil("text " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				found[0] = findText(root, text);
				return found[0] != null;
			}
		});
		return found[0];
	}

	public static TextView findText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
