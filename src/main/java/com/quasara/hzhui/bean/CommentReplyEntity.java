/*
 * One reply held in CommentEntity.reply_list, with author fields, content, a deletable flag and
 * reply_avatar and reply_nickname.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CommentReplyEntity extends AbstractBaseModel{

    /**
     * id : 2
     * member_id : 1
     * deletable : 1
     */

    public int id;
    public int member_id;
    public String nickname;
    public String avatar;
    public String content;
    public int deletable;
    public String reply_avatar;
    public String reply_nickname;
}
