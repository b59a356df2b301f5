/*
 * A named category with an id and a list of CategorySecondEntity items.
 */
package com.quasara.hzhui.bean;

import java.util.ArrayList;

public class RecomendCategoryEntity {
    public int id;
    public String name;
    public ArrayList<CategorySecondEntity> list=new ArrayList<CategorySecondEntity>();
}
