/*
 * Progress data for one album: cover, title, info, status, the helps list, and remain_price and
 * kj_price as floats.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class CutPriceProgressEntity extends AbstractBaseModel{

    public String cover;
    public String title;
    public String info;
    public CutPriceStatusEntity status;
    public ArrayList<CutPriceHelpsEntity> helps = new ArrayList<CutPriceHelpsEntity>();
    public int album_id;
    public float remain_price;
    public float kj_price;
    // 帮砍人的 图像
    public String avatar;
    public int is_video;
}
