/*
 * Shows a bottom popup with "chat", "Moments" and "cancel" choices, and sends web page, music or
 * image messages through the WeChat open SDK. Both show methods inflate the same layout, dim the
 * host window while the popup is open, and restore full opacity when it is dismissed by any path.
 * Each share button calls wechatShare or wechatShareAudio with flag 0 or 1 and then closes the
 * popup. Every share method builds and sends its message on a new thread, because the thumbnail or
 * image may be downloaded with loadBitmap. The context must be an Activity, since
 * setBackgroundAlpha casts it to reach the window.
 */
package com.quasara.hzhui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quasara.hzhui.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SharePopupWindow {
    /**
     * Replaced on each show call; the button handlers dismiss whatever popup this field holds at
     * the moment they are clicked.
     */
    private PopupWindow mPopWindow;
    /**
     * Must be an Activity: setBackgroundAlpha casts it to get the window.
     */
    private Context mContext;
    private IWXAPI wxApi;

    public SharePopupWindow(Context context){
        mContext = context;
        // The API handle is created and registered with the same app id on every construction,
        // before any share method can run.
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void showSharePopupWindow(View rootview, final String share_url, final String title, final String content,
            final String img_url, final int type){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null );
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is shown.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it together with
        // setOutsideTouchable.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setContentView(contentView);

        LinearLayout mLl_weixin = (LinearLayout) contentView.findViewById(R.id.ll_share_to_chat);
        LinearLayout mLl_friendcircle = (LinearLayout) contentView.findViewById(R.id.ll_share_to_circle);
        TextView mTv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        // Dims the host window to 70% before showing; the dismiss listener below restores it to 1,
        // covering buttons, back and outside taps alike.
        setBackgroundAlpha(0.7f);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        mLl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 sends to a chat session.
                wechatShare(0,share_url,title,content,img_url,type);
                mPopWindow.dismiss();
            }
        });
        mLl_friendcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 sends to the Moments timeline.
                wechatShare(1,share_url,title,content,img_url,type);
                mPopWindow.dismiss();
            }
        });
        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * Works like showSharePopupWindow but shares a music message: share_audio is the playable
     * audio URL and share_url is the page the card opens.
     */
    public void showShareAudioPopupWindow(View rootview, final String share_audio, final String share_url,
            final String title, final String content, final String img_url, final int type){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null );
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setContentView(contentView);

        LinearLayout mLl_weixin = (LinearLayout) contentView.findViewById(R.id.ll_share_to_chat);
        LinearLayout mLl_friendcircle = (LinearLayout) contentView.findViewById(R.id.ll_share_to_circle);
        TextView mTv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);

        setBackgroundAlpha(0.7f);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        mLl_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShareAudio(0,share_audio,share_url,title,content,img_url,type);
                mPopWindow.dismiss();
            }
        });
        mLl_friendcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatShareAudio(1,share_audio,share_url,title,content,img_url,type);
                mPopWindow.dismiss();
            }
        });
        mTv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
    }


    /**
     * 微信分享 （网页）
     *
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     * @param type(0:使用应用图标作为缩略图，其它：使用img_url图片)
     */
    public void wechatShare(final int flag, final String share_url, final String title, final String content,
            final String img_url, final int type) {
        // Runs off the main thread because loadBitmap does network I/O, which Android refuses on
        // the UI thread; sendReq is therefore also called from this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = share_url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;
                Bitmap thumb = null;
                // Type 0 uses the bundled logo. Any other type downloads img_url; if the download
                // throws or decodes to null, thumb stays null and is passed to setThumbImage as
                // null.
                if (type == 0) {
                    thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo);
                } else {
                    try {
                        Bitmap downloaded = loadBitmap(img_url);
                        if (downloaded != null) {
                            // Scales to exactly 120 by 150 pixels without keeping the aspect
                            // ratio, so a 600x600 image becomes 120x150.
                            thumb = Bitmap.createScaledBitmap(downloaded, 120, 150, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                msg.setThumbImage(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds tags the request so a response can be matched
                // to it.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // Only flag 0 goes to a chat; any other value, for example 2, posts to the
                // timeline.
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        }).start();

    }


    /**
     * 微信分享 （音频）
     *
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     * @param type(0:使用应用图标作为缩略图，其它：使用img_url图片)
     */
    public void wechatShareAudio(final int flag, final String share_audio, final String share_url, final String title,
            final String content, final String img_url, final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXMusicObject music = new WXMusicObject();
                // musicUrl is the page opened from the card, while musicDataUrl is the audio
                // stream itself.
                music.musicUrl = share_url;
                music.musicDataUrl = share_audio;
                WXMediaMessage msg = new WXMediaMessage(music);
                msg.title = title;
                msg.description = content;
                Bitmap thumb = null;
                if (type == 0) {
                    thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo);
                } else {
                    try {
                        Bitmap downloaded = loadBitmap(img_url);
                        if (downloaded != null) {
                            thumb = Bitmap.createScaledBitmap(downloaded, 120, 150, true);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                msg.setThumbImage(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The "music" suffix keeps audio share transactions apart from the other kinds,
                // which use the bare timestamp.
                req.transaction = System.currentTimeMillis() + "music";
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        }).start();

    }


    /**
     * 微信分享 （分享图片）
     *
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     */
    public void wechatShareImg(final int flag,String imgUrl) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String mImgUrl = imgUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb = null;
                try {
                    // The full downloaded image is sent unscaled. On IOException the bitmap stays
                    // null and is still wrapped in the WXImageObject.
                    thumb = loadBitmap(mImgUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                WXImageObject imgObj = new WXImageObject(thumb);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        }).start();
    }

    /**
     * 微信分享 （分享图片）
     *
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     */
    public void wechatShareImg(final int flag,final Bitmap mImg) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The caller's bitmap is used as given, with no download or scaling.
                WXImageObject imgObj = new WXImageObject(mImg);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        }).start();
    }

    /**
     * Opens the URL, decodes its stream and closes it in finally, even if decoding fails.
     * Non-image data yields null, and IOException propagates to the share methods, which log it.
     */
    private static Bitmap loadBitmap(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * 设置屏幕透明度
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // alpha applies to the whole host window; a context that is not an Activity throws
        // ClassCastException here.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
