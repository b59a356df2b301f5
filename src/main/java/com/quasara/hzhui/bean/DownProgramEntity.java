/*
 * One program in DownAlbumEntity.program_list with id, title, an int duration and an audio string.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class DownProgramEntity extends AbstractBaseModel{

    /**
     * id : 16
     * title : 先导内容
     * duration : 6396
     */

    public int id;
    public String title;
    public int duration;
    public String audio;
}
