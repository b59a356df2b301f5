/*
 * A search tag with a name and an int fire value.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class SearchTagEntity extends AbstractBaseModel {

    /**
     * name : 测试1
     * fire : 1
     */

    public String name;
    public int fire;
}
