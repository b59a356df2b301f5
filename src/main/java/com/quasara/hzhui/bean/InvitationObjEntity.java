/*
 * Invitation totals, total_num and total_coin as ints, plus invite_members, a list of
 * InvitationUserEntity starting empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class InvitationObjEntity extends AbstractBaseModel{

    /**
     * total_num : 2
     * total_coin : 40
     */


    public int total_num;
    public int total_coin;
    public ArrayList<InvitationUserEntity> invite_members = new ArrayList<InvitationUserEntity>();
}
