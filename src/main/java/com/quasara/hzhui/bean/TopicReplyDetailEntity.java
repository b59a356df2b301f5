/*
 * Plain data object with avatar, content, id, member_id and nickname, and no nested fields.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class TopicReplyDetailEntity extends AbstractBaseModel {
    public String avatar;
    public String content;
    public int id;
    public int member_id;
    public String nickname;

}
