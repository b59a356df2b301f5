/*
 * Calls the app's factory classes directly against the backend on port 8443, without screens. Each
 * answer is a map whose "data" holds the parsed object and whose "code" holds the status, read
 * through RetStatus. The tests cover a category list, a log-in followed by a comment that is read
 * back, refusal of a wrong code and of a call without a token, and the connection state when the
 * backend is stopped.
 */
package com.quasara.hzhui.factory;

import android.content.Context;

import com.quasara.hzhui.AppTest;
import com.quasara.hzhui.base.httputil.HttpRetStatus;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.CategoryEntity;
import com.quasara.hzhui.bean.CommentEntity;
import com.quasara.hzhui.bean.CommentObjEntity;
import com.quasara.hzhui.bean.UserInfoEntity;
import com.quasara.hzhui.util.HzhuiSp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's own factories against the backend replacement: parsed answers, state kept, error states. */
public class BackendAnswersTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	@SuppressWarnings("unchecked")
	public void categoriesArriveParsed() {
		// A successful answer holds the parsed category list under "data".
		Map<String, Object> answer = new CategoryFactory().getCategoryFragment(context);
		assertTrue(RetStatus.isAccessServiceSucess(answer));
		List<CategoryEntity> categories = (List<CategoryEntity>) answer.get("data");
		assertFalse(categories.isEmpty());
		// The last category has a first part and a non-empty second part.
		assertNotNull(categories.get(categories.size() - 1).first);
		assertFalse(categories.get(categories.size() - 1).second.isEmpty());
	}

	@Test
	public void aLoggedInUsersCommentIsReadBack() {
		String phone = "13800000002";
		LoginFactory login = new LoginFactory();
		// The code is sent first, then read back from the backend, as the user would read the SMS.
		assertTrue(RetStatus.isAccessServiceSucess(login.SendVerificationCode(context, phone)));
		Map<String, Object> answer = login.StartLogin(context, phone, backend.lastSmsCode(phone));
		UserInfoEntity user = (UserInfoEntity) answer.get("data");
		assertTrue(RetStatus.isAccessServiceSucess(answer));
		assertFalse(user.token.isEmpty());
		// Saving the token in the app's preferences makes the next calls run as this user.
		HzhuiSp.setTokenStringValue(context, user.token);

		ProgramInfoFactory programs = new ProgramInfoFactory();
		assertTrue(RetStatus.isAccessServiceSucess(programs.commitReplyProgram(context, 101, 10101, "第一讲讲得很清楚")));
		CommentObjEntity comments = (CommentObjEntity) programs.getCommentData(context, 1, 10101).get("data");
		boolean found = false;
		for (CommentEntity comment : comments.list) {
			// Each comment is checked; it matches only when both its text and its nickname fit.
			found |= "第一讲讲得很清楚".equals(comment.content) && user.nickname.equals(comment.nickname);
		}
		assertTrue(found);
	}

	@Test
	public void aWrongCodeAndAMissingLoginAreRefused() {
		LoginFactory login = new LoginFactory();
		login.SendVerificationCode(context, "13800000003");
		// "000000x" is not the code the backend sent, so log-in fails.
		assertFalse(RetStatus.isAccessServiceSucess(login.StartLogin(context, "13800000003", "000000x")));

		// With an empty token, posting a comment is answered as a failed log-in.
		HzhuiSp.setTokenStringValue(context, "");
		Map<String, Object> answer = new ProgramInfoFactory().commitReplyProgram(context, 101, 10101, "没有登录的评论");
		assertTrue(RetStatus.isLoginFail(answer));
	}

	@Test
	public void aStoppedBackendGivesTheConnectionState() throws Exception {
		backend.stop();
		try {
			Map<String, Object> answer = new CategoryFactory().getCategoryFragment(context);
			assertFalse(RetStatus.isAccessServiceSucess(answer));
			// The stopped server surfaces as HttpRetStatus.ConnectException under "code".
			assertEquals(HttpRetStatus.ConnectException, answer.get("code"));
		} finally {
			// A new backend is started on 8443 and stored in the field, so later tests have one.
			backend = BackendServer.start(8443);
		}
	}
}
