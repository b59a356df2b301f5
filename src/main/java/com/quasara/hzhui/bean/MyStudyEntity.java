/*
 * Two int counters, total and continuously, with no other fields.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class MyStudyEntity extends AbstractBaseModel{

    /**
     * total : 165
     * continuously : 7
     */

    public int total;
    public int continuously;
}
