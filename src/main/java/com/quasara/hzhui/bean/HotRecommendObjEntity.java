/*
 * Wraps a list of HotRecommendEntity items, starting empty, without a next value.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class HotRecommendObjEntity extends AbstractBaseModel{
    public ArrayList<HotRecommendEntity> list=new ArrayList<HotRecommendEntity>();
}
