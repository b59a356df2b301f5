/*
 * A recommended album entry with its first-level category id and name, title, info, cover, and
 * p_num and all_play_num counts.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class HotRecommendEntity extends AbstractBaseModel{

    /**
     * id : 12
     * first_id : 1
     * first_name : 耕读传家
     * title : 这个是初一！！！！！！！！
     * p_num : 2
     * all_play_num : 49
     */

    public int id;
    public int first_id;
    public String first_name;
    public String title;
    public String info;
    public String cover;
    public int p_num;
    public int all_play_num;
}
