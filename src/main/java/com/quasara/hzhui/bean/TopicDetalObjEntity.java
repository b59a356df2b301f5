/*
 * Combines an int next, a TopicDetailEntity thread and a post_list of comments, both created
 * eagerly so neither starts null.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class TopicDetalObjEntity extends AbstractBaseModel {
    public int next;
    public TopicDetailEntity thread = new TopicDetailEntity();
    public ArrayList<TopicCommentEntity> post_list = new ArrayList<>();
}
