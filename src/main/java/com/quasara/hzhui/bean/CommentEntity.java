/*
 * A comment in a list view, with author, content, like and reply counts, and its replies.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class CommentEntity extends AbstractBaseModel{

    /**
     * id : 1
     * member_id : 1
     * content : 评论真的好难啊哈哈哈
     * reply_num : 0
     * deletable : 1
     * like_num : 0
     * is_like : 0
     * reply_list : []
     */

    public int id;
    public int member_id;
    public String nickname;
    public String avatar;
    public String content;
    public  int deletable;
    public int like_num;
    public int is_like;
    public int reply_num;
    /**
     * Has no initializer, so it is null until assigned; check it before iterating.
     */
    public ArrayList<CommentReplyEntity>reply_list;
}
