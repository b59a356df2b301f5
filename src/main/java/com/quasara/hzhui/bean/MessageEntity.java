/*
 * One message with an id, a create_at string and content.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class MessageEntity extends AbstractBaseModel{

    public int id;
    public String create_at;
    public String content;
}
