/*
 * Plain data object with avatar, nickname, content, and int id, type and comment_id.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class TopicMessageEntity  extends AbstractBaseModel {
    public String avatar;
    public String content;
    public String nickname;
    public int id;
    public int type;
    public int comment_id;
}
