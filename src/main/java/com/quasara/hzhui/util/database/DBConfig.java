/*
 * Holds the name, schema version and table bean classes of one database. The constructor goes
 * through the setters, so a config can never be built with an empty name or a version below 1.
 */
package com.quasara.hzhui.util.database;

import com.quasara.hzhui.util.StringUtil;

import java.util.ArrayList;

public class DBConfig {
    private String dbName;
    private int dbVersion;
    /**
     * Kept by reference as passed in. It may be null, which DataBaseHelper treats as no tables to
     * create.
     */
    private ArrayList<Class<? extends AbstractBaseModel>> dbTables;

    public ArrayList<Class<? extends AbstractBaseModel>> getDbTables() {
        return dbTables;
    }

    public void setDbTables(ArrayList<Class<? extends AbstractBaseModel>> dbTables) {
        this.dbTables = dbTables;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        if (StringUtil.isEmpty(dbName)) {
            throw new IllegalArgumentException("db name can't be null or \"\"");
        }
        this.dbName = dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        // Matches SQLiteOpenHelper, which also rejects versions below 1.
        if (dbVersion < 1) {
            throw new IllegalArgumentException(
                    "db Version must be >= 1, was " + dbVersion);
        }
        this.dbVersion = dbVersion;
    }

    public DBConfig(String dbName, int dbVersion, ArrayList<Class<? extends AbstractBaseModel>> dbTables) {
        setDbName(dbName);
        setDbVersion(dbVersion);
        setDbTables(dbTables);
    }

}
