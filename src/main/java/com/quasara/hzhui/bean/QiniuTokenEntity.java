/*
 * Holds a single token string, extending AbstractBaseModel.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class QiniuTokenEntity extends AbstractBaseModel{

    public String token;
}
