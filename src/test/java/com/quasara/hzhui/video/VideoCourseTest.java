package com.quasara.hzhui.video;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.pay.view.SureBuysActivity;
import com.quasara.hzhui.core.play.view.video.VideoAllProgramListActivity;
import com.quasara.hzhui.core.play.view.video.VideoPlayActivity;
import com.quasara.hzhui.util.jzvd.JZVideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Watching a video course: the player, its episode strip and list, and auto-next for members. */
public class VideoCourseTest extends AppTest {

	private static final int EPISODE_MS = 5000;

	/** The host's media framework knows the backend's episodes of course 501: 5 s each, first frame at once. */
	@Before
	public void hostPlaysTheBackendsVideo() {
		for (int id = 50101; id <= 50104; id++) {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(EPISODE_MS, 0);
			info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
			ShadowMediaPlayer.addMediaInfo(episodeSource(id), info);
		}
	}

	/** The player's statics outlive a test: the user leaves the player (what its screen's onPause does). */
	@After
	public void leaveThePlayer() {
		JZVideoPlayer.releaseAllVideos();
	}

	private static DataSource episodeSource(int episode) {
		return DataSource.toDataSource("https://localhost:8443/media.example/video/" + episode + ".mp4");
	}

	@Test
	public void aCoursePlaysItsFreeEpisodesAndAsksToBuyTheLockedOnes() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000001");
		VideoPlayActivity video = openCourse(launcher);
		JZVideoPlayerStandard player = (JZVideoPlayerStandard) video.findViewById(R.id.videoplayer);
		assertTrue(texts(video).contains("价格：12.0枣点"));
		assertPlaying(player, 50101);

		tap(findText(video.findViewById(R.id.lv_video), "撇与捺"));
		assertEquals(video.getString(R.string.str_no_pay_please_buy), ShadowToast.getTextOfLatestToast());
		assertPlaying(player, 50101);

		video.findViewById(R.id.tv_read_all).performClick();
		VideoAllProgramListActivity all = next(VideoAllProgramListActivity.class);
		tap(findText(all.findViewById(R.id.lv_video_program), "横与竖"));
		returnResult(all, video);
		assertPlaying(player, 50102);

		pass(EPISODE_MS);
		assertEquals(video.getString(R.string.str_please_buy), ShadowToast.getTextOfLatestToast());
		assertTrue(player.getCurrentUrl().toString().endsWith("/video/50102.mp4"));
	}

	@Test
	public void aMemberGoesOnToTheNextEpisodeWhenOneEnds() {
		backend.setCoins("13800000002", 20);
		MainFragmentActivity launcher = launch();
		logIn(launcher, "13800000002");
		VideoPlayActivity video = openCourse(launcher);
		video.findViewById(R.id.tv_pay_now).performClick();
		SureBuysActivity buy = next(SureBuysActivity.class);
		buy.findViewById(R.id.rl_coin_pay).performClick();
		buy.findViewById(R.id.tv_recharge_sure).performClick();
		waitUntil("the purchase", buy::isFinishing);
		returnResult(buy, video);
		waitUntil("the member's course", () -> video.findViewById(R.id.ll_pay).getVisibility() == View.GONE);
		JZVideoPlayerStandard player = (JZVideoPlayerStandard) video.findViewById(R.id.videoplayer);
		assertPlaying(player, 50101);

		pass(EPISODE_MS);
		assertPlaying(player, 50102);
	}

	/** Home, the Video tab, the calligraphy course: its player opens on the first episode. */
	private static VideoPlayActivity openCourse(MainFragmentActivity launcher) {
		launcher.findViewById(R.id.rb_index).performClick();
		tap(waitForText(launcher.getWindow().getDecorView(), "视频"));
		tap(waitForText(launcher.getWindow().getDecorView(), "书法入门"));
		VideoPlayActivity video = next(VideoPlayActivity.class);
		waitForText(video.findViewById(R.id.tv_album_title), "书法入门");
		return video;
	}

	/** The screen finished with a result; the host hands it to the screen that asked for it. */
	private static void returnResult(android.app.Activity finished, android.app.Activity caller) {
		ShadowActivity shadow = Shadows.shadowOf(finished);
		assertTrue(finished.isFinishing());
		Shadows.shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	/**
	 * The player shows this episode playing. Robolectric draws nothing, so the host's part is done here: the
	 * player's TextureView gets its surface, then a moment passes for the first frame.
	 */
	private static void assertPlaying(JZVideoPlayerStandard player, int episode) {
		assertTrue(player.getCurrentUrl().toString().endsWith("/video/" + episode + ".mp4"));
		if (player.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING) {
			JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
			waitUntil("the episode to start", () -> {
				MediaPlayer started = ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer;
				return started != null && started.isPlaying() && Shadows.shadowOf(started).getDataSource().equals(episodeSource(episode));
			});
			pass(100);
		}
		assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
		assertTrue(JZMediaManager.isPlaying());
	}

	private static void pass(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Taps the view, or the nearest clickable view holding it, as a finger on it would. */
	static void tap(View v) {
		View target = v;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		assertTrue("nothing clickable under " + v, target.performClick());
		settle();
	}
}
