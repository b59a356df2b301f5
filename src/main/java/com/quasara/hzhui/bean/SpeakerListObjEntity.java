/*
 * Wraps an int next and a list of SpeakerListEntity that starts empty rather than null.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class SpeakerListObjEntity extends AbstractBaseModel {
    public int next;
    public ArrayList<SpeakerListEntity> list = new ArrayList<>();
}
