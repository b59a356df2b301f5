/*
 * Drives the message, official-topic and push flows through real screens under Robolectric,
 * reusing the tap, type, row and scroll helpers from CommentJobsTest. The first test has one user
 * reply to another user's comment, switches accounts, and follows that reply from the messages
 * list back to its thread. The second posts to an official topic and to one of its posts, then
 * pages through its comment list. The third sends push broadcasts to the application and watches
 * the launcher's red dot. Only the push test adds backend rows, so only it restarts the backend on
 * port 8443 afterwards.
 */
package com.quasara.hzhui.core.comment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.R;
import com.quasara.hzhui.core.main.view.MainFragmentActivity;
import com.quasara.hzhui.core.message.view.MessageActivity;
import com.quasara.hzhui.core.mine.view.SettingActivity;
import com.quasara.hzhui.core.play.view.AlbumCommentDetailActivity;
import com.quasara.hzhui.core.play.view.PlayActivity;
import com.quasara.hzhui.core.topic.view.OfficialTopicActivity;
import com.quasara.hzhui.core.topic.view.TopicCommentDetailActivity;
import com.quasara.hzhui.core.topic.view.TopicDetailActivity;
import com.quasara.hzhui.view.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

import static com.quasara.hzhui.core.comment.CommentJobsTest.XIAOHONG;
import static com.quasara.hzhui.core.comment.CommentJobsTest.XIAOMING;
import static com.quasara.hzhui.core.comment.CommentJobsTest.openProgram;
import static com.quasara.hzhui.core.comment.CommentJobsTest.root;
import static com.quasara.hzhui.core.comment.CommentJobsTest.row;
import static com.quasara.hzhui.core.comment.CommentJobsTest.scrollToEnd;
import static com.quasara.hzhui.core.comment.CommentJobsTest.tap;
import static com.quasara.hzhui.core.comment.CommentJobsTest.tapRow;
import static com.quasara.hzhui.core.comment.CommentJobsTest.type;
import static org.junit.Assert.assertEquals;

/** Messages, official topics and push; its own backend keeps the seeded comments of 静夜思 in view. */
public class MessageJobsTest extends AppTest {

	@Test
	public void aReplyToAnotherUsersCommentIsInThatUsersMessages() {
		PlayActivity play = openProgram(XIAOHONG);
		tapRow(root(play), "床前明月光，讲得真好。");
		AlbumCommentDetailActivity own = next(AlbumCommentDetailActivity.class);
		// Ten replies go to one comment. After the i-th reply the header should read i + 1,
		// because one reply is already there: i = 1 waits for 全部回复(2) and i = 10 waits for
		// 全部回复(11).
		for (int i = 1; i <= 10; i++) {
			tapRow(root(own), "同感，孩子也爱听。");
			type(own, R.id.et_reply_comment, "第" + i + "条回复");
			waitForText(root(own), "全部回复(" + (i + 1) + ")");
		}
		own.finish();
		// The reply button inside that comment's row opens the program screen's reply field. The
		// waited text shows the reply listed under the comment as replier:text.
		row(root(play), "希望多讲几首李白的诗。").findViewById(R.id.tv_reply).performClick();
		type(play, R.id.et_reply_program, "李白的将进酒也很好");
		waitForText(root(play), "小红:李白的将进酒也很好");

		// A fresh launcher logs 小红 out through Settings and its confirm dialog, then logs in 小明,
		// whose comment was just answered.
		MainFragmentActivity launcher = launch();
		launcher.findViewById(R.id.rb_mine).performClick();
		launcher.findViewById(R.id.iv_right).performClick();
		SettingActivity settings = next(SettingActivity.class);
		settings.findViewById(R.id.tv_outlogin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		logIn(launcher, XIAOMING);
		launcher.findViewById(R.id.rb_index).performClick();
		launcher.findViewById(R.id.iv_message).performClick();
		MessageActivity messages = next(MessageActivity.class);
		// The welcome system message is on screen before the tab switch, so the messages screen
		// has loaded.
		waitForText(root(messages), "欢迎使用本应用！");
		tap(root(messages), "跟帖消息");
		tapRow(root(messages), "回复小明:李白的将进酒也很好");
		AlbumCommentDetailActivity thread = next(AlbumCommentDetailActivity.class);
		waitForText(root(thread), "希望多讲几首李白的诗。");
		waitForText(root(thread), "李白的将进酒也很好");
		// The row's parent is the messages list itself, so the paging check runs on the list that
		// holds the reply.
		aPageThatFailedLoadsOnTheNextScroll((RecyclerView) row(root(messages), "回复小明:李白的将进酒也很好").getParent());
	}

	@Test
	public void aReplyToAnOfficialTopicIsInTheTopic() {
		MainFragmentActivity launcher = launch();
		logIn(launcher, XIAOMING);
		launcher.findViewById(R.id.rb_index).performClick();
		launcher.findViewById(R.id.ll_official).performClick();
		OfficialTopicActivity topics = next(OfficialTopicActivity.class);
		tapRow(root(topics), "新课上线：论语精讲");
		TopicDetailActivity topic = next(TopicDetailActivity.class);
		// A seeded post must be shown before typing, so the topic detail has finished loading.
		waitForText(root(topic), "已经订阅了！");
		type(topic, R.id.et_reply_comment, "第一期听完了，很受用");
		// The new post is looked for only after the list is scrolled to its end.
		scrollToEnd(topic, R.id.lv_topic_comment_all);
		waitForText(root(topic), "第一期听完了，很受用");
		tapRow(root(topic), "第一期听完了，很受用");
		TopicCommentDetailActivity unanswered = next(TopicCommentDetailActivity.class);
		// A post nobody has answered shows 暂无回复 instead of a reply list.
		waitForText(root(unanswered), "暂无回复");
		unanswered.finish();

		tapRow(root(topic), "已经订阅了！");
		TopicCommentDetailActivity post = next(TopicCommentDetailActivity.class);
		// The seeded post starts with one reply, so one more makes the header read 全部回复(2).
		waitForText(root(post), "全部回复(1)");
		type(post, R.id.et_reply_comment, "一起学习吧");
		waitForText(root(post), "全部回复(2)");
		pullWhileTheServerIsDown(post.findViewById(R.id.ptrLayout_discuss_detail));

		for (int i = 1; i <= 9; i++) {
			type(topic, R.id.et_reply_comment, "第" + i + "条跟帖");
		}
		// One seeded post, the one typed above and nine more make 11. The test waits for that
		// exact count before paging.
		waitUntil("11 posts", () -> "11".equals(((TextView) topic.findViewById(R.id.reply_count)).getText().toString()));
		RecyclerView rv = (RecyclerView) topic.findViewById(R.id.lv_topic_comment_all);
		aPageThatFailedLoadsOnTheNextScroll(rv);
		// After the failed-page check, scrolling down 2000 px brings the last typed post into
		// view.
		rv.scrollBy(0, 2000);
		waitForText(rv, "第9条跟帖");
	}

	@Test
	public void aPushMarksTheRedDotAndOpenedStartsTheMessages() throws Exception {
		MainFragmentActivity launcher = launch();
		View dot = launcher.findViewById(R.id.v_red_round);
		// The dot starts hidden, so the later VISIBLE check can only come from the broadcast.
		assertEquals(View.GONE, dot.getVisibility());
		// The broadcast carries the push SDK's received-notification action with the app's package
		// as category. Its extra holds the JSON payload as a string.
		Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").addCategory("com.quasara.hzhui")
				.putExtra("cn.jpush.android.EXTRA", "{\"inter\":1,\"comment_id\":1,\"title\":\"新回复\",\"content\":\"有人回复了你\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(received);
		// settle lets the main looper deliver the broadcast before the dot is checked.
		settle();
		assertEquals(View.VISIBLE, dot.getVisibility());

		// putExtras copies the received intent's extras, so the opened broadcast carries the same
		// payload.
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.quasara.hzhui")
				.putExtras(received);
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		settle();
		MessageActivity messages = next(MessageActivity.class);
		waitForText(root(messages), "欢迎使用本应用！");
		// Opening the messages hides the dot again.
		assertEquals(View.GONE, dot.getVisibility());

		try {
			for (int i = 1; i <= 10; i++) {
				// Ten system messages on top of the seeded welcome give the list rows to page
				// through once a refresh reloads it.
				backend.addSystemMessage("第" + i + "条通知");
			}
			((PtrFrameLayout) messages.findViewById(R.id.ptrLayout_play_record)).autoRefresh();
			aPageThatFailedLoadsOnTheNextScroll((RecyclerView) row(root(messages), "第10条通知").getParent());
		} finally {
			// the other tests see the seed's system messages only
			backend.stop();
			// The backend field is shared by the tests, so it must point at the newly started
			// server.
			backend = BackendServer.start(8443);
		}
	}
}
