/*
 * Opens SQLite database files kept under SystemInfo.DB_LOCATION, in a per-user folder named by
 * HzhuiSp.getUniqueMark, after checking storage permission. One SQLiteOpenHelper per full file
 * path is cached in a static map and reused by every DataBaseHelper instance, and opens and closes
 * are serialized on one shared lock. When a file is first created, its helper runs the CREATE
 * statements generated from each bean class in the DBConfig.
 */
package com.quasara.hzhui.util.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quasara.hzhui.BaseApp;
import com.quasara.hzhui.R;
import com.quasara.hzhui.util.FileUtil;
import com.quasara.hzhui.util.HzhuiSp;
import com.quasara.hzhui.util.PermisionUtils;
import com.quasara.hzhui.util.SystemInfo;
import com.quasara.hzhui.util.component.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DataBaseHelper {
    private static final String TAG = DataBaseHelper.class.getSimpleName();
    /**
     * Static, so each new DataBaseHelper replaces it for all instances; it is read only for the
     * toast text when creating the folder throws.
     */
    private static Context mContext;
    private DBConfig mConfig;
    /**
     * Keyed by full file path. The config of the first caller for a path stays in that helper even
     * if later callers pass a different one.
     */
    private static HashMap<String, DatabaseHelper> mDatabaseHelperMap = new HashMap<>();

    public DataBaseHelper(Context mContext, DBConfig config) {
        this.mConfig = config;
        this.mContext = mContext;
    }

    /**
     * Returns null after showing a toast when storage permission is missing; callers must handle
     * null.
     */
    public SQLiteDatabase openDatabase(Context ctx, boolean writable) {
        if (!PermisionUtils.isHaveStoragePermissions(ctx)) {
            ToastUtil.ToastLengthLong(ctx, ctx.getString(R.string.str_open_permission));
            return null;
        }
        // Directory only; dbPath adds the file name and serves as the cache key.
        String dbPatch = SystemInfo.DB_LOCATION + HzhuiSp.getUniqueMark(ctx);
        String dbPath = SystemInfo.DB_LOCATION + HzhuiSp.getUniqueMark(ctx) + "/" + mConfig.getDbName();
        try {
            File file = new File(dbPatch);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            ToastUtil.ToastLengthLong(BaseApp.getInstance().getBaseContext(), mContext.getString(R.string.str_open_permission));
            e.printStackTrace();
        }
        // Locks on the static TAG string, one object shared by all instances, so map lookups and
        // opens from different threads never interleave.
        synchronized (TAG) {
            DatabaseHelper mSQLiteHelper = null;
            SQLiteDatabase mSQLiteDatabase = null;
            try {

                mSQLiteHelper = mDatabaseHelperMap.get(dbPath);
                if (mSQLiteHelper == null) {
                    mSQLiteHelper = new DatabaseHelper(ctx, mConfig);
                    mDatabaseHelperMap.put(dbPath, mSQLiteHelper);
                }
                if (writable) {
                    mSQLiteDatabase = mSQLiteHelper.getWritableDatabase();
                } else {
                    mSQLiteDatabase = mSQLiteHelper.getReadableDatabase();
                }
            } catch (SQLiteDatabaseCorruptException e) {
                // retry once with the same helper
                if (writable) {
                    // On a corruption error, the open is tried once more with the cached helper; a
                    // second failure propagates out of this method.
                    mSQLiteDatabase = mSQLiteHelper.getWritableDatabase();
                } else {
                    mSQLiteDatabase = mSQLiteHelper.getReadableDatabase();
                }
            }
            return mSQLiteDatabase;
        }
    }

    /**
     * Closes under the same lock as openDatabase and ignores null. The helper stays cached, so a
     * later open reuses it.
     */
    public void closeDatabase(SQLiteDatabase mSQLiteDatabase) {
        synchronized (TAG) {
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String TAG = DatabaseHelper.class.getSimpleName();
        private DBConfig mDataConfig;

        DatabaseHelper(Context context, DBConfig dataConfig) {
            // The name passed to SQLiteOpenHelper is the full path, so it opens that file instead
            // of one in the app's default database folder.
            super(context, SystemInfo.DB_LOCATION + HzhuiSp.getUniqueMark(context) + "/" + dataConfig.getDbName(), null, dataConfig.getDbVersion());
            this.mDataConfig = dataConfig;
            Log.i(TAG, mDataConfig.getDbName());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                if ("etc".equals(mDataConfig.getDbName())) {

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            FileUtil.FileLogUtil.writeLogtoSdcard("TxtwOnDowngrade", "oldVersion ： " + oldVersion + ", newVersion ： " + newVersion);
            db.execSQL("DROP TABLE IF EXISTS txtw.db");
            // onCreate's IF NOT EXISTS statements leave existing tables untouched. The base
            // SQLiteOpenHelper.onDowngrade then throws SQLiteException, so opening with a lower
            // version still ends in that exception.
            onCreate(db);
            super.onDowngrade(db, oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {

            super.onOpen(db);
        }

        /**
         * 判断某张表是否存在
         *
         * @param strTableName 表名
         * @return 是否存在
         */
        private boolean isExistTable(SQLiteDatabase db, String strTableName) {
            StringBuilder builder = new StringBuilder().append("name = ?");
            Cursor cursor = null;
            int count = 0;
            try {
                // Matches any schema object in sqlite_master with that name, not only tables. A
                // query error is printed and reported as false.
                cursor = db.query("sqlite_master", null, builder.toString(), new String[]{strTableName}, null, null, null);
                count = cursor.getCount();
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return count > 0 ? true : false;
        }

        /**
         * 判断表的字段是否存在
         *
         * @param strTableName 表名
         * @param strFieldName 字段名
         * @return 该字段是否存在
         */
        private boolean isExistField(SQLiteDatabase db, String strTableName, String strFieldName) {
            StringBuilder builder = new StringBuilder().append("name = ? AND sql LIKE ?");
            Cursor cursor = null;
            int count = 0;
            try {
                // This is a substring match on the table's stored CREATE sql, so a field named id
                // also matches a column named video_id. Percent and underscore characters in the
                // field name act as LIKE wildcards.
                cursor = db.query("sqlite_master", null, builder.toString(),
                        new String[]{strTableName, "%" + strFieldName + "%"}, null, null, null);
                count = cursor.getCount();
            } catch (Exception e1) {
                e1.printStackTrace();
                return false;

            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return count > 0 ? true : false;
        }

        private void createTable(SQLiteDatabase db) {
            ArrayList<Class<? extends AbstractBaseModel>> dbTables = mDataConfig.getDbTables();
            if (dbTables != null && !dbTables.isEmpty()) {
                for (Class<? extends AbstractBaseModel> bean : dbTables) {
                    try {
                        // Each bean needs an accessible no-argument constructor. A bean that
                        // cannot be instantiated is logged and skipped while the loop continues;
                        // SQL errors from execSQL are not caught here.
                        String sqlString = bean.newInstance().generateCreateSqlstatement();
                        System.out.println("sqlString----" + sqlString);
                        db.execSQL(sqlString);
                    } catch (IllegalAccessException e) {
                        System.out.println("sqlString----" + e.toString());
                        Log.v(TAG, "IllegalAccessException");
                    } catch (InstantiationException e) {
                        System.out.println("sqlString----" + e.toString());
                        Log.v(TAG, "InstantiationException");
                    }
                }
            }
        }

        private void deleteTable(SQLiteDatabase db) {
            ArrayList<Class<? extends AbstractBaseModel>> dbTables = mDataConfig.getDbTables();
            if (dbTables != null && !dbTables.isEmpty()) {
                for (Class<? extends AbstractBaseModel> bean : dbTables) {
                    try {
                        // Drops each listed bean's table; beans that cannot be instantiated are
                        // skipped without any log.
                        db.execSQL(bean.newInstance().generateDeleteSqlstatement());
                    } catch (IllegalAccessException e) {
                    } catch (InstantiationException e) {

                    }
                }
            }
        }


    }
}
