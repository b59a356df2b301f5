/*
 * One page of PlayRecordEntity items with a next value; the list starts empty rather than null.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;

public class AlbumListEntity extends AbstractBaseModel{
    public int next;
    public ArrayList<PlayRecordEntity>list=new ArrayList<PlayRecordEntity>();
}
