/*
 * Plain data object for an album in the db package; local_time is a long, and current_number and
 * album_total are ints.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class dled_album extends AbstractBaseModel {
  public int album_id;
  public String album_category;
  public String album_cover;
  public String album_title;
  public String album_teacher;
  public String big_cover;
  public int current_number;
  public int album_total;
  public long local_time ;
}
