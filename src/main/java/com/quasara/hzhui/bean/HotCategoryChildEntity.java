/*
 * Item with id, title and cover, used in HotCategroyEntity.list and GoodListEntity.recommend.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class HotCategoryChildEntity extends AbstractBaseModel{

    /**
     * id : 13
     * title : 儿童国学
     */

    public int id;
    public String title;
    public String cover;
}
