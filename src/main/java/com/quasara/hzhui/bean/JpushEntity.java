package com.quasara.hzhui.bean;

public class JpushEntity {
/*
     "inter" 互动类型: notice  or reply
            "bind_id" : 绑定的ID : 主贴or asl_id
            "comment_id" : 评论ID
            "title" : 通知的标题
            "content" : 通知的内容
            "url" : 通知的图片连接
            */

    public String inter;
    public String bind_id;
    /**
     * comment_id is an int, while bind_id is held as a String.
     */
    public int comment_id;
    public String title;
    public String content;
    public String url;
}
