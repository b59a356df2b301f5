/*
 * Has kj_id and remain_time like CutPriceStatusEntity, but kj_price is a String.
 */
package com.quasara.hzhui.bean;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class CutfirstEntity extends AbstractBaseModel {
    public int kj_id;
    public long remain_time;
    public String kj_price;
}
