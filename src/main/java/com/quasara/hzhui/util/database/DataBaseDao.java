package com.quasara.hzhui.util.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Reflective DAO for one table whose rows are beans of type T: each persistent field of the bean
 * (see EntityUtil.getAllFields) is a column of the same name, and a field marked @PrimaryKey is
 * left to SQLite on insert and never overwritten on update. The row type is taken from the
 * subclass's type argument (e.g. ProgramCacheDao extends AbstractDataBaseDao&lt;cache_program&gt;).
 * <p>
 * The database is opened through DataBaseHelper. A table missing from it (one not in the
 * DBConfig's table list, or added after the file was created) is created the first time this DAO
 * uses the database. When the database cannot be opened (no storage permission) the methods that
 * declare Exception throw, and the others return 0 or an empty list.
 */
public class DataBaseDao<T, PK extends Serializable> implements DataBaseInterface<T, PK> {

    /**
     * "path:table" of every table already checked in this process.
     */
    private static final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

    private static final Gson gson = new Gson();

    protected String tableName;
    protected Context mContext;
    private DataBaseHelper mDataBaseHelper;
    private Class<T> entityClass;

    public DataBaseDao(String tableName, Context context, DBConfig config) {
        this.tableName = tableName;
        this.mContext = context;
        this.mDataBaseHelper = new DataBaseHelper(context, config);
        this.entityClass = findEntityClass();
    }

    @Override
    public long add(T entity) throws Exception {
        SQLiteDatabase db = requireDatabase();
        return db.insertOrThrow(tableName, null, toContentValues(entity));
    }

    @Override
    public int addAll(List<T> entityList) throws Exception {
        SQLiteDatabase db = requireDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (T entity : entityList) {
                if (db.insertOrThrow(tableName, null, toContentValues(entity)) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Inserts entity unless a row matches repeatWhereCase. Returns the new row id, or 0 when a
     * matching row exists (nothing is written then).
     */
    @Override
    public long addNotRepeat(T entity, String repeatWhereCase) throws Exception {
        SQLiteDatabase db = requireDatabase();
        return addNotRepeat(db, entity, repeatWhereCase);
    }

    /**
     * addNotRepeat for each entity with the where clause at the same index, in one transaction.
     * Returns the number of rows inserted.
     */
    @Override
    public int addNotRepeatAll(List<T> entityList, List<String> repeatWhereCaseList) throws Exception {
        SQLiteDatabase db = requireDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < entityList.size(); i++) {
                if (addNotRepeat(db, entityList.get(i), repeatWhereCaseList.get(i)) > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int updateAll(List<T> entityList, List<String> whereCauseList) throws Exception {
        SQLiteDatabase db = requireDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (int i = 0; i < entityList.size(); i++) {
                count += db.update(tableName, toContentValues(entityList.get(i)), whereCauseList.get(i), null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Writes every field of entity except the primary key to the rows matching whereCase.
     * Returns the number of rows changed.
     */
    @Override
    public int update(T entity, String whereCase) throws Exception {
        SQLiteDatabase db = requireDatabase();
        return db.update(tableName, toContentValues(entity), whereCase, null);
    }

    /**
     * Writes the given column values to the rows matching whereCase. Returns the number of rows
     * changed, 0 on failure.
     */
    @Override
    public int update(Map<String, Object> bytes, String whereCase) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : bytes.entrySet()) {
            putValue(values, columnName(entry.getKey()), entry.getValue());
        }
        return update(values, whereCase);
    }

    /**
     * Writes the given column values to the rows matching whereCase. Returns the number of rows
     * changed, 0 on failure.
     */
    public int update(ContentValues values, String whereCase) {
        try {
            SQLiteDatabase db = getDatabase(true);
            if (db == null) {
                return 0;
            }
            return db.update(tableName, values, whereCase, null);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The matching rows as beans; an empty list when none match or the query fails.
     */
    @Override
    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        try {
            return query2(columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    @Override
    public List<T> query2(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) throws Exception {
        SQLiteDatabase db = getDatabase(false);
        List<T> result = new ArrayList<T>();
        if (db == null || entityClass == null) {
            return result;
        }
        Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            Field[] fields = EntityUtil.getAllFields(entityClass);
            while (cursor.moveToNext()) {
                result.add(readEntity(cursor, fields));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Runs a raw SELECT and returns each row as a map of column name to value (Long, Double,
     * String, byte[] or null).
     */
    @Override
    public List<Map<String, Object>> query(String sql, String[] selectionArgs) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            if (db == null) {
                return result;
            }
            cursor = db.rawQuery(sql, selectionArgs);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<String, Object>();
                for (int i = 0; i < names.length; i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(names[i], cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(names[i], cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(names[i], cursor.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            row.put(names[i], cursor.getBlob(i));
                            break;
                        default:
                            row.put(names[i], null);
                            break;
                    }
                }
                result.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Deletes the rows matching whereCase (all rows for null). Returns the number deleted.
     */
    @Override
    public int delete(String whereCase) throws Exception {
        SQLiteDatabase db = requireDatabase();
        return db.delete(tableName, whereCase, null);
    }

    @Override
    public int deleteAll(List<String> whereCase) throws Exception {
        SQLiteDatabase db = requireDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (String where : whereCase) {
                count += db.delete(tableName, where, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Deletes every row of the table.
     */
    @Override
    public void clear() {
        try {
            SQLiteDatabase db = getDatabase(true);
            if (db != null) {
                db.delete(tableName, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number of rows the raw query returns, 0 on failure.
     */
    @Override
    public int getCount(String sql) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase(false);
            if (db == null) {
                return 0;
            }
            cursor = db.rawQuery(sql, null);
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Executes one SQL statement that returns no rows. Returns 1 on success, 0 on failure.
     */
    @Override
    public int sqlCmd(String sql) {
        try {
            SQLiteDatabase db = getDatabase(true);
            if (db == null) {
                return 0;
            }
            db.execSQL(sql);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private long addNotRepeat(SQLiteDatabase db, T entity, String repeatWhereCase) throws IllegalAccessException {
        Cursor cursor = db.query(tableName, null, repeatWhereCase, null, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return 0;
            }
        } finally {
            cursor.close();
        }
        return db.insertOrThrow(tableName, null, toContentValues(entity));
    }

    private SQLiteDatabase requireDatabase() {
        SQLiteDatabase db = getDatabase(true);
        if (db == null) {
            throw new IllegalStateException("database for " + tableName + " is not available");
        }
        return db;
    }

    /**
     * Opens the database and creates this DAO's table in it if it is not there yet.
     */
    private SQLiteDatabase getDatabase(boolean writable) {
        SQLiteDatabase db = mDataBaseHelper.openDatabase(mContext, writable);
        if (db != null) {
            createTableIfMissing(db);
        }
        return db;
    }

    private void createTableIfMissing(SQLiteDatabase db) {
        String key = db.getPath() + ":" + tableName;
        if (checkedTables.contains(key) || entityClass == null
                || !AbstractBaseModel.class.isAssignableFrom(entityClass)) {
            return;
        }
        try {
            // The statement is CREATE TABLE IF NOT EXISTS, so an existing table is kept as it is.
            db.execSQL(((AbstractBaseModel) entityClass.newInstance()).generateCreateSqlstatement());
            checkedTables.add(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<T> findEntityClass() {
        for (Class<?> c = getClass(); c != null && c != DataBaseDao.class; c = c.getSuperclass()) {
            Type superType = c.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
                if (args.length > 0 && args[0] instanceof Class) {
                    return (Class<T>) args[0];
                }
            }
        }
        return null;
    }

    /**
     * The bean's fields as column values, without the primary key.
     */
    private ContentValues toContentValues(T entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : EntityUtil.getAllFields(entity.getClass())) {
            if (field.getAnnotation(PrimaryKey.class) != null) {
                continue;
            }
            field.setAccessible(true);
            putValue(values, columnName(field.getName()), field.get(entity));
        }
        return values;
    }

    private T readEntity(Cursor cursor, Field[] fields) throws Exception {
        T entity = entityClass.newInstance();
        for (Field field : fields) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (type == float.class || type == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                if (text.length() > 0) {
                    field.set(entity, text.charAt(0));
                }
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == byte[].class) {
                field.set(entity, cursor.getBlob(index));
            } else {
                // Lists and other objects are kept as JSON text.
                field.set(entity, gson.fromJson(cursor.getString(index), field.getGenericType()));
            }
        }
        return entity;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, gson.toJson(value));
        }
    }

    /**
     * A field name as a column in SQL: quoted when it is an SQLite keyword (e.g. index).
     */
    private static String columnName(String name) {
        if (EntityUtil.sqlite3Keywords.contains(name.toLowerCase(Locale.US))) {
            return "`" + name + "`";
        }
        return name;
    }
}
