/*
 * A page of HotCategoryChildEntity items under recommend, with a next value; the list starts
 * empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class GoodListEntity extends AbstractBaseModel{

    /**
     * next : 1
     */

    public int next;
    public ArrayList<HotCategoryChildEntity> recommend=new ArrayList<HotCategoryChildEntity>();
}
