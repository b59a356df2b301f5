/*
 * Pairs a slider list of SlideViewEntity with a category list; both start empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class GoodEntity extends AbstractBaseModel{
    public ArrayList<SlideViewEntity> slider= new ArrayList<SlideViewEntity>();
    public ArrayList<GoodCategoryChildEntity> category=new ArrayList<GoodCategoryChildEntity>();
}
