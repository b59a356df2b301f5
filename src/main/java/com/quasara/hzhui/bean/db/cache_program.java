/*
 * Same fields as dled_program minus isSingle, except that local_time here is a String rather than
 * a long.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class cache_program extends AbstractBaseModel {
    public String check_id;
    public String program_name;
    public int album_id;
    public int program_id;
    public String program_audio;
    public int program_duration;
    public String album_cover;
    public String local_time;
    public int index;


}
