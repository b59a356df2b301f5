package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class RechargeListEntity extends AbstractBaseModel{

    /**
     * create_at : [充值日期]
     * id : 1[我的币流水表 的主键]
     * info : 测试[来源]
     * pay_amount : +23[来源]
     */


    public String create_at;
    public int id;
    public String info;
    /**
     * pay_amount is a String, so it keeps the sign, as in +23.
     */
    public String pay_amount;
}
