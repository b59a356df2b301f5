/*
 * Plain public data object of five string fields, extending AbstractBaseModel with no behaviour of
 * its own.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class ShareEntity extends AbstractBaseModel {
    public String video;
    public String album;
    public String bargain;
    public String invite;
    public String program;
}
