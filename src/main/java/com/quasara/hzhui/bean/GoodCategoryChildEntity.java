/*
 * Category item with id, name and icon, listed in GoodEntity.category.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class GoodCategoryChildEntity extends AbstractBaseModel{

    /**
     * id : 77
     * name : 动画
     */

    public int id;
    public String name;
    public String icon;
}
