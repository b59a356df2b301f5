/*
 * Plain data object for a comment with author fields; reply_list is not initialized, so it is null
 * until assigned, unlike the other lists in these beans.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class TopicCommentEntity extends AbstractBaseModel {

    public String avatar;
    public String content;
    public String nickname;
    public int id;
    public int member_id;
    public ArrayList<TopicCommentReplyEntity> reply_list;
    public int reply_list_next;


}
