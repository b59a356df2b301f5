/*
 * Pairs one CategoryFirstEntity with a list of CategorySecondEntity items; the list starts empty,
 * first starts null.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class CategoryEntity extends AbstractBaseModel{

    public CategoryFirstEntity first;
   public ArrayList<CategorySecondEntity>second=new ArrayList<CategorySecondEntity>();
}
