/*
 * A bulletin entry with an id and a title.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class HotBulletinEntity extends AbstractBaseModel{

    /**
     * id : 1
     * title : 公告!
     */

    public int id;
    public String title;
}
