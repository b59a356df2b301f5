/*
 * A page of MessageEntity items with next, plus an avatar and nickname at page level; the list
 * starts empty.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MessageObj extends AbstractBaseModel{

    /**
     * next : 1
     */

    public int next;
    public String avatar;
    public String nickname;
    public List<MessageEntity> list = new ArrayList<MessageEntity>();
}
