/*
 * A topic with id, title, an is_stick flag, po_num and pv counts, and the author's avatar and
 * nickname.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class OfficialTopicEntity extends AbstractBaseModel{

    /**
     * id : 2
     * title : bbb
     * is_stick : 0
     * po_num : 1
     * pv : 59
     */

    public int id;
    public String title;
    public int is_stick;
    public int po_num;
    public int pv;
    public String avatar;
    public String nickname;
}
