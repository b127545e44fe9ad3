/*
 * Builds read queries over the DefaultPlan table: each filter or ordering method adds a clause
 * through the inherited Selector and returns this selector, so calls chain, e.g.
 * filePathEq(p).orderByUrlAsc(). The schema field supplies the column objects every clause is
 * built on, and the three constructors take it from a connection, another selector or a relation.
 * The last four methods run an aggregate over the type column with the current filters and read
 * its single result row.
 */
package com.mitefen.tv.api.bean;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Selector;

import java.util.Arrays;
import java.util.Collection;

public class DefaultPlan_Selector extends Selector<DefaultPlan, DefaultPlan_Selector> {

    /**
     * Column definitions used by every where, in and orderBy call; final, and set once by
     * whichever constructor runs.
     */
    final DefaultPlan_Schema schema;

    public DefaultPlan_Selector(OrmaConnection conn, DefaultPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Copy constructor behind clone(); the schema is read from the source selector rather than
     * passed in separately.
     */
    public DefaultPlan_Selector(DefaultPlan_Selector that) {
        super(that);
        this.schema = that.getSchema();
    }

    /**
     * Starts a selector from a relation, taking the relation's schema so both refer to the same
     * columns.
     */
    public DefaultPlan_Selector(DefaultPlan_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Returns the concrete selector type so chained calls keep their column-specific methods
     * instead of falling back to the base Selector.
     */
    @Override
    public DefaultPlan_Selector clone() {
        return new DefaultPlan_Selector(this);
    }

    @Override
    @NonNull
    public DefaultPlan_Schema getSchema() {
        return schema;
    }

    public DefaultPlan_Selector filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    public DefaultPlan_Selector filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    public DefaultPlan_Selector filePathIn(@NonNull Collection<String> values) {
        return in(false, schema.filePath, values);
    }

    public DefaultPlan_Selector filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    /**
     * Varargs forms wrap the array with Arrays.asList and defer to the Collection overload, so
     * both spellings produce the same IN condition.
     */
    public final DefaultPlan_Selector filePathIn(@NonNull String... values) {
         return filePathIn(Arrays.asList(values));
    }

    public final DefaultPlan_Selector filePathNotIn(@NonNull String... values) {
         return filePathNotIn(Arrays.asList(values));
    }


    /**
     * The ordering operators on a text column follow SQLite's string comparison, not numeric
     * order: filePathLt("9") matches "10" because '1' sorts before '9'.
     */
    public DefaultPlan_Selector filePathLt(@NonNull String filePath) {
        return where(schema.filePath, "<", filePath);
    }

    public DefaultPlan_Selector filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public DefaultPlan_Selector filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public DefaultPlan_Selector filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    public DefaultPlan_Selector urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public DefaultPlan_Selector urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public DefaultPlan_Selector urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    public DefaultPlan_Selector urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    public final DefaultPlan_Selector urlIn(@NonNull String... values) {
         return urlIn(Arrays.asList(values));
    }

    public final DefaultPlan_Selector urlNotIn(@NonNull String... values) {
         return urlNotIn(Arrays.asList(values));
    }


    public DefaultPlan_Selector urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public DefaultPlan_Selector urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public DefaultPlan_Selector urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public DefaultPlan_Selector urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    /**
     * item_id is the only column here with null tests; the clause text begins with a space because
     * it is appended right after the column name, and a plain = comparison against NULL would
     * match no rows.
     */
    public DefaultPlan_Selector item_idIsNull() {
        return where(schema.item_id, " IS NULL");
    }

    public DefaultPlan_Selector item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    /**
     * Takes a non-null value; rows whose item_id is NULL are reached only through item_idIsNull,
     * and item_idNotEq also skips them because NULL <> x is not true in SQL.
     */
    public DefaultPlan_Selector item_idEq(@NonNull String item_id) {
        return where(schema.item_id, "=", item_id);
    }

    public DefaultPlan_Selector item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public DefaultPlan_Selector item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    public DefaultPlan_Selector item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    public final DefaultPlan_Selector item_idIn(@NonNull String... values) {
         return item_idIn(Arrays.asList(values));
    }

    public final DefaultPlan_Selector item_idNotIn(@NonNull String... values) {
         return item_idNotIn(Arrays.asList(values));
    }


    public DefaultPlan_Selector item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    public DefaultPlan_Selector item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public DefaultPlan_Selector item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public DefaultPlan_Selector item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }

    /**
     * Ordering methods exist for the same three columns that have filters; each passes the
     * column's ascending or descending term to the inherited orderBy.
     */
    public DefaultPlan_Selector orderByFilePathAsc() {
        return orderBy(schema.filePath.orderInAscending());
    }
    public DefaultPlan_Selector orderByFilePathDesc() {
        return orderBy(schema.filePath.orderInDescending());
    }

    public DefaultPlan_Selector orderByUrlAsc() {
        return orderBy(schema.url.orderInAscending());
    }
    public DefaultPlan_Selector orderByUrlDesc() {
        return orderBy(schema.url.orderInDescending());
    }

    public DefaultPlan_Selector orderByItem_idAsc() {
        return orderBy(schema.item_id.orderInAscending());
    }
    public DefaultPlan_Selector orderByItem_idDesc() {
        return orderBy(schema.item_id.orderInDescending());
    }

    /**
     * Runs MIN(type) under the current conditions; an aggregate without grouping yields exactly
     * one row, so the moveToFirst result is not checked, and that row holds NULL when nothing
     * matches, which comes back as null rather than 0.
     */
    @Nullable
    public Integer minByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            // getFromCursor reads through the type column's own converter, so the value has that
            // column's Integer type.
            return cursor.isNull(0) ? null : schema.type.getFromCursor(conn, cursor, 0);
        }
        finally {
            cursor.close();
        }
    }

    @Nullable
    public Integer maxByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : schema.type.getFromCursor(conn, cursor, 0);
        }
        finally {
            cursor.close();
        }
    }

    /**
     * SUM is read as a long because the total of many int values can pass the int range; with no
     * matching rows the result is still null, not 0.
     */
    @Nullable
    public Long sumByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getLong(0);
        }
        finally {
            cursor.close();
        }
    }

    /**
     * AVG is read as a double because the mean of integers can be fractional: rows with type 1 and
     * 2 give 1.5.
     */
    @Nullable
    public Double avgByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : cursor.getDouble(0);
        }
        finally {
            cursor.close();
        }
    }
}
