/*
 * Plain data object of scalar speaker fields plus a SpeakerAlbumListEntity list that starts empty,
 * so it is non-null unless replaced.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class SpeakerEntity   extends AbstractBaseModel {
    public int id;
    public String name;
    public String avatar;
    public String desc;
    public String position;
    public List<SpeakerAlbumListEntity> list = new ArrayList<>();
}
