/*
 * One program in ProgramObjEntity.list with id, title, is_download and is_lock flags, an int
 * duration, th_num and like_num.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class ProgramEntity extends AbstractBaseModel{

    /**
     * id : 3
     * title : 测试音频
     * is_download : 1
     * is_lock : 0
     * duration : 11
     * th_num : 1
     * like_num : 0
     */

    public int id;
    public String title;
    public int is_download;
    public int is_lock;
    public int duration;
    public int th_num;
    public int like_num;
}
