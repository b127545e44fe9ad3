// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: one column of a schema,
// subclassed by the generated *_Schema classes.
package com.github.gfx.android.orma;

import android.database.Cursor;

import java.lang.reflect.Type;

public abstract class ColumnDef<Model, T> {

    public static final int PRIMARY_KEY = 1;

    public static final int NULLABLE = 1 << 1;

    public static final int INDEXED = 1 << 2;

    public static final int UNIQUE = 1 << 3;

    private final Schema<Model> schema;

    private final String name;

    /**
     * type, storageType and flags describe what the schema's CREATE statements already say, so
     * only the schema and the name are kept.
     */
    public ColumnDef(Schema<Model> schema, String name, Type type, String storageType, int flags) {
        this.schema = schema;
        this.name = name;
    }

    public abstract T get(Model model);

    public abstract Object getSerialized(Model model);

    public abstract T getFromCursor(OrmaConnection conn, Cursor cursor, int index);

    /**
     * `name`, or `alias`.`name` when the schema has a table alias.
     */
    public String getQualifiedName() {
        String alias = schema.getEscapedTableAlias();
        return (alias != null ? alias + "." : "") + "`" + name + "`";
    }

    public OrderSpec<Model> orderInAscending() {
        return new OrderSpec<>(this, "ASC");
    }

    public OrderSpec<Model> orderInDescending() {
        return new OrderSpec<>(this, "DESC");
    }

    /**
     * For example buildCallExpr("MAX") gives MAX(`type`).
     */
    public String buildCallExpr(String function) {
        return function + "(" + getQualifiedName() + ")";
    }
}
