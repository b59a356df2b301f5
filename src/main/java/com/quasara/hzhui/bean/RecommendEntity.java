/*
 * Three lists starting empty: synthesis and teacher hold CategorySecondEntity, category holds
 * RecomendCategoryEntity items.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class RecommendEntity extends AbstractBaseModel{

    public ArrayList<CategorySecondEntity> synthesis=new ArrayList<CategorySecondEntity>();

    /**
     * teacher reuses the id-and-name CategorySecondEntity type.
     */
    public ArrayList<CategorySecondEntity> teacher=new ArrayList<CategorySecondEntity>();

    public ArrayList<RecomendCategoryEntity> category=new ArrayList<RecomendCategoryEntity>();
}
