/*
 * Aggregates scalar settings and nested objects; player, share and template are created eagerly,
 * while update stays null until assigned.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class SystemEntity extends AbstractBaseModel {
    public String timezone;
    public int expire;
    public String version;
    public int server_time;
    public DefaultPlayerEntity player = new DefaultPlayerEntity();
    public ShareEntity share = new ShareEntity();
    public UpdateEntity update;
    public TemplateEntity template = new TemplateEntity();
    public int is_tips;
}
