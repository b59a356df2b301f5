/*
 * An album grouped with its programs: id, title, category, teacher as a single String, cover,
 * total, and a program_list of DownProgramEntity that starts empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class DownAlbumEntity extends AbstractBaseModel {


    /**
     * id : 4
     * title : showfilefefe
     * category_id : 1
     * category_name : 国学文化
     * total : 1
     */
    public int id;
    public String title;
    public int category_id;
    public String category_name;
    public String teacher;
    public String cover;
    public int total;
    public ArrayList<DownProgramEntity> program_list = new ArrayList<DownProgramEntity>();

}
