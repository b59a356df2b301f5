/*
 * Runs the topic-list, topic-detail, comment-detail and reply requests through AsyncTaskEmulate,
 * then hands each result back to the activity that built this controller. Each request has a no-op
 * prepare step, a background step that calls OfficialTopicFactory with the stored context, and a
 * post step that checks the result map with RetStatus. On success the map goes to the screen; on
 * failure its "msg" entry is shown as a toast. Each constructor sets mContext and one activity
 * field, so each method works only for the screen type it calls back.
 */
package com.quasara.hzhui.core.topic.contorl;

import android.content.Context;

import com.quasara.hzhui.R;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.core.topic.view.OfficialTopicActivity;
import com.quasara.hzhui.core.topic.view.TopicCommentDetailActivity;
import com.quasara.hzhui.core.topic.view.TopicDetailActivity;
import com.quasara.hzhui.factory.OfficialTopicFactory;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;

import java.util.Map;

public class OfficialTopicContorl {

    private static final String TAG = OfficialTopicContorl.class.getSimpleName();

    /**
     * Set by every constructor and used for the factory calls and toasts; of the activity fields,
     * only the one passed to the constructor is non-null.
     */
    private Context mContext;
    private OfficialTopicActivity mActivity;
    private TopicDetailActivity detailActivity;
    TopicCommentDetailActivity commentDetailActivity ;

    public OfficialTopicContorl(OfficialTopicActivity activity) {
        mActivity = activity;
        mContext = mActivity;
    }

    public OfficialTopicContorl(TopicDetailActivity activity) {
        detailActivity = activity;
        mContext = detailActivity ;
    }

    public OfficialTopicContorl(TopicCommentDetailActivity activity) {
        commentDetailActivity = activity ;
        mContext = commentDetailActivity ;
    }

    /**
     * Loads one page of the topic list; needs the OfficialTopicActivity constructor, since only it
     * sets mActivity.
     */
    public void getTopicData(final int page) {


        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {

                // A new factory is made per request; the returned map carries the status RetStatus
                // checks, "msg" on failure and the payload the screen reads on success.
                Map<String, Object> result = new OfficialTopicFactory().getOfficialTopicData(mContext, page);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {

                if (RetStatus.isAccessServiceSucess(result)) {
                    mActivity.onLoadComplete(result);
                } else {
                    // The "msg" entry is cast to String and shown, and stopRefresh(false, false,
                    // false) closes the pull header as failed, with no retry prompt and no auto
                    // reload.
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    mActivity.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * Loads one page of the detail for topic id; needs the TopicDetailActivity constructor, since
     * only it sets detailActivity.
     */
    public void getTopicDetailData(final int id, final int page) {


        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {

                Map<String, Object> result = new OfficialTopicFactory().getTopicDetailData(mContext, id, page);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {

                if (RetStatus.isAccessServiceSucess(result)) {
                    detailActivity.onLoadComplete(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    detailActivity.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * Loads one page under comment_id; needs the TopicCommentDetailActivity constructor, since
     * only it sets commentDetailActivity.
     */
    public void getTopicCommentDetailData(final int comment_id, final int page) {


        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {

                Map<String, Object> result = new OfficialTopicFactory().getTopicCommentDetailData(mContext, comment_id, page);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {

                // Like the two loads above, a failure shows the message and closes the refresh
                // as unsuccessful.
                if (RetStatus.isAccessServiceSucess(result)) {
                    commentDetailActivity.onLoadComplete(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    commentDetailActivity.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    /**
     * Posts content as a reply. reply_type 1 sends the outcome to detailActivity and any other
     * value sends it to commentDetailActivity, so the caller must pass the value that matches the
     * screen this controller was built with.
     */
    public void commitReplyTopic(final int thread_id, final int parent_id, final int reply_type, final int parent_comment_id,
                                 final int comment_member_id, final String content) {


        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {

                Map<String, Object> result = new OfficialTopicFactory().commitReplyTopic(mContext,
                        thread_id,parent_id, reply_type, parent_comment_id, comment_member_id, content);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
            @Override
            public void handle(Map<String, Object> result) {

                // Success shows the reply-succeeded string and asks the screen to reload with
                // commitRefresh; failure shows the server message instead. Both outcomes set the
                // screen's is_reporting flag back to false.
                if (RetStatus.isAccessServiceSucess(result)) {

                    ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_reply_succes));
                    if (reply_type == 1 ){
                        detailActivity.commitRefresh();
                        detailActivity.is_reporting = false ;
                    }else {
                        commentDetailActivity.commitRefresh();
                        commentDetailActivity.is_reporting = false ;
                    }

                } else {
                    ToastUtil.ToastLengthShort(mContext, (String) result.get("msg"));
                    if (reply_type == 1)
                    detailActivity.is_reporting = false ;
                    else
                        commentDetailActivity.is_reporting = false ;
                }
            }
        }, null);
    }


}
