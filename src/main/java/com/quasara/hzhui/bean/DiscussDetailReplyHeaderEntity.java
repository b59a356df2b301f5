/*
 * The top post of a discussion detail: type, is_mine, is_like and like_num flags and counts,
 * content, and the author's member_id, nickname and avatar.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class DiscussDetailReplyHeaderEntity extends AbstractBaseModel{

    /**
     * id : 4
     * type : 1
     * is_mine : 0
     * is_like : 0
     * like_num : 1
     * content : 农民工将绿豆芽都开花了里可采了
     * member_id : 2
     */

    public int id;
    public int type;
    public int is_mine;
    public int is_like;
    public int like_num;
    public String content;
    public int member_id;
    public String nickname;
    public String avatar;
}
