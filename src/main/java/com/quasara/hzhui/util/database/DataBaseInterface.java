/*
 * Contract for a generic DAO over entity type T with key type PK. It covers adding, adding unless
 * a where clause already matches, updating, querying, deleting, clearing, counting and running raw
 * SQL, with batch variants that take lists of entities and where clauses.
 */
package com.quasara.hzhui.util.database;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface DataBaseInterface<T, PK extends Serializable> {


    public static final String OPERATION_AND = "and";
    public static final String OPERATION_OR = "or";


    public long add(T entity) throws Exception;

    public int addAll(List<T> entityList) throws Exception;

    public long addNotRepeat(T entity, final String repeatWhereCase) throws Exception;

    public int addNotRepeatAll(List<T> entityList, List<String> repeatWhereCaseList) throws Exception;

    public int updateAll(List<T> entityList, List<String> whereCauseList) throws Exception;

    public int update(T entity, final String whereCase) throws Exception;

    /**
     * Takes column values as a map from name to value instead of an entity, and declares no
     * checked exception.
     */
    public int update(Map<String, Object> bytes, final String whereCase);

    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit);

    /**
     * Same parameters as query, but may throw a checked exception where query does not.
     */
    public List<T> query2(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) throws Exception;

    /**
     * Raw SQL variant that returns rows as maps instead of entities.
     */
    public List<Map<String, Object>> query(String sql, String[] selectionArgs);

    public int delete(String whereCase) throws Exception;

    public int deleteAll(List<String> whereCase) throws Exception;

    public void clear();

    public int getCount(String sql);

    //直接执行SQL语句
    public int sqlCmd(String sql);


}
