/*
 * Plain data object in the db package with public fields; price and coin are doubles, while the
 * other numeric fields are ints.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class album_list extends AbstractBaseModel {
  public int a_id;
  public int c_id;
  public String title;
  public double price;
  public double coin;
  public String info;
  public String teacher;
  public String cover;
  public int is_sub;
  public int sub_num;
  public int is_free;
  public int p_num;
  public int  like_num;
  public String c_name;
  public String update_time;
  public int alldl;
}
