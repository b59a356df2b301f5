/*
 * Bundles four lists, slider, bulletin, category and search_tag, each starting empty rather than
 * null.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class HotEntity extends AbstractBaseModel{

    /**
     * slider : []
     * bulletin : [{"id":1,"title":"公告!"}]
     * search_tag : [{"name":"测试1","fire":1},{"name":"测试2","fire":2}]
     */


    public List<SlideViewEntity> slider = new ArrayList<SlideViewEntity>();
    public List<HotBulletinEntity> bulletin = new ArrayList<HotBulletinEntity>();
    /**
     * category is not in the sample but holds HotCategroyEntity items.
     */
    public List<HotCategroyEntity> category = new ArrayList<HotCategroyEntity>();
    public List<SearchTagEntity> search_tag = new ArrayList<SearchTagEntity>();
}
