/*
 * Base DAO for this app's beans. Every instance gives DataBaseDao a DBConfig for the database
 * named etc at version 1, listing all six bean classes, so creating that database creates every
 * table at once, whichever table the DAO itself serves.
 */
package com.quasara.hzhui.util.database;

import android.content.Context;

import com.quasara.hzhui.bean.db.album_list;
import com.quasara.hzhui.bean.db.dled_album;
import com.quasara.hzhui.bean.db.dled_program;
import com.quasara.hzhui.bean.db.downloading;
import com.quasara.hzhui.bean.db.history_list;
import com.quasara.hzhui.bean.db.program_list;

import java.io.Serializable;
import java.util.ArrayList;

public class AbstractDataBaseDao<T extends AbstractBaseModel> extends DataBaseDao<T, Serializable> {
    private static final String DB_NAME = "etc";
    private static final int DB_VERSION = 1;
    /**
     * Static and shared by every instance; the same list object goes into each new DBConfig.
     */
    static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();

    static {
        mBeanList.add(album_list.class);
        mBeanList.add(dled_album.class);
        mBeanList.add(dled_program.class);
        mBeanList.add(downloading.class);
        mBeanList.add(history_list.class);
        mBeanList.add(program_list.class);
    }

    public AbstractDataBaseDao(String tableName, Context context) {
        super(tableName, context, new DBConfig(DB_NAME, DB_VERSION, mBeanList));
    }
}
