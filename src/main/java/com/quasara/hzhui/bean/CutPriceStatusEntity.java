/*
 * Status object used by AlbumEntity, CutPriceAlbumEntity and CutPriceProgressEntity; remain_time
 * is a long while kj_id and status_id are int.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CutPriceStatusEntity extends AbstractBaseModel{

    /**
     * kj_id : 0
     * status_id : 1
     * remain_time : 0
     * intro : 此课程没有砍价活动，不支持
     */

    public int kj_id;
    public int status_id;
    public long remain_time;
    public String intro;
}
