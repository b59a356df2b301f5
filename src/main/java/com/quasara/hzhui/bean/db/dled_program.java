/*
 * Holds every field of downloading plus a long local_time, so a row of one maps onto the other
 * field by field.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class dled_program extends AbstractBaseModel {
  public String check_id;
  public String program_name ;
  public int album_id;
  public int program_id;
  public String program_audio;
  public int program_duration;
  public String album_cover;
  public long local_time ;
  public int index;
  public int isSingle;
}
