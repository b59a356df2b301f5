/*
 * Paging info: current, last and total as ints, plus next_url and last_url strings.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class Pages extends AbstractBaseModel{

    /**
     * current : 1
     * last : 1
     * total : 2
     */

    public int current;
    public int last;
    public int total;
    public String next_url;
    public String last_url;
}
