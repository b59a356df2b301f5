/*
 * Holds a TopicMessageEntity list that starts empty, an int next, and a local_name string.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

import java.util.ArrayList;
import java.util.List;

public class TopicMessageObj   extends AbstractBaseModel {
    public List<TopicMessageEntity> list = new ArrayList<>();
    public int next;
    public String local_name;
}
