/*
 * Plain data object with the program fields of dled_program except local_time, so nothing here
 * records a time.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class downloading extends AbstractBaseModel {
  public String check_id;
  public String program_name ;
  public int album_id;
  public int program_id;
  public String program_audio;
  public int program_duration;
  public String album_cover;
  public int index;
  public int isSingle;
}
