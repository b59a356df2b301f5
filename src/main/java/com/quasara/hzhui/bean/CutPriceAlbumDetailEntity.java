/*
 * Album fields nested as album in CutPriceAlbumEntity: id, title, cover, a float price and
 * is_video.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CutPriceAlbumDetailEntity extends AbstractBaseModel{

    /**
     * id : 5
     * title : 随机123
     * cover : ""↵
     * price : 0
     * is_video : 0
     */

    public int id;
    public String title;
    public String cover;
    public float price;
    public int is_video;
}
