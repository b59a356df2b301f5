/*
 * A discussion's header detail plus a page of replies and a next value; detail starts null, the
 * list empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class DiscussDetailObjEntity extends AbstractBaseModel{

    /**
     * next : 2
     */

    public int next;
    public ArrayList<DiscussDetailReplyListEntity> list=new ArrayList<DiscussDetailReplyListEntity>();
    public DiscussDetailReplyHeaderEntity detail;
}
