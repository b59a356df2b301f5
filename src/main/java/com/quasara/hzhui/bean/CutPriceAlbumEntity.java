package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

/**
 * One list entry combining album details and a CutPriceStatusEntity; album_id repeats the album's
 * id, as in the sample where both are 5.
 */
public class CutPriceAlbumEntity extends AbstractBaseModel{
    /**
     * album : {"id":5,"title":"随机123","cover":"","price":0,"is_video":0}
     * status : {"kj_id":0,"status_id":1,"remain_time":0,"intro":"此课程没有砍价活动，不支持"}
     * album_id : 5
     */


    public CutPriceAlbumDetailEntity album;
    public CutPriceStatusEntity status;
    public int album_id;
}
