/*
 * Plain data object holding only an id and a name.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class TeacherEntity extends AbstractBaseModel {
    public int id;
    public String name;

}
