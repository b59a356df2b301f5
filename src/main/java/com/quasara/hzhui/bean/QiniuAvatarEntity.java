/*
 * Holds one avatar string and extends no base class.
 */
package com.quasara.hzhui.bean;

public class QiniuAvatarEntity {
    public String avatar;
}
