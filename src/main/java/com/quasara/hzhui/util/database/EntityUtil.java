/*
 * Lists the bean fields that DataBaseDao turns into table columns, and holds the SQLite keyword
 * set it uses to decide when a field name must be quoted as a column. A field name that appears in
 * the keyword set, such as index, is wrapped in backticks before it is used in SQL.
 */
package com.quasara.hzhui.util.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reflection helpers that map table beans to columns.
 */
public class EntityUtil {

    /**
     * SQLite's keywords, in lower case as bean fields are named.
     */
    public static final Set<String> sqlite3Keywords = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "abort", "action", "add", "after", "all", "alter", "always", "analyze", "and", "as", "asc",
            "attach", "autoincrement", "before", "begin", "between", "by", "cascade", "case", "cast",
            "check", "collate", "column", "commit", "conflict", "constraint", "create", "cross",
            "current", "current_date", "current_time", "current_timestamp", "database", "default",
            "deferrable", "deferred", "delete", "desc", "detach", "distinct", "do", "drop", "each",
            "else", "end", "escape", "except", "exclude", "exclusive", "exists", "explain", "fail",
            "filter", "first", "following", "for", "foreign", "from", "full", "generated", "glob",
            "group", "groups", "having", "if", "ignore", "immediate", "in", "index", "indexed",
            "initially", "inner", "insert", "instead", "intersect", "into", "is", "isnull", "join",
            "key", "last", "left", "like", "limit", "match", "materialized", "natural", "no", "not",
            "nothing", "notnull", "null", "nulls", "of", "offset", "on", "or", "order", "others",
            "outer", "over", "partition", "plan", "pragma", "preceding", "primary", "query", "raise",
            "range", "recursive", "references", "regexp", "reindex", "release", "rename", "replace",
            "restrict", "returning", "right", "rollback", "row", "rows", "savepoint", "select", "set",
            "table", "temp", "temporary", "then", "ties", "to", "transaction", "trigger", "unbounded",
            "union", "unique", "update", "using", "vacuum", "values", "view", "virtual", "when",
            "where", "window", "with", "without")));

    /**
     * The persistent fields of a bean class: every declared field of the class and its
     * superclasses (superclass fields first), whatever its access, except static, transient and
     * compiler-generated ones.
     */
    public static Field[] getAllFields(Class<?> cls) {
        // Walks up from cls to just below Object, inserting each class at the front, so for C
        // extends B extends A the list is [A, B, C]. A null cls leaves the list empty and the
        // method returns an empty array.
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c : hierarchy) {
            // Within one class the order is whatever getDeclaredFields gives, and Java does not
            // promise declaration order.
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static fields such as serialVersionUID and synthetic fields such as an inner
                // class's reference to its outer instance would otherwise become columns.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                fields.add(field);
            }
        }
        // Each call builds a new array, so a caller may reorder or change it without affecting
        // later calls.
        return fields.toArray(new Field[fields.size()]);
    }
}
