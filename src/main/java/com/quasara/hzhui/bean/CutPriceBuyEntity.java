/*
 * Record with ids, a type, an is_activity flag and created_at; spend_coin is a String here, though
 * coin amounts elsewhere are float.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CutPriceBuyEntity extends AbstractBaseModel{

    /**
     * id : 2
     * member_id : 3
     * type : 1
     * video_id : 0
     * is_activity : 1
     * spend_coin : 9
     */

    public int id;
    public int member_id;
    public int type;
    public int video_id;
    public int is_activity;
    public String spend_coin;
    public String created_at;
}
