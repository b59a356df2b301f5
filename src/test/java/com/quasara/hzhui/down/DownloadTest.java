/*
 * Tests offline downloads by tapping through the app: one program, a whole free album, an unbought
 * paid album, the queue's pause-all and start-all, deleting a program, and playing a saved program
 * with the backend stopped. Progress is judged by the files on storage. file rebuilds each file's
 * path with the app's own DownTaskControl naming and SystemInfo folder, so the checks look where
 * the app writes. Because files outlive a test, every test uses program ids no other test
 * downloads. The helpers walk the same screens a user would: home to an album, mine to the
 * downloads screen, then one of its tabs by fragment type.
 */
package com.quasara.hzhui.down;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.down.view.DownAlbumFragment;
import com.quasara.hzhui.core.down.view.DownLoadActivity;
import com.quasara.hzhui.core.down.view.DownProgramFragment;
import com.quasara.hzhui.core.down.view.DowningFragment;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.control.Player;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.util.download.DownloadTaskManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads: as a logged-in user on Wi-Fi taps through them, on a screen tall
 * enough to show whole program lists. The downloads stay on storage from test to test, so each
 * test downloads programs of its own.
 */
@Config(qualifiers = "h1200dp")
public class DownloadTest extends AppTest {

	/**
	 * Audio URLs are this base plus the program id plus ".wav"; file builds the same URL to get
	 * the saved name.
	 */
	private static final String AUDIO = "https://localhost:8443/media.example/audio/";

	/** The device is on Wi-Fi, so the download network gate lets downloads start. */
	@Before
	public void wifi() {
		onWifi();
	}

	@Test
	public void aFreeProgramsDownloadIconSavesItForOfflineListening() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		AlbumActivty album = openAlbum(launcher, "唐诗入门");
		row(album, "静夜思").findViewById(R.id.iv_down).performClick();
		waitForFile(10101);
		// The second tap on a program whose file exists only shows a toast.
		row(album, "静夜思").findViewById(R.id.iv_down).performClick();
		assertEquals("这个节目您已经下载过了", ShadowToast.getTextOfLatestToast());

		DownLoadActivity downloads = openDownloads(launcher);
		// The album tab counts 1 of its 4 programs saved.
		assertNotNull(findText(tab(downloads, DownAlbumFragment.class), "已下载1集/共4集"));
		assertNotNull(findText(tab(downloads, DownProgramFragment.class), "静夜思"));
		// A finished download no longer sits in the queue tab.
		assertNull(findText(tab(downloads, DowningFragment.class), "静夜思"));
	}

	@Test
	public void downloadAllSavesEveryProgramOfAFreeAlbumAndRefusesAnUnboughtPaidOne() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		AlbumActivty album = openAlbum(launcher, "宋词赏析");
		// Download-all needs the program list loaded, so the test waits for one of its titles
		// first.
		waitForText(album.getWindow().getDecorView(), "水调歌头");
		album.findViewById(R.id.btn_all_down).performClick();
		waitForFile(10301);
		waitForFile(10302);
		waitForFile(10303);
		DownLoadActivity downloads = openDownloads(launcher);
		assertNotNull(findText(tab(downloads, DownAlbumFragment.class), "已下载3集/共3集"));
		assertTrue(texts(tab(downloads, DownProgramFragment.class)).containsAll(Arrays.asList("水调歌头", "念奴娇", "声声慢")));

		AlbumActivty paid = openAlbum(launcher, "论语精讲");
		waitForText(paid.getWindow().getDecorView(), "学而篇");
		paid.findViewById(R.id.btn_all_down).performClick();
		// Nothing is waited for, since the refusal comes as a toast and no file should ever
		// appear.
		settle();
		assertEquals(paid.getString(R.string.str_this_album_need_pay), ShadowToast.getTextOfLatestToast());
		// 10201 is a program of the paid album; no file was written for it.
		assertFalse(file(10201).exists());
	}

	@Test
	public void theQueueStopsAndStartsAllAndADeletedProgramLosesItsFile() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		// The backend keeps the audio back, so the download is still running when the queue is
		// opened and paused.
		backend.holdAudio();
		AlbumActivty album = openAlbum(launcher, "亲子共读");
		row(album, "月亮船").findViewById(R.id.iv_down).performClick();
		waitUntil("the download to start", () -> DownloadTaskManager.getRunningCount() == 1);
		DownLoadActivity downloads = openDownloads(launcher);
		View queue = tab(downloads, DowningFragment.class);
		assertNotNull(findText(queue, "月亮船"));

		tap(findText(queue, "全部暂停"));
		backend.releaseAudio();
		// Once the audio is released, the paused task ends without writing its file and its row
		// stays queued.
		waitUntil("the stopped download to end", () -> DownloadTaskManager.getRunningCount() == 0);
		settle();
		assertFalse(file(20102).exists());
		assertNotNull(findText(queue, "月亮船"));

		// Start-all runs the task again; this time the file arrives and the row leaves the queue.
		tap(findText(queue, "全部开始"));
		waitForFile(20102);
		assertNull(findText(queue, "月亮船"));
		// Switches to the programs tab, where the delete icon is.
		tap(findText(downloads.getWindow().getDecorView(), "节目"));
		row(downloads, "月亮船").findViewById(R.id.iv_delete).performClick();
		settle();
		assertNull(findText(tab(downloads, DownProgramFragment.class), "月亮船"));
		// Deleting removes the file from storage as well as the row.
		assertFalse(file(20102).exists());
	}

	@Test
	public void aDownloadedProgramPlaysWithTheBackendStopped() throws Exception {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		AlbumActivty album = openAlbum(launcher, "亲子共读");
		row(album, "下雨天").findViewById(R.id.iv_down).performClick();
		waitForFile(20103);
		DownLoadActivity downloads = openDownloads(launcher);
		DataSource local = DataSource.toDataSource(file(20103).getPath());
		// The media player learns the saved file's path (6 s long), so playback can start from it.
		ShadowMediaPlayer.addMediaInfo(local, new ShadowMediaPlayer.MediaInfo(6000, 0));
		hostPlayback();

		// With the backend down, playback can only come from the saved file; finally starts a new
		// backend on 8443 and stores it in the field for the tests that follow.
		backend.stop();
		try {
			tap(findText(downloads.getWindow().getDecorView(), "节目"));
			row(downloads, "下雨天").performClick();
			PlayActivity play = next(PlayActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// The activity keeps its player in a private field, read here by reflection.
			Player player = ReflectionHelpers.getField(play, "player");
			assertTrue(player.mediaPlayer.isPlaying());
			// The player's source is the local path, not the audio URL.
			assertEquals(local, shadowOf(player.mediaPlayer).getDataSource());
			assertNotNull(findText(play.getWindow().getDecorView(), "下雨天"));
		} finally {
			backend = BackendServer.start(8443);
		}
	}

	// ---- helpers: what a user taps ----

	/** Home, then the album's cover in its category block. */
	private static AlbumActivty openAlbum(MainFragmentActivity launcher, String title) {
		launcher.findViewById(R.id.rb_index).performClick();
		settle();
		TextView name = waitForText(launcher.getWindow().getDecorView(), title);
		((ViewGroup) name.getParent()).getChildAt(0).performClick();
		return next(AlbumActivty.class);
	}

	/** Mine, my downloads. */
	private static DownLoadActivity openDownloads(MainFragmentActivity launcher) {
		launcher.findViewById(R.id.rb_mine).performClick();
		settle();
		launcher.findViewById(R.id.ll_down).performClick();
		return next(DownLoadActivity.class);
	}

	/** The list row (a RecyclerView child) that shows this title. */
	private static View row(android.app.Activity screen, String title) {
		View v = waitForText(screen.getWindow().getDecorView(), title);
		// Climbs until the parent is a RecyclerView; with no such ancestor, the cast fails once
		// the parent is not a View.
		while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the view, or the nearest enclosing view that takes taps. */
	private static void tap(View v) {
		// Unlike isClickable, hasOnClickListeners finds the view whose own listener handles the
		// tap; the click's result is not checked.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	private static View tab(DownLoadActivity downloads, Class<? extends Fragment> type) {
		// Returns the view of the first fragment of that type, failing with its class name when
		// there is none.
		for (Fragment f : downloads.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no tab " + type.getSimpleName());
	}

	/** The downloaded audio file of a program, where the app keeps it. */
	private static File file(int programId) {
		// The saved name comes from the app's getAudioName, applied to the program's audio URL.
		String name = new DownTaskControl(RuntimeEnvironment.getApplication()).getAudioName(AUDIO + programId + ".wav");
		return new File(SystemInfo.PAHT_AUDIOS_DOWN, name);
	}

	private static void waitForFile(final int programId) {
		// The wait ends when the file exists, then the UI is given time to catch up.
		waitUntil("the file of " + programId, () -> file(programId).exists());
		settle();
	}
}
