package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class PlayRecordEntity extends AbstractBaseModel{

    /**program_id:int  程序ID  预留
    program_name:String  程序名称
    category:String类型  分类
    teacher:String  老师姓名  老师姓名
    cover:String  封面链接
    info:String  课程介绍

    is_free:收费类型 预留*/


    /**
     * id : 36
     * title : 测试章节
     * category : 国学文化
     * play_position : 1
     * paly_progress : 1/6
     * is_top : 0
     * is_video : 0
     * program_name : 测试章节
     */

    public int id;
    public String cover;
    public String info;
    public String title;
    public String category;
    public String teacher;
    public int is_free;

    /**
     * isAd and adView are not in the sample; adView is typed Object.
     */
    public int isAd;
    public Object adView;

    public int is_video;
    public int is_top;

    // 播放器里的索引列表  播放位置
    public int play_position;
    // 播放器里的索引列表  进度 1/100
    public String paly_progress;

    /**
     * thumb_url is not in the sample and stays null when absent. The sample shows program_name
     * equal to title.
     */
    public String thumb_url;
    public int program_id;
    public String program_name;

    // 播放的进度，用于标示播放列表中播放过的百分比
    public int mProgress;


}
