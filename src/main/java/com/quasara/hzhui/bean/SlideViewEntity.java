/*
 * Plain data object with an id, a cover string and two int jump fields.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class SlideViewEntity extends AbstractBaseModel {
    public int id;
    public String cover;
    public int jump_type;
    public int jump_id;
}
