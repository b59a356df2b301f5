/*
 * Plain data object for an album; coin is a float here, unlike the double coin in album_list.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class VideoAlbumListEntity extends AbstractBaseModel {
    public int id;
    public String title;
    public String thumb_url;
    public float coin;
    public String introduction;
    public String created_at;
}
