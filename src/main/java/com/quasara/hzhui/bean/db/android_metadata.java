/*
 * Declares no fields; all it has comes from AbstractBaseModel.
 */
package com.quasara.hzhui.bean.db;

import com.quasara.hzhui.util.database.AbstractBaseModel;

public class android_metadata extends AbstractBaseModel {

}
