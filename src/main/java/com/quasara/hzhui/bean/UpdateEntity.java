/*
 * Plain data object of info, bytes, download_url and last, plus ints force and alert.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class UpdateEntity extends AbstractBaseModel {
    public String info;
    public int bytes;
    public String download_url;
    public String last;
    public int force;
    public int alert;
}
