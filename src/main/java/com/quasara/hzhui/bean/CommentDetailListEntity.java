/*
 * One reply inside a comment detail, with author fields, content, a deletable flag and the
 * reply_avater and reply_nickname strings.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CommentDetailListEntity extends AbstractBaseModel{

    /**
     * id : 3
     * member_id : 1
     * content : 回复点什么～
     * deletable : 1
     */

    public int id;
    public int member_id;
    public String nickname;
    public String avatar;
    public String content;
    public int deletable;
    public String reply_avater;
    public String reply_nickname;
}
