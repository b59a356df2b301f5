/*
 * Base class for persisted beans that builds SQLite table statements from a subclass's own fields
 * by reflection. The CREATE TABLE statement is named after the class's simple name and has one
 * column per field, typed through a fixed lookup table; a matching DROP TABLE uses the same name.
 * DataBaseHelper instantiates each registered subclass and executes these strings.
 */
package com.quasara.hzhui.util.database;

import com.quasara.hzhui.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBaseModel implements Serializable {

    private static final long serialVersionUID = -4685989463430616425L;
    /**
     * Keyed by the Java simple type name, so primitives and their wrappers share a column type,
     * and List or ArrayList fields are stored as TEXT. Any type missing here gets the column type
     * NONE.
     */
    private final static Map<String, String> TYPES = new HashMap<String, String>();

    static {
        TYPES.put("Date", "TIME");
        TYPES.put("String", "TEXT");
        TYPES.put("Integer", "INTEGER");
        TYPES.put("int", "INTEGER");
        TYPES.put("short", "SMALLINT");
        TYPES.put("Short", "SMALLINT");
        TYPES.put("long", "BIGINT");
        TYPES.put("Long", "BIGINT");
        TYPES.put("float", "FLOAT");
        TYPES.put("Float", "FLOAT");
        TYPES.put("double", "DOUBLE");
        TYPES.put("Double", "DOUBLE");
        TYPES.put("char", "CHARACTER(20)");
        TYPES.put("Character", "CHARACTER(20)");
        TYPES.put("boolean", "BOOLEAN");
        TYPES.put("Boolean", "BOOLEAN");
        TYPES.put("ArrayList", "TEXT");
        TYPES.put("List", "TEXT");
    }

    public String generateCreateSqlstatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ");
        sb.append(this.getClass().getSimpleName());
        sb.append(" (");
        // Columns follow the order in which EntityUtil.getAllFields returns the fields.
        Field[] fields = EntityUtil.getAllFields(this.getClass());
        int len = fields.length;
        // A comma goes before every field except the first, so there is no trailing comma. For
        // example, a class Foo with @PrimaryKey int id and String name yields CREATE TABLE IF NOT
        // EXISTS Foo (id INTEGER PRIMARY KEY AUTOINCREMENT ,name TEXT);
        for (int i = 0; i < len; i++) {
            Field field = fields[i];
            if (i != 0) {
                sb.append(",");
            }

            String tmpName = field.getName();
            if (EntityUtil.sqlite3Keywords.contains(tmpName)) {
                tmpName += "_sok";
            }

            // A column named index is quoted with backticks so SQLite does not read it as the
            // keyword.
            if (field.getName().equals("index")) {
                sb.append("`" + field.getName() + "`");
            } else {
                sb.append(field.getName());
            }
            String type = TYPES.get(field.getType().getSimpleName());
            if (StringUtil.isEmpty(type)) {
                type = "NONE";
            }
            sb.append(" ").append(type);
            PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
            if (primaryKey != null) {
                sb.append(" PRIMARY KEY AUTOINCREMENT ");
            }
        }
        sb.append(");");
        return sb.toString();
    }

    public String generateDeleteSqlstatement() {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS " + this.getClass().getSimpleName());
        return sb.toString();
    }

}
