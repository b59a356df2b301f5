/*
 * Holds one album's details as public fields whose names match the keys in the sample below,
 * including a nested price-cut status object and a list of teachers.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumEntity extends AbstractBaseModel{

    /**
     * id : 64
     * title : 如何增强孩子的自信力心？如何增强孩子的自信力？如何增强孩子的自信力？
     * category_id : 1
     * category_name : 国学文化
     * from : 1
     * program_num : 5
     * is_free : 1
     * is_discuss : 1
     * price : 0
     * program_price : 0
     * is_kj : 1
     * coin : 0
     * status : {"kj_id":0,"status_id":1,"remain_time":0,"intro":"此课程没有砍价活动，不支持"}
     * buy_switch : 1
     * is_bought : 1
     * is_subscribe : 0
     */

    public int id;
    public String title;
    public int category_id;
    public String category_name;
    public int from;
    public String cover;
    public String uploader;
    public String info;
    public int program_num;
    public int is_free;
    public int is_discuss;
    /**
     * price, program_price and coin are float, unlike the int flags around them.
     */
    public float price;
    public float program_price;
    public int is_kj;
    public float coin;
    public CutPriceStatusEntity status;
    public int buy_switch;
    public int is_bought;
    public int is_subscribe;
    /**
     * Starts as an empty list rather than null, so code can iterate it before any data is filled
     * in.
     */
    public List<TeacherEntity> teacher = new ArrayList<TeacherEntity>();


}
