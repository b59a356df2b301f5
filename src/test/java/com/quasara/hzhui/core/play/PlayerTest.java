/*
 * Runs the audio player end to end from the launcher under Robolectric. Before each test, host
 * registers media info for every program under both its stream URL and its cached file path, so
 * ShadowMediaPlayer plays either one for the seeded length, and then calls hostPlayback. Tests
 * reach PlayActivity by tapping home, album and program rows. They check playback through the
 * MediaPlayer of the activity's Player, read by reflection, and move time forward by idling the
 * main looper through idle and await. nextPlayer stores the player's controller in the player
 * field, so a test can destroy the player and then reopen it.
 */
package com.quasara.hzhui.core.play;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.down.control.DownTaskControl;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.control.Player;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.view.LockPlayActivity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.core.play.view.PlayRecordActivity;
import com.quasara.hzhui.receiver.HeadsetButtonReceiver;
import com.quasara.hzhui.service.PhoneListenerService;
import com.quasara.hzhui.service.PlayService;
import com.quasara.hzhui.util.SystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The audio player as a user runs it from the launcher. */
@Config(qualifiers = "h800dp") // a phone's height: an album's program list shows under its header and pay bar
public class PlayerTest extends AppTest {

	/**
	 * Base of every program's stream URL; the program id plus ".wav" is appended, and cached()
	 * derives the copy's path from the same URL.
	 */
	private static final String AUDIO = "https://localhost:8443/media.example/audio/";
	/**
	 * Set by nextPlayer to the latest player opened; tests use it to pause, stop and destroy that
	 * player before reopening it.
	 */
	private ActivityController<PlayActivity> player;

	/**
	 * The host: on Wi-Fi; plays the backend's audio of album 101 and 102's free trial (streamed, or the copy the app cached),
	 * of the seed's lengths; runs PlayService when the player binds it.
	 */
	@Before
	public void host() {
		onWifi();
		// Each pair is a program id and its length in seconds; for example, {10101, 6} gives 静夜思
		// 6000 ms of audio.
		int[][] programs = {{10101, 6}, {10102, 5}, {10103, 7}, {10104, 4}, {10201, 6}};
		for (int[] p : programs) {
			// Duration in milliseconds and a preparation delay of 0, so playback can start without
			// waiting for preparation.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(p[1] * 1000, 0);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + p[0] + ".wav"), info);
			// The cached path gets the same info, so a program played from the copy runs exactly
			// as the stream does.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached(p[0])), info);
		}
		hostPlayback();
	}

	@Test
	public void tappingAFreeProgramPlaysItAndPauseActsOnTheAudio() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		assertEquals("静夜思", text(play, R.id.tv_center_title));
		MediaPlayer mp = media(play);
		plays(play, 10101);
		SeekBar seek = (SeekBar) play.findViewById(R.id.sb_play);
		// idle(2) advances 2.1 s, and the seek bar counts whole seconds, so it reads 2; while
		// paused it stays at 2, and after resuming another 2 s it reads 4.
		idle(2);
		assertEquals(2, seek.getProgress());
		play.findViewById(R.id.iv_play).performClick();
		assertFalse(mp.isPlaying());
		idle(2);
		assertEquals(2, seek.getProgress());
		play.findViewById(R.id.iv_play).performClick();
		assertTrue(mp.isPlaying());
		idle(2);
		assertEquals(4, seek.getProgress());
	}

	@Test
	public void onMobileDataTheAppAsksBeforePlaying() {
		// Makes the active network a connected mobile one, which triggers the app's Wi-Fi-only
		// prompt instead of playback.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
						NetworkInfo.State.CONNECTED));
		tapProgram(open(), "唐诗入门", "静夜思");
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("已开启仅WiFi播放，当前不是WiFi网络，是否使用流量播放？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
		// Nothing has been started while the question is open; only submitting it opens the
		// player.
		assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		ask.findViewById(R.id.submit).performClick();
		playing(nextPlayer(), "静夜思");
	}

	@Test
	public void nextPreviousAndTheEndOfAProgramMoveInListOrder() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		play.findViewById(R.id.iv_play_next).performClick();
		playing(play, "春晓");
		plays(play, 10102);
		play.findViewById(R.id.iv_play_last).performClick();
		playing(play, "静夜思");
		plays(play, 10101);
		// 静夜思 lasts 6 s, so after 6.1 s it has ended and playback has moved on to the next row,
		// 春晓.
		idle(6);
		playing(play, "春晓");
		plays(play, 10102);
	}

	@Test
	public void theProgramListPlaysARowAndSingleModeRepeatsAtTheEnd() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		play.findViewById(R.id.ll_program_list).performClick();
		View list = popup();
		tapRow(waitForText(list, "相思"));
		playing(play, "相思");
		plays(play, 10104);
		play.findViewById(R.id.ll_program_list).performClick();
		list = popup();
		// Two taps cycle the play order to single-track repeat, as the label check confirms.
		list.findViewById(R.id.tv_play_order).performClick();
		list.findViewById(R.id.tv_play_order).performClick();
		assertEquals("单曲循环", ((TextView) list.findViewById(R.id.tv_play_order)).getText().toString());
		// 相思 lasts 4 s; after 4.1 s it restarts instead of moving on, so its position is back
		// under one second.
		idle(4);
		playing(play, "相思");
		plays(play, 10104);
		assertTrue(media(play).getCurrentPosition() < 1000);
	}

	@Test
	public void nextIntoAProgramTheUserHasNotBoughtIsRefusedByTheBackend() {
		PlayActivity play = play(open(), "论语精讲", "学而篇");
		play.findViewById(R.id.iv_play_next).performClick();
		// With no user logged in, the backend refuses the next program with a login prompt, and
		// the current program keeps playing.
		waitUntil("the answer", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(media(play).isPlaying());
		assertEquals("学而篇", text(play, R.id.tv_center_title));
		plays(play, 10201);
	}

	@Test
	public void aTenMinuteSleepTimerPausesPlaybackWhenItRunsOut() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		play.findViewById(R.id.ll_program_list).performClick();
		View list = popup();
		// Single-track repeat keeps the program looping, so only the timer can stop playback in
		// this test.
		list.findViewById(R.id.tv_play_order).performClick();
		list.findViewById(R.id.tv_play_order).performClick();
		play.findViewById(R.id.ll_program_alarm).performClick();
		ListView rows = (ListView) popup().findViewById(R.id.lv_play_alarm);
		assertEquals("10分钟", rows.getAdapter().getItem(2));
		// Row 2 is the 10-minute option, as checked on the adapter just above.
		rows.performItemClick(null, 2, 2);
		// At 9 min 50.1 s the audio still plays; after another 10.1 s the timer has run out and
		// paused it, and it stays paused while the label returns to 定时.
		idle(9 * 60 + 50);
		assertTrue(media(play).isPlaying());
		idle(10);
		assertFalse(media(play).isPlaying());
		idle(10);
		assertFalse(media(play).isPlaying());
		assertEquals("定时", text(play, R.id.tv_alarm_time));
	}

	@Test
	public void theSleepTimerToTheEndOfTheProgramStopsItMovingOn() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		play.findViewById(R.id.ll_program_alarm).performClick();
		ListView rows = (ListView) popup().findViewById(R.id.lv_play_alarm);
		// Row 1 is "play to the end of the current program".
		rows.performItemClick(null, 1, 1);
		assertEquals("播完当前节目", rows.getAdapter().getItem(1));
		// 8.1 s is past the 6 s program; the player stays on 静夜思, paused, showing the play_start
		// icon instead of moving to 春晓.
		idle(8);
		settle();
		assertFalse(media(play).isPlaying());
		assertEquals("静夜思", text(play, R.id.tv_center_title));
		assertEquals(R.mipmap.play_start,
				Shadows.shadowOf(((ImageView) play.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
		assertEquals("定时", text(play, R.id.tv_alarm_time));
	}

	@Test
	public void aLikeReachesTheBackendOnce() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		// Baseline taken from the backend, so the test only checks for an increase of one.
		int likes = backend.programLikes(10101);
		play.findViewById(R.id.rl_program_like).performClick();
		assertEquals("感谢点赞", ShadowToast.getTextOfLatestToast());
		waitUntil("the like", () -> backend.programLikes(10101) == likes + 1);
		play.findViewById(R.id.rl_program_like).performClick();
		// The second tap is refused with a toast, and after settling the backend count is still
		// the baseline plus one.
		assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(likes + 1, backend.programLikes(10101));
	}

	@Test
	public void theLockScreenControlsTheSamePlayback() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		// Turning the screen off starts LockPlayActivity, whose controls drive the same
		// MediaPlayer that the player uses.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		settle();
		// Its cover spins for ever: the display draws frames as the test's clock passes, not ~10 s ahead.
		ShadowChoreographer.setPaused(true);
		LockPlayActivity lock = next(LockPlayActivity.class);
		assertEquals("唐诗入门", text(lock, R.id.tv_album_title));
		assertEquals("静夜思", text(lock, R.id.tv_program_title));
		lock.findViewById(R.id.iv_play).performClick();
		assertFalse(media(play).isPlaying());
		lock.findViewById(R.id.iv_play).performClick();
		assertTrue(media(play).isPlaying());
		lock.findViewById(R.id.iv_play_next).performClick();
		playing(play, "春晓");
		plays(play, 10102);
		assertEquals("春晓", text(lock, R.id.tv_program_title));
	}

	@Test
	public void theHistoryResumesWhereTheUserStoppedAndForgetsADeletedAlbum() {
		MainFragmentActivity launcher = open();
		logIn(launcher, "13800000001");
		PlayActivity play = play(launcher, "唐诗入门", "静夜思");
		// About 3 s of playback, then a pause; the history entry later resumes at position 3 s.
		idle(3);
		play.findViewById(R.id.iv_play).performClick();
		PlayRecordActivity history = history(launcher);
		View row = waitForText(history.getWindow().getDecorView(), "唐诗入门");
		waitForText(history.getWindow().getDecorView(), "上次播放：静夜思");
		tapRow(row);
		PlayActivity resumed = nextPlayer();
		playing(resumed, "静夜思");
		plays(resumed, 10101);
		assertEquals(3, media(resumed).getCurrentPosition() / 1000);
		// Deleting removes the album from the open list and from a freshly opened history as well.
		history.findViewById(R.id.iv_delete).performClick();
		settle();
		assertNull(findText(history.getWindow().getDecorView(), "唐诗入门"));
		assertNull(findText(history(launcher).getWindow().getDecorView(), "唐诗入门"));
	}

	@Test
	public void theNowPlayingDiscReopensTheLastProgramWhereItStopped() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		idle(3);
		play.findViewById(R.id.iv_play).performClick();
		// Destroys the player through its controller so that the disc on a new launcher has to
		// reopen the program on its own; it comes back paused at 3 s.
		player.pause().stop().destroy();
		MainFragmentActivity launcher = open();
		launcher.findViewById(R.id.civ_paly).performClick();
		PlayActivity reopened = nextPlayer();
		await("the program", () -> "静夜思".equals(text(reopened, R.id.tv_center_title)));
		assertFalse(media(reopened).isPlaying());
		reopened.findViewById(R.id.iv_play).performClick();
		playing(reopened, "静夜思");
		plays(reopened, 10101);
		assertEquals(3, media(reopened).getCurrentPosition() / 1000);
	}

	@Test
	public void aPlayedProgramIsCachedAndPlaysFromTheCopyNextTimeWithItsTeacher() {
		MainFragmentActivity launcher = open();
		logIn(launcher, "13800000002");
		play(launcher, "唐诗入门", "静夜思");
		// Waits until the copy's file is larger than 8000 * 6 = 48000 bytes before closing the
		// player.
		waitUntil("the cached copy", () -> new File(cached(10101)).length() > 8000 * 6);
		player.pause().stop().destroy();
		PlayActivity again = play(open(), "唐诗入门", "静夜思");
		// On the second play the data source is the cached path, not the stream URL.
		assertEquals(DataSource.toDataSource(cached(10101)), Shadows.shadowOf(media(again)).getDataSource());
		String teacher = text(again, R.id.tv_teacher_and_category);
		assertTrue(teacher, teacher.startsWith("王老师 "));
		again.findViewById(R.id.iv_play).performClick();
		// The history shows the teacher line with its run of three spaces shown as two.
		waitForText(history(launcher).getWindow().getDecorView(), teacher.replace("   ", "  "));
	}

	@Test
	public void losingAudioFocusForAWhilePausesAndRegainingItResumes() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		// The player's start leaves a PhoneListenerService start request pending; the service is
		// built and started here by hand, and the focus listener is then taken from the last audio
		// focus request the shadow AudioManager recorded.
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.quasara.hzhui.service.phoneListenerservice", started.getAction());
		Robolectric.buildService(PhoneListenerService.class, started).create().startCommand(0, 1);
		AudioManager.OnAudioFocusChangeListener focus = Shadows.shadowOf(
				RuntimeEnvironment.getApplication().getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
		// A transient loss pauses the audio, and a gain resumes it.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(media(play).isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(media(play).isPlaying());
	}

	@Test
	public void aHeadsetPressTogglesPlayAndUnpluggingPauses() {
		PlayActivity play = play(open(), "唐诗入门", "静夜思");
		press();
		assertFalse(media(play).isPlaying());
		press();
		assertTrue(media(play).isPlaying());
		// The becoming-noisy broadcast, as sent on unplugging, pauses playback.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		settle();
		assertFalse(media(play).isPlaying());
	}

	// ---- helpers ----

	/** The launcher, with the poster the app may open at start closed. */
	private static MainFragmentActivity open() {
		MainFragmentActivity launcher = launch();
		// Drains every started-activity intent recorded so far, so a poster the app opened at
		// start is not picked up by a later next() or nextPlayer().
		while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// closed by the user
		}
		return launcher;
	}

	/** Home/Hot: the album's cover, then the program's row; returns the player once it plays. */
	private PlayActivity play(MainFragmentActivity launcher, String album, String program) {
		tapProgram(launcher, album, program);
		PlayActivity play = nextPlayer();
		playing(play, program);
		return play;
	}

	/**
	 * Goes to the home tab and taps the first clickable view under the album title's parent. On
	 * the album screen, it taps what shows 节目 and then the program's row, which starts the player
	 * without waiting for it.
	 */
	private static void tapProgram(MainFragmentActivity launcher, String album, String program) {
		launcher.findViewById(R.id.rb_index).performClick();
		View cover = waitForText(launcher.getWindow().getDecorView(), album);
		clickable((View) cover.getParent()).performClick();
		AlbumActivty albumActivity = next(AlbumActivty.class);
		// tapRow climbs from the matched text up to the first view that has a click listener.
		tapRow(waitForText(albumActivity.getWindow().getDecorView(), "节目"));
		tapRow(waitForText(albumActivity.getWindow().getDecorView(), program));
	}

	/** As next(PlayActivity.class), keeping its controller so a test can close the player. */
	private PlayActivity nextPlayer() {
		// Takes the next started-activity intent, checks that it targets PlayActivity, and then
		// builds the activity from that exact intent so its extras reach it.
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, and player keeps its
		// controller for later teardown.
		player = Robolectric.buildActivity(PlayActivity.class, intent).setup();
		settle();
		return player.get();
	}

	/**
	 * Mine tab, then the play record entry; returns the record screen that this starts.
	 */
	private static PlayRecordActivity history(MainFragmentActivity launcher) {
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.ll_record).performClick();
		return next(PlayRecordActivity.class);
	}

	/** Waits until the player shows this program and plays audio. */
	private static void playing(PlayActivity play, String title) {
		// Both must hold on the same poll: the audio is playing and the centre title already shows
		// this program.
		await(title + " playing", () -> media(play).isPlaying() && title.equals(text(play, R.id.tv_center_title)));
	}

	/** As waitUntil, while the app's time passes too (10 ms a turn): its delayed steps run. */
	private static void await(String what, Callable<Boolean> condition) {
		waitUntil(what, () -> {
			// Each poll advances the main looper 10 ms, so the app's delayed posts can run while
			// the condition is awaited.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return condition.call();
		});
	}

	/** The audio the player plays: this program's, from the backend or the copy the app cached. */
	private static void plays(PlayActivity play, int program) {
		// Reads the string held in the shadow's DataSource private field "dataSource", which is
		// either a URL or a file path.
		String source = ReflectionHelpers.getField(Shadows.shadowOf(media(play)).getDataSource(), "dataSource");
		// Either source passes, because the app may stream or play its cached copy; the failure
		// message shows the actual source.
		assertTrue(source, source.equals(AUDIO + program + ".wav") || source.equals(cached(program)));
	}

	/** Where the app keeps its copy of a played program. */
	private static String cached(int program) {
		// The app's cache directory plus the file name DownTaskControl derives from the stream
		// URL; host registers media info under this path.
		return SystemInfo.PAHT_AUDIOS_CACHE
				+ new DownTaskControl(RuntimeEnvironment.getApplication()).getAudioName(AUDIO + program + ".wav");
	}

	/** One press of the headset's button, delivered as the system delivers it; then its wait for more. */
	private static void press() {
		// A down event and then an up event for KEYCODE_HEADSETHOOK, each sent as an explicit
		// broadcast to HeadsetButtonReceiver.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
					.setClass(RuntimeEnvironment.getApplication(), HeadsetButtonReceiver.class).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, KeyEvent.KEYCODE_HEADSETHOOK)));
		}
		// 1.1 s passes, so the receiver's wait for a further press ends before the test checks the
		// audio.
		idle(1);
	}

	private static View popup() {
		// The most recent popup the app opened; settle() lets its content lay out before the
		// content is searched.
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		settle();
		return popup.getContentView();
	}

	private static MediaPlayer media(PlayActivity play) {
		// Reads PlayActivity's private field "player"; its mediaPlayer is the instance
		// ShadowMediaPlayer drives.
		Player p = ReflectionHelpers.getField(play, "player");
		return p.mediaPlayer;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets the given seconds of playback pass, and a moment more for what is due then. */
	private static void idle(int seconds) {
		// For example, idle(2) advances 2100 ms; the extra 100 ms lets work that is due exactly at
		// the last second run.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
	}

	/** Taps the row that shows this text, as a finger on it does. */
	private static void tapRow(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * Depth-first search in child order: returns v itself if it has a click listener, otherwise
	 * the first such descendant, or null when there is none.
	 */
	private static View clickable(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View c = clickable(g.getChildAt(i));
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}
}
