package com.quasara.hzhui.base.httputil;

/**
 * Result of one HTTP call. state is an HttpRetStatus code (0 = 2xx with a non-empty body, 1 to 8
 * local failures) or the raw HTTP status; msg is the text for that state; obj is the decoded body
 * (a String) and rets the raw bytes of the body.
 */
public class RetObj {
    private int state;
    private String msg;
    private Object obj;
    private byte[] rets;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setRets(byte[] rets) {
        this.rets = rets;
    }
}
