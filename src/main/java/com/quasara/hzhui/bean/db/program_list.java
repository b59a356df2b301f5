/*
 * Plain data object of program fields in the db package; check_id and index match fields of
 * downloading and dled_program, and module_duration and duration are separate int fields.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class program_list extends AbstractBaseModel {
    public int id;
    public String title;
    public String cover;
    public String audio;
    public int  module_duration;
    public int  album_id;
    public String  album_title;
    public int is_download;
    public int duration ;
    public String dlImg;
    public String check_id ;
    public int index ;
    public String teacher_name;
    public int is_subscribe;
    public int is_like;
    public int like_num;
    public String category_name;
    public String update_time;
    public int th_num;
}
