/*
 * A page of OfficialTopicEntity items with next; the list starts empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class OfficialObjEntity extends AbstractBaseModel{
    /**
     * next : 3
     */


    public int next;
    public ArrayList<OfficialTopicEntity> list = new ArrayList<OfficialTopicEntity>();
}
