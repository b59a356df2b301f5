/*
 * A page of DiscussEntity items with next; the list starts empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class DiscussObjEntity extends AbstractBaseModel{

    /**
     * next : 2
     */

    public int next;
    public ArrayList<DiscussEntity> list = new ArrayList<DiscussEntity>();

}
