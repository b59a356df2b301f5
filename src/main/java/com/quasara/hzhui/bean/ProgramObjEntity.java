/*
 * A page of ProgramEntity items with total and next; unlike most of these holders it does not
 * extend AbstractBaseModel.
 */
package com.quasara.hzhui.bean;

import java.util.ArrayList;

public class ProgramObjEntity {

    /**
     * total : 27
     * next : 1
     * list : [{"id":2,"title":"23123","is_download":1,"is_lock":0,"duration":11,"th_num":0,"like_num":0}]
     */

    public int total;
    public int next;
    public ArrayList<ProgramEntity> list = new ArrayList<ProgramEntity>();
}
