/*
 * Second-level entry holding only an id and a name.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CategorySecondEntity extends AbstractBaseModel{

    /**
     * id : 1
     * name : tag标签名称
     */

    public int id;
    public String name;
}
