/*
 * Plain data object for a reply row that, unlike most beans here, does not extend
 * AbstractBaseModel.
 */
package com.quasara.hzhui.bean;

public class TopicReplyDetailListEntity {
    public String avatar;
    public String content;

    public int comment_member_id;
    public int id;
    public int member_id;

    public int reply_member_id;

    public String comment_member_nickname;

    public String nickname;

}
