/*
 * Holds an avatar and nick_name for each entry in CutPriceProgressEntity.helps.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CutPriceHelpsEntity extends AbstractBaseModel{

    public String avatar;
    public String nick_name;
}
