/*
 * Plain data object for a reply, carrying comment_member_id and comment_member_nickname beside its
 * own member_id and nickname.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class TopicCommentReplyEntity extends AbstractBaseModel {

    public String avatar;
    public String content;
    public String nickname;
    public int id;
    public int comment_member_id;
    public int member_id;
    public String comment_member_nickname;

}
