/*
 * Plain data object of int and string fields, including jump_type and jump_id as in
 * SlideViewEntity, with no behaviour.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class TemplateEntity extends AbstractBaseModel {
    public int type;
    public String link;
    public int jump_type;
    public int jump_id;
    public String poster;
    public int alert;
    public String link_title;
    public int required_login;
}
