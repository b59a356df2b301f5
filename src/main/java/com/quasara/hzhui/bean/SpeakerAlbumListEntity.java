/*
 * Plain data object for one album entry: its id, cover, title, info string and an int sub_num.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class SpeakerAlbumListEntity extends AbstractBaseModel {
    public int album_id;
    public String album_cover;
    public String album_title;
    public String  album_info;
    public int sub_num;
}
