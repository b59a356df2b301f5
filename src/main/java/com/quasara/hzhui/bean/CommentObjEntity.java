/*
 * A page of CommentEntity items with a total and a next value; the list starts empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class CommentObjEntity extends AbstractBaseModel{

    /**
     * total : 1
     * next : 0
     */


    public int total;
    public int next;
    public ArrayList<CommentEntity> list = new ArrayList<CommentEntity>();
}
