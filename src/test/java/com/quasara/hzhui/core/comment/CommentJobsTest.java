/*
 * Tests program comments, comment threads, likes and album discussions end to end under
 * Robolectric, logging in with one of two phone numbers before acting. The helpers find views by
 * the text they show, waiting for it first. They then climb from that text to the enclosing list
 * row or click-handling view, and call settle after each action. openProgram holds the shared
 * setup: Wi-Fi, a media source registered for the shadow player, login, then the home, album and
 * player screens in turn. The cache test stops the backend, then restarts it on port 8443 in a
 * finally block and reassigns the shared backend field.
 */
package com.quasara.hzhui.core.comment;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.discuss.view.AlbumDiscussActivity;
import com.quasara.hzhui.core.discuss.view.AlbumDiscussDetailActivity;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.play.view.AlbumActivty;
import com.quasara.hzhui.core.play.view.AlbumAllCommentListActivity;
import com.quasara.hzhui.core.play.view.AlbumCommentDetailActivity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Comments on programs and album discussions; MessageJobsTest uses the helpers here. */
public class CommentJobsTest extends AppTest {

	/**
	 * These are the phone numbers used to log in; the thread test expects the first to appear as
	 * 小明 in reply hints.
	 */
	static final String XIAOMING = "13800000001", XIAOHONG = "13800000002";

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps the cover above an album's title on the Hot tab. */
	static void tapCover(View root, String title) {
		((ViewGroup) waitForText(root, title).getParent()).getChildAt(0).performClick();
	}

	/** The list row (a RecyclerView child) that shows this text. */
	static View row(View root, String text) {
		// waitForText returns the view showing the text, so the climb starts only once that text
		// is on screen.
		View v = waitForText(root, text);
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the view around this text that takes the tap (a tab, a button). */
	static void tap(View root, String text) {
		View v = waitForText(root, text);
		// Unlike BrowseTest.tap, this climbs until a view has a click listener attached, not
		// merely one marked clickable, so the text must lie under such a view.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	static void tapRow(View root, String text) {
		// The whole row gets the click, as when a user taps anywhere on it.
		row(root, text).performClick();
		settle();
	}

	/** The user scrolls a list to its end. */
	static void scrollToEnd(Activity a, int list) {
		RecyclerView rv = (RecyclerView) a.findViewById(list);
		// This jumps straight to the last position the adapter holds rather than scrolling by
		// pixels, so the adapter must already be set.
		rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
		settle();
	}

	static void type(Activity a, int input, String text) {
		((EditText) a.findViewById(input)).setText(text);
		// Every screen used with type sends through a view with id tv_report, so one id serves the
		// player, thread and discussion inputs.
		a.findViewById(R.id.tv_report).performClick();
		settle();
	}

	static String input(Activity a, int input) {
		return ((EditText) a.findViewById(input)).getText().toString();
	}

	/** Logged in, the user opens the free album 唐诗入门 from Hot and taps its program 静夜思 on Wi-Fi. */
	static PlayActivity openProgram(String phone) {
		onWifi();
		// The source URL points at the backend's port 8443. MediaInfo gives it a 6000 ms duration
		// and no preparation delay, so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://localhost:8443/media.example/audio/10101.wav"),
				new ShadowMediaPlayer.MediaInfo(6000, 0));
		hostPlayback();
		MainFragmentActivity launcher = launch();
		logIn(launcher, phone);
		// rb_index switches the launcher to the tab where the album covers are found.
		launcher.findViewById(R.id.rb_index).performClick();
		tapCover(root(launcher), "唐诗入门");
		AlbumActivty album = next(AlbumActivty.class);
		tapRow(root(album), "静夜思");
		PlayActivity play = next(PlayActivity.class);
		// The user waits a moment: the player shows a program cached by an earlier play half a second later.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForText(root(play), "回复"); // the comments are in
		return play;
	}

	static int commentCount(PlayActivity play) {
		String s = ((TextView) play.findViewById(R.id.tv_comment)).getText().toString();
		// This takes the number between the first '(' and ')', so 评论(3) gives 3; the label must
		// contain both brackets.
		return Integer.parseInt(s.substring(s.indexOf('(') + 1, s.indexOf(')')));
	}

	/** The user comments on the program until it has this many comments. */
	static void commentUntil(PlayActivity play, int count) {
		// The loop starts at the current count and posts one comment for each one missing. Going
		// from 2 to 4, it posts 第2条评论 and waits for 评论(3), then posts 第3条评论 and waits for 评论(4).
		// If the count is already at or above the target, nothing is posted.
		for (int n = commentCount(play); n < count; n++) {
			type(play, R.id.et_reply_program, "第" + n + "条评论");
			waitForText(root(play), "评论(" + (n + 1) + ")");
		}
	}

	@Test
	public void aCommentOnAProgramIsInItsListAndCountAndRepliesAreInItsThread() {
		PlayActivity play = openProgram(XIAOMING);
		int count = commentCount(play);
		type(play, R.id.et_reply_program, "床前明月光，疑是地上霜");
		// The count label rising by one shows the comment was accepted.
		waitForText(root(play), "评论(" + (count + 1) + ")");

		tapRow(root(play), "床前明月光，疑是地上霜");
		AlbumCommentDetailActivity thread = next(AlbumCommentDetailActivity.class);
		type(thread, R.id.et_reply_comment, "举头望明月");
		waitForText(root(thread), "全部回复(1)");
		tapRow(root(thread), "举头望明月"); // a reply to that reply
		// Tapping a reply addresses its author: the hint names 小明, who posted it, and the next
		// reply is shown prefixed with 回复小明:.
		assertEquals("@小明", ((EditText) thread.findViewById(R.id.et_reply_comment)).getHint().toString());
		type(thread, R.id.et_reply_comment, "低头思故乡");
		waitForText(root(thread), "回复小明:低头思故乡");
		waitForText(root(thread), "全部回复(2)");
	}

	@Test
	public void aTextShorterThanThreeCharactersAfterTrimIsRefused() {
		PlayActivity play = openProgram(XIAOMING);
		int count = commentCount(play);
		type(play, R.id.et_reply_program, "  好诗 ");
		// The length check runs after trimming, and 好诗 alone is two characters, below three. The
		// input box keeps the untrimmed text.
		assertEquals("请至少回复3个字符", ShadowToast.getTextOfLatestToast());
		assertEquals("  好诗 ", input(play, R.id.et_reply_program));
		// A fresh player built from the same intent must show the old count, which shows nothing
		// was stored.
		PlayActivity again = Robolectric.buildActivity(PlayActivity.class, play.getIntent()).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForText(root(again), "评论(" + count + ")");
	}

	@Test
	public void allCommentsAThreadAndALikeThatCountsOnce() {
		PlayActivity play = openProgram(XIAOHONG);
		commentUntil(play, 4);
		play.findViewById(R.id.tv_more).performClick();
		AlbumAllCommentListActivity all = next(AlbumAllCommentListActivity.class);
		scrollToEnd(all, R.id.lv_comment_all);
		tapRow(root(all), "希望多讲几首李白的诗。");
		AlbumCommentDetailActivity thread = next(AlbumCommentDetailActivity.class);
		TextView likes = (TextView) row(root(thread), "希望多讲几首李白的诗。").findViewById(R.id.tv_like_count);
		int before = Integer.parseInt(likes.getText().toString());
		View like = row(root(thread), "希望多讲几首李白的诗。").findViewById(R.id.iv_like);
		// Two clicks with no settle between them must raise the like count by one, not two.
		like.performClick();
		like.performClick();
		settle();
		assertEquals(String.valueOf(before + 1), likes.getText().toString());
		// Rebuilding the thread from its intent reloads it, so the count checked here is the
		// stored one, not just the one drawn.
		AlbumCommentDetailActivity reopened = Robolectric.buildActivity(AlbumCommentDetailActivity.class, thread.getIntent()).setup().get();
		settle();
		TextView stored = (TextView) row(root(reopened), "希望多讲几首李白的诗。").findViewById(R.id.tv_like_count);
		assertEquals(String.valueOf(before + 1), stored.getText().toString());
		// all is still alive beneath the thread screen, so its pull-to-refresh can still be tried
		// with the server down.
		pullWhileTheServerIsDown(all.findViewById(R.id.ptrLayout_comment_all));
	}

	@Test
	public void allCommentsShowFromTheirOwnCacheWithTheBackendStopped() throws Exception {
		PlayActivity play = openProgram(XIAOMING);
		commentUntil(play, 4);
		settle();
		// This is the key of the player's comment cache for program 10101, the same id as in the
		// media URL, and for this user.
		String key = "program_comment_cache" + 10101 + HzhuiSp.getUserId(play);
		String playCache = DataCacheUtil.get(play, key);
		play.findViewById(R.id.tv_more).performClick();
		AlbumAllCommentListActivity all = next(AlbumAllCommentListActivity.class);
		scrollToEnd(all, R.id.lv_comment_all);
		waitForText(root(all), "床前明月光，讲得真好。");
		settle();
		// Opening the full list must leave the player's cache unchanged.
		assertEquals(playCache, DataCacheUtil.get(play, key));

		// With the backend stopped, a rebuilt list can show the comment only from what it cached
		// before.
		backend.stop();
		try {
			AlbumAllCommentListActivity again = Robolectric.buildActivity(AlbumAllCommentListActivity.class, all.getIntent()).setup().get();
			scrollToEnd(again, R.id.lv_comment_all);
			waitForText(root(again), "床前明月光，讲得真好。");
		} finally {
			// The server restarts on its usual port for the tests that follow, even when an
			// assertion above fails.
			backend = BackendServer.start(8443);
		}
	}

	@Test
	public void anAlbumDiscussionIsPostedLikedRepliedToAndDeletedByItsAuthor() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, XIAOMING);
		launcher.findViewById(R.id.rb_index).performClick();
		tapCover(root(launcher), "唐诗入门");
		AlbumActivty album = next(AlbumActivty.class);
		album.findViewById(R.id.ll_discuss).performClick();
		AlbumDiscussActivity discuss = next(AlbumDiscussActivity.class);
		type(discuss, R.id.et_reply_comment, "五言绝句怎么背得快？");
		View mine = row(root(discuss), "五言绝句怎么背得快？");
		mine.findViewById(R.id.iv_like).performClick();
		settle();
		// A new discussion starts with no likes, so one tap gives 1.
		assertEquals("1", ((TextView) mine.findViewById(R.id.tv_like_count)).getText().toString());

		tapRow(root(discuss), "五言绝句怎么背得快？");
		AlbumDiscussDetailActivity detail = next(AlbumDiscussDetailActivity.class);
		type(detail, R.id.et_reply_comment, "多读几遍就会了");
		waitForText(root(detail), "多读几遍就会了");
		pullWhileTheServerIsDown(detail.findViewById(R.id.ptrLayout_discuss_detail));

		// Finishing the detail screen leaves the discussion list in front, where the author's own
		// row has a delete button.
		detail.finish();
		row(root(discuss), "五言绝句怎么背得快？").findViewById(R.id.iv_delete).performClick();
		settle();
		AlbumDiscussActivity reopened = Robolectric.buildActivity(AlbumDiscussActivity.class, discuss.getIntent()).setup().get();
		// Waiting for the end-of-list tip makes sure the list has loaded, so the absence check
		// below cannot pass just because the screen is still empty.
		waitForText(root(reopened), reopened.getString(R.string.tips_push_load_no_more));
		assertNull(findText(root(reopened), "五言绝句怎么背得快？"));
	}

	@Test
	public void aDiscussionPageThatFailedLoadsOnTheNextScroll() throws Exception {
		MainFragmentActivity launcher = launch();
		logIn(launcher, XIAOMING);
		launcher.findViewById(R.id.rb_index).performClick();
		tapCover(root(launcher), "亲子共读");
		next(AlbumActivty.class).findViewById(R.id.ll_discuss).performClick();
		AlbumDiscussActivity discuss = next(AlbumDiscussActivity.class);
		// Eleven posts are made so that the list needs more than its first page.
		for (int i = 1; i <= 11; i++) {
			type(discuss, R.id.et_reply_comment, "第" + i + "条讨论");
		}
		final RecyclerView rv = (RecyclerView) discuss.findViewById(R.id.lv_comment_all);
		// The newest post, 第11条讨论, shows first; 第1条讨论 is expected only after the retried page and
		// one more scroll.
		waitForText(rv, "第11条讨论");
		aPageThatFailedLoadsOnTheNextScroll(rv);
		rv.scrollBy(0, 2000);
		waitForText(rv, "第1条讨论");
	}
}
