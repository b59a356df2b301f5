package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CommunityEntity extends AbstractBaseModel{


    /**
     * card_title : 1111
     * card_content : 1111
     * read_count : 111
     * comment_count : 11
     
           "card_title" : 标题
            "card_content" : 内容
            "card_image" : 图片
            "read_count" : 阅读数
            "comment_count" : 评论数
     */
    public String card_title;
    public String card_content;
    /**
     * card_image is not among the sample values above and stays null when absent.
     */
    public String card_image;
    public int read_count;
    public int comment_count;
}
