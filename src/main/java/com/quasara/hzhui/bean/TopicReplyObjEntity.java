/*
 * Pairs a TopicReplyDetailEntity detail, left null until assigned, with a reply list that starts
 * empty and an int next.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class TopicReplyObjEntity extends AbstractBaseModel {


    public int next;
    public TopicReplyDetailEntity detail;
    public ArrayList<TopicReplyDetailListEntity> list = new ArrayList<>();


}
