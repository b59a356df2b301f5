/*
 * Plain data object with avatar, nickname and an int num.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class StudyListEntity extends AbstractBaseModel {

    public String avatar;
    public String nickname;
    public int num;
}
