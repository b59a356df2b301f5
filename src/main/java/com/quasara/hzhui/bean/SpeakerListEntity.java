/*
 * Plain data object holding an id, avatar string and name.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class SpeakerListEntity extends AbstractBaseModel {

    public int id;
    public String avatar;
    public String name;
}
