/*
 * Groups a rank list of StudyListEntity, which starts empty, with ints next and id and a
 * MyStudyEntity left null until set.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class StudyRankEntity extends AbstractBaseModel {
    public int next;
    public int id;
    public ArrayList<StudyListEntity> rank = new ArrayList<>();
    public MyStudyEntity member_info;

}
