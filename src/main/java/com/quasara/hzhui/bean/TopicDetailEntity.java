/*
 * Plain data object of thread fields; unlike most beans here it does not extend AbstractBaseModel.
 */
package com.quasara.hzhui.bean;

public class TopicDetailEntity {

    public String avatar;
    public int id;
    public int is_stick;
    public int po_num;
    public String content;
    public String title;
    public int pv;
    public int member_id;
    public String nickname;

}
