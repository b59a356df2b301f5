/*
 * A comment with its author, like counts and flags, plus its replies as CommentDetailListEntity
 * items.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class CommentDetailObjEntity extends AbstractBaseModel{

    /**
     * id : 2
     * member_id : 1
     * content : 那我可高兴了~
     * deletable : 1
     * like_num : 2
     * is_like : 0
     * relpy_num : 1
     */

    public int id;
    public int member_id;
    public String nickname;
    public String avatar;
    public String content;
    public int deletable;
    public int like_num;
    public int is_like;
    public int relpy_num;
    /**
     * Starts empty, so a comment with no replies yields an empty list instead of null; relpy_num
     * is a separate count.
     */
    public ArrayList<CommentDetailListEntity> reply_list=new ArrayList<CommentDetailListEntity>();
}
