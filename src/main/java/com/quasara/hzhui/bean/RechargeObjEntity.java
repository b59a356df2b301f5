/*
 * A page of RechargeListEntity items with next; the list starts empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class RechargeObjEntity extends AbstractBaseModel {

    public  int next;
    public List<RechargeListEntity> list = new ArrayList<RechargeListEntity>();
}
