/*
 * One discussion in a list, with author, content, like and is_mine flags, reply_next and an inline
 * reply list.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class DiscussEntity extends AbstractBaseModel{

    /**
     * id : 5
     * type : 1
     * member_id : 2
     * content : 时间零分v现在是邓佳c对？
     * like_num : 0
     * is_mine : 0
     * is_like : 0
     * reply_next : 2
     */

    public int id;
    public int type;
    public int member_id;
    public String nickname;
    public String avatar;
    public String content;
    public int like_num;
    public int is_mine;
    public int is_like;
    public int reply_next;
    /**
     * No initializer, so reply is null until assigned; check it before iterating.
     */
    public ArrayList<DiscussReplyEntity> reply;
}
