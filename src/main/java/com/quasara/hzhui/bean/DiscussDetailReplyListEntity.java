/*
 * One reply in a discussion detail, with author fields, content, and reply_avater and
 * reply_nickname; unlike DiscussReplyEntity it has no deletable field.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class DiscussDetailReplyListEntity extends AbstractBaseModel{

    /**
     * id : 6
     * member_id : 2
     * content : 回复圣诞节科里可看了来了副ldfghjkl
     */

    public int id;
    public int member_id;
    public String nickname;
    public String avatar;
    public String content;
    public String reply_avater;
    public String reply_nickname;

}
