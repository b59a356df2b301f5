/*
 * One inline reply inside DiscussEntity.reply, carrying author fields, content, reply_avatar,
 * reply_nickname, reply_member_id and a deletable flag.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class DiscussReplyEntity extends AbstractBaseModel{

    /**
     * id : 7
     * member_id : 2
     * content : 一两天的时候v
     * reply_member_id : 2
     */

    public int id;
    public int member_id;
    public String nickname;
    public String avatar;
    public String content;
    public String reply_avatar;
    public String reply_nickname;
    public int reply_member_id;
    public int deletable;
}
