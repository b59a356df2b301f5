package com.quasara.hzhui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quasara.hzhui.core.login.control.LoginControl;
import com.quasara.hzhui.core.login.view.LoginActivity;
import com.quasara.hzhui.util.component.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives what WeChat hands back (the SDK requires this class name in the package's wxapi
 * folder). It has no layout. A granted login sends the auth code to the server through
 * LoginControl, which closes this screen; a cancelled or denied login and every share answer close
 * it at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // An intent that does not come from WeChat has nothing to handle.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                new LoginControl(this).StartWechatLogin(((SendAuth.Resp) resp).code);
            } else {
                // Lets the login screen accept a new attempt.
                if (LoginActivity.instance != null) {
                    LoginActivity.instance.onLoginComplete(false);
                }
                finish();
            }
        } else {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtil.ToastLengthShort(this, "分享成功");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtil.ToastLengthShort(this, "分享已取消");
            } else {
                ToastUtil.ToastLengthShort(this, "分享失败");
            }
            finish();
        }
    }
}
