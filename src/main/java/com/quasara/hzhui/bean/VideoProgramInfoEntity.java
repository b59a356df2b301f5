/*
 * Plain data object for one program item, held in VideoProgramListEntity.program; it mixes int
 * ids, order and flags with string urls, and keeps create_at and update_at as strings.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class VideoProgramInfoEntity  extends AbstractBaseModel {
    public int video_order;
    public String title;
    public String cover_url;
    public int is_play;
    public String introduction;
    public int video_id;
    public int current_play;
    public String video_url;
    public String create_at;
    public String update_at;
    public int id;
    public int is_top;
}
