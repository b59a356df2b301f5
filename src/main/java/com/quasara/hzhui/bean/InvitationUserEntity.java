/*
 * An invited member with an id and a nickname.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class InvitationUserEntity extends AbstractBaseModel{

    /**
     * id : 2
     */

    public int id;
    public String nickname;
}
