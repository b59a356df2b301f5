/*
 * Plain data object in which album_id and program_id are ints while every other field, including
 * current_time and module_duration, is a String, unlike the int module_duration in program_list.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class history_list extends AbstractBaseModel {
    public int album_id;
    public int program_id;
    public String current_time;
    public String program_name;
    public String teacher_name;
    public String category_name;
    public String album_title;
    public String album_info;
    public String album_cover;
    public String update_time;
    public String module_duration;
    public String local_time;
}
