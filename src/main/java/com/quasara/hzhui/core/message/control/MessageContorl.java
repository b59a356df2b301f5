/*
 * Fetches pages of system or topic messages in the background for the message fragments, and
 * restores their cached copies. Each instance is bound to one fragment and keeps that fragment's
 * Context; the other fragment field stays null, so only the bound fragment's methods can be used.
 * A fetch runs MessageFactory in the background step of AsyncTaskEmulate. It then hands the result
 * map to the fragment's onLoadComplete, or toasts its msg and reports failure through stopRefresh.
 * The cache loaders read a per-user JSON string and pass the parsed object, or an empty one, to
 * onLoadCache.
 */
package com.quasara.hzhui.core.message.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.quasara.hzhui.base.httputil.JsonUtils;
import com.quasara.hzhui.base.httputil.RetStatus;
import com.quasara.hzhui.bean.MessageObj;
import com.quasara.hzhui.bean.TopicMessageObj;
import com.quasara.hzhui.core.message.view.fragment.SystemMessageFragment;
import com.quasara.hzhui.core.message.view.fragment.TopicMessageFragment;
import com.quasara.hzhui.factory.MessageFactory;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.StringUtil;
import com.quasara.hzhui.util.async.AsyncTaskEmulate;
import com.quasara.hzhui.util.component.ToastUtil;
import com.quasara.hzhui.util.image.DataCacheUtil;

import java.lang.reflect.Type;
import java.util.Map;

public class MessageContorl {

    private static final String TAG = MessageContorl.class.getSimpleName();

    private Context mContext;

    private SystemMessageFragment systemMessageFragment;
    private TopicMessageFragment topicMessageFragment;

    /**
     * Binds to the system message fragment and reads its Context now. getSystemMessageData and
     * loadSystemMessageCache rely on both.
     */
    public MessageContorl(SystemMessageFragment activity) {
        this.systemMessageFragment = activity;
        this.mContext = systemMessageFragment.getContext();
    }

    /**
     * Binds to the topic message fragment; only the topic methods work on such an instance.
     */
    public MessageContorl(TopicMessageFragment activity) {
        this.topicMessageFragment = activity;
        this.mContext = topicMessageFragment.getContext();
    }

    public void getSystemMessageData(final int page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new MessageFactory().getSystemMessageData(mContext, page);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> result) {
                // Any other status counts as a failure: the server's msg is toasted and the
                // fragment is told the load failed, with no retry toast and no reload.
                if (RetStatus.isAccessServiceSucess(result)) {
                    systemMessageFragment.onLoadComplete(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext,
                            (String) result.get("msg"));
                    systemMessageFragment.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    public void loadSystemMessageCache() {
        MessageObj obj = new MessageObj();
        // The key joins a fixed prefix with the current user id, so each user keeps a separate
        // cache.
        String Cache = DataCacheUtil.get(mContext, "system_message_cache" + HzhuiSp.getUserId(mContext));
        // With no cached text, obj stays a new empty MessageObj, so onLoadCache still gets an
        // object.
        if (!StringUtil.isEmpty(Cache)) {
            Type type = new TypeToken<MessageObj>() {
            }.getType();
            obj = (MessageObj) JsonUtils.parseJson2Object(Cache, type);
        }

        systemMessageFragment.onLoadCache(obj);
    }

    public void getTopicMessageData(final int page) {
        AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

            @Override
            public Void call() {
                return null;
            }
        }, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

            @Override
            public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
                Map<String, Object> result = new MessageFactory().getTopicMessageData(mContext, page);
                return result;
            }
        }, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

            @Override
            public void handle(Map<String, Object> result) {
                // Unlike the system fetch, a login failure is also passed to onLoadComplete,
                // leaving that case to the fragment.
                if (RetStatus.isAccessServiceSucess(result) || RetStatus.isLoginFail(result)) {
                    topicMessageFragment.onLoadComplete(result);
                } else {
                    ToastUtil.ToastLengthShort(mContext,
                            (String) result.get("msg"));
                    topicMessageFragment.stopRefresh(false, false, false);
                }
            }
        }, null);
    }

    public void loadTopicMessageCache() {
        TopicMessageObj obj = new TopicMessageObj();
        // Uses the same per-user key scheme as the system cache, with its own prefix.
        String Cache = DataCacheUtil.get(mContext, "topic_message_cache" + HzhuiSp.getUserId(mContext));
        if (!StringUtil.isEmpty(Cache)) {
            Type type = new TypeToken<TopicMessageObj>() {
            }.getType();
            obj = (TopicMessageObj) JsonUtils.parseJson2Object(Cache, type);
        }

        topicMessageFragment.onLoadCache(obj);
    }
}
