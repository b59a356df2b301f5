/*
 * Plain data object for a video album with scalar fields, a program list of VideoProgramInfoEntity
 * that starts empty, and a CutPriceStatusEntity status left null until assigned.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class VideoProgramListEntity extends AbstractBaseModel {
    public int type;
    public int id;
    public int partner_id;
    public String title;
    public String thumb_url;
    public float coin;
    public String introduction;
    public String created_at;
    public String updated_at;
    public String label;
    public int is_kj;
    public int sub;
    public CutPriceStatusEntity status;
    public int member;
    public ArrayList<VideoProgramInfoEntity> program = new ArrayList<>();
}
