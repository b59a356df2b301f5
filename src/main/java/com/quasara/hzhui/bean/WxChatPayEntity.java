package com.quasara.hzhui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat Pay order signed by the server ("data" of /pay/recharge/wechat). The JSON keys are those
 * of WeChat's app-pay parameters; each field goes to the same-named field of the SDK's PayReq.
 */
public class WxChatPayEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    /**
     * JSON key "package", which is a Java keyword.
     */
    @SerializedName("package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
