/*
 * A category with id and name, its HotCategoryChildEntity items and a tag_list of
 * CategorySecondEntity.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotCategroyEntity extends AbstractBaseModel{

    /**
     * id : 1
     * name : 国学文化
     */

    public int id;
    public String name;
    /**
     * Declared as List while tag_list is ArrayList; both start empty.
     */
    public List<HotCategoryChildEntity> list=new ArrayList<HotCategoryChildEntity>();
    public ArrayList<CategorySecondEntity> tag_list=new ArrayList<CategorySecondEntity>();
}
