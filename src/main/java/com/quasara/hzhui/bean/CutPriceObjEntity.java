/*
 * A page of CutPriceAlbumEntity items with a next value; the list starts empty, and the sample
 * shows each item nesting album and status objects.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class CutPriceObjEntity extends AbstractBaseModel{
    /**
     * next : 1
     * list : [{"album":{"id":5,"title":"苟利国家生死以","cover":"","price":0,"is_video":0},"status":{"kj_id":0,"status_id":1,"remain_time":0,"intro":"此课程没有砍价活动，不支持"},"album_id":5}]
     */

    public int next;
    public ArrayList<CutPriceAlbumEntity> list = new ArrayList<CutPriceAlbumEntity>();
}
