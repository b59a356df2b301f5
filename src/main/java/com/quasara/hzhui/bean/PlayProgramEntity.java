package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

/**
 * 播放界面初始化 音乐时 ‘
 */

public class PlayProgramEntity extends AbstractBaseModel{
    /*program_id": 节目的 ID
            "album_cover": 专辑的封面
            "program_title": 节目的标题
            "audio": 播放地址
            "album_id": 专辑的 ID
            "album_title": 专辑的标题
            "album_teacher": 专辑的老师
            "album_category": 专辑的分类*/
    /**
     * album_id : 38
     * album_title : 5555555专辑专辑
     * album_teacher : 老师的事情老师的事情
     * album_category : 国学文化
     * program_id : 68
     * program_title : 测试下章节
     * duration : 21609
     * is_like : 0
     * is_free : 0
     * is_subscribe : 1
     * from_bread : 2
     * index : 0
     */

    public int album_id;
    public String album_title;
    public String album_teacher;
    public String album_cover;
    public String album_category;
    public int program_id;
    public String program_title;
    public int duration;
    public String audio;
    public int is_like;
    /**
     * is_free is a String here, while AlbumEntity and PlayRecordEntity hold it as an int; the
     * sample shows 0.
     */
    public String is_free;
    public int is_subscribe;
    public int from_bread;
    public int index;
    /**
     * update_time and audio_share appear in neither note above and stay null when absent.
     */
    public String update_time;

    public String audio_share;
}
