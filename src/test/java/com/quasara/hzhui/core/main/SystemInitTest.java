/*
 * Checks what the launcher does with its startup answer from the backend: the update screen and
 * its download, a forced update pending on a new day, the backend's popup and its web page, and
 * the error toast when the backend is down. Backend setters shape the answer before launch.
 * started() drains the intents the app has started, builds the activity of the wanted class from
 * its intent, and settles the looper. The stopped-backend test starts a new backend in a finally
 * block.
 */
package com.quasara.hzhui.core.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.template.view.TemplateActivity;
import com.quasara.hzhui.core.updata.view.UpdataActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.web.view.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import stubserver.BackendServer;

import static com.quasara.hzhui.core.main.HomeTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the launcher's /system/init brings up: the update prompt and the popup (template), and the
 * app's own error when the backend cannot be reached.
 */
public class SystemInitTest extends AppTest {

	@Test
	public void aNewerVersionOpensTheUpdateWhoseDownloadReachesInstall() throws Exception {
		backend.setLatestVersion("1.1.0");
		launch();
		UpdataActivity update = started(UpdataActivity.class);
		assertEquals("修复已知问题，提升播放稳定性。",
				((TextView) update.findViewById(R.id.tv_updata_version)).getText().toString().trim());
		// the device's storage is the one the app's download folders were set from
		ShadowEnvironment.setExternalStorageDirectory(
				Paths.get(SystemInfo.PAHT_APK_DOWN.substring(0, SystemInfo.PAHT_APK_DOWN.indexOf("/UZMap/"))));
		update.findViewById(R.id.tv_updata_now).performClick();
		final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		// peek leaves the intent queued, so getNextStartedActivity below reads the same VIEW
		// intent.
		waitUntil("the install", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent install = app.peekNextStartedActivity();
				return install != null && Intent.ACTION_VIEW.equals(install.getAction());
			}
		});
		// The package-archive MIME type marks the VIEW intent as an APK install.
		assertEquals("application/vnd.android.package-archive", app.getNextStartedActivity().getType());
		// The downloaded file is opened as a zip. Its version.txt entry starts with the version
		// the backend served.
		try (ZipFile apk = new ZipFile(new File(SystemInfo.PAHT_APK_DOWN, "hzhui.apk"))) {
			assertEquals("app-1.1.0", new Scanner(apk.getInputStream(apk.getEntry("version.txt"))).next());
		}
	}

	@Test
	public void aForcedUpdateStillPendingOnANewDayOpensTheAppAndPromptsAgain() {
		backend.setLatestVersion("1.1.0");
		// yesterday the backend forced an update that was not installed
		Application app = RuntimeEnvironment.getApplication();
		HzhuiSp.setIsForceUpdata(app, 1);
		// Enter time one day back, together with the forced flag, sets up an update left pending
		// since a previous day.
		HzhuiSp.setEnterTime(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
		launch();
		started(UpdataActivity.class);
	}

	@Test
	public void anOptionalUpdateClosesOnBack() {
		backend.setLatestVersion("1.1.0");
		launch();
		UpdataActivity update = started(UpdataActivity.class);
		// A back key-down on the optional update screen finishes it.
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(update.isFinishing());
	}

	@Test
	public void theBackendsPopupOpensAndItsPosterOpensItsWebPage() {
		backend.setTemplateLink("新课推荐", "https://localhost:8443/share/album");
		Robolectric.buildActivity(MainFragmentActivity.class).setup();
		TemplateActivity popup = started(TemplateActivity.class);
		popup.findViewById(R.id.iv_poster).performClick();
		WebViewActivity web = next(WebViewActivity.class);
		assertEquals("新课推荐", ((TextView) web.findViewById(R.id.tv_center_title)).getText().toString());
		assertEquals("https://localhost:8443/share/album",
				Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void withTheBackendStoppedTheAppShowsItsErrorAndStays() throws Exception {
		// Stopped before launch, so the startup request cannot reach the backend.
		backend.stop();
		try {
			MainFragmentActivity launcher = launch();
			waitUntil("the error", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// The clock is advanced inside the poll so the failed request's toast can
					// appear.
					run(100);
					return "未知错误".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertFalse(launcher.isFinishing());
			// No screen was started, neither update nor popup.
			assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			// Only a restart is needed here, since this test added no backend data.
			backend = BackendServer.start(8443);
		}
	}

	/** Waits for the app to start a screen of this class (among others it starts) and builds it. */
	private static <T extends Activity> T started(final Class<T> type) {
		// Each intent read here is taken off the queue. Intents for other classes are consumed and
		// dropped.
		final ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		// One-slot array, because the lambda cannot assign a local variable.
		final Intent[] found = new Intent[1];
		waitUntil(type.getSimpleName(), () -> {
			for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		// The activity is built with the app's own intent, so its extras reach onCreate.
		T activity = Robolectric.buildActivity(type, found[0]).setup().get();
		settle();
		return activity;
	}
}
