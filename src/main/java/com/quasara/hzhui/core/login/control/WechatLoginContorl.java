/*
 * Starts a WeChat sign-in: weChatLogin creates and registers the SDK API for the app id, then
 * sends an authorization request for the user-info scope.
 */
package com.quasara.hzhui.core.login.control;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quasara.hzhui.core.login.view.LoginActivity;

/**
 * wechat login control
 */
public class WechatLoginContorl
{

    private LoginActivity mContext;
    private IWXAPI api;

    public WechatLoginContorl(LoginActivity context){
        this.mContext = context;
    }

    /**
     * wechat login
     */
    public void weChatLogin(){
        api = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_微信登录";
        // sendReq only dispatches the request; no login result comes back to this method.
        api.sendReq(req);
    }
}
