/*
 * First-level category with id, name and an icon string not in the sample.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CategoryFirstEntity extends AbstractBaseModel{

    /**
     * id : 1
     * name : 国学文化
     */

    public int id;
    public String name;
    public String icon;
}
