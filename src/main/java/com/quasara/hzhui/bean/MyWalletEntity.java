/*
 * coupon_num is an int count while coin is a float.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class MyWalletEntity extends AbstractBaseModel{

    /**
     * coupon_num : 1
     * coin : 37
     */


    public int coupon_num;
    public float coin;
}
