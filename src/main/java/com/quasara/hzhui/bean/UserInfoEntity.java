/*
 * Plain data object with id, token, nickname, avatar, unique_mark and ints register and is_tips;
 * is_tips also appears on SystemEntity.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class UserInfoEntity extends AbstractBaseModel {
    public int id;
    public String token;
    public String nickname;
    public String avatar;
    public String unique_mark;
    public int register;
    public int is_tips;
}
