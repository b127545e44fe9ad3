package com.mitefen.tv.api.bean;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Selector;

import java.util.Arrays;
import java.util.Collection;

/**
 * A selector for {@link SpecialPlan}.
 */
public class SpecialPlan_Selector extends Selector<SpecialPlan, SpecialPlan_Selector> {

    /**
     * Every filter, ordering and aggregate names its column through this schema, so the copy
     * constructors take it from their source rather than accepting a new one.
     */
    final SpecialPlan_Schema schema;

    public SpecialPlan_Selector(OrmaConnection conn, SpecialPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Duplicates the selector instance.
     * @param that a selector
     */
    public SpecialPlan_Selector(SpecialPlan_Selector that) {
        super(that);
        // The schema comes from the source selector, so the copy queries the same table.
        this.schema = that.getSchema();
    }

    /**
     * Constructs from a relation.
     * @param relation a relation
     */
    public SpecialPlan_Selector(SpecialPlan_Relation relation) {
        super(relation);
        // The schema comes from the relation, keeping the selector bound to the relation's table.
        this.schema = relation.getSchema();
    }

    @Override
    public SpecialPlan_Selector clone() {
        // Built through the copy constructor, so a clone carries the same connection and schema.
        return new SpecialPlan_Selector(this);
    }


    /** {@inheritDoc} */
    @Override
    @NonNull
    public SpecialPlan_Schema getSchema() {
        return schema;
    }


    public SpecialPlan_Selector filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    public SpecialPlan_Selector filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    public SpecialPlan_Selector filePathIn(@NonNull Collection<String> values) {
        // The first argument is the negation flag: false keeps rows whose value is in the list,
        // and true keeps the rest.
        return in(false, schema.filePath, values);
    }

    public SpecialPlan_Selector filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    /**
     * The varargs form only wraps the array and delegates, so changing the Collection overload
     * changes both.
     */
    public final SpecialPlan_Selector filePathIn(@NonNull String... values) {
        return filePathIn(Arrays.asList(values));
    }

    public final SpecialPlan_Selector filePathNotIn(@NonNull String... values) {
        return filePathNotIn(Arrays.asList(values));
    }

    /**
     * Comparisons on this String column are text comparisons. For example, "10" sorts before "9".
     */
    public SpecialPlan_Selector filePathLt(@NonNull String filePath) {
        return where(schema.filePath, "<", filePath);
    }

    public SpecialPlan_Selector filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public SpecialPlan_Selector filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public SpecialPlan_Selector filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    public SpecialPlan_Selector urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public SpecialPlan_Selector urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public SpecialPlan_Selector urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    public SpecialPlan_Selector urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    public final SpecialPlan_Selector urlIn(@NonNull String... values) {
        return urlIn(Arrays.asList(values));
    }

    public final SpecialPlan_Selector urlNotIn(@NonNull String... values) {
        return urlNotIn(Arrays.asList(values));
    }

    public SpecialPlan_Selector urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public SpecialPlan_Selector urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public SpecialPlan_Selector urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public SpecialPlan_Selector urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    public SpecialPlan_Selector item_idIsNull() {
        // The operator text carries its own leading space and binds no argument. Use this instead
        // of item_idEq for missing values, because "= NULL" matches no row in SQL.
        return where(schema.item_id, " IS NULL");
    }

    public SpecialPlan_Selector item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }
    /**
     * item_id is the only column with null checks. Its comparison methods still require a non-null
     * value.
     */
    public SpecialPlan_Selector item_idEq(@NonNull String item_id) {
        return where(schema.item_id, "=", item_id);
    }

    public SpecialPlan_Selector item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public SpecialPlan_Selector item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    public SpecialPlan_Selector item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    public final SpecialPlan_Selector item_idIn(@NonNull String... values) {
        return item_idIn(Arrays.asList(values));
    }

    public final SpecialPlan_Selector item_idNotIn(@NonNull String... values) {
        return item_idNotIn(Arrays.asList(values));
    }

    public SpecialPlan_Selector item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    public SpecialPlan_Selector item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public SpecialPlan_Selector item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public SpecialPlan_Selector item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }


    /**
     * Ordering helpers exist only for filePath, url and item_id, matching the columns that have
     * filters.
     */
    public SpecialPlan_Selector orderByFilePathAsc() {
        return orderBy(schema.filePath.orderInAscending());
    }

    public SpecialPlan_Selector orderByFilePathDesc() {
        return orderBy(schema.filePath.orderInDescending());
    }

    public SpecialPlan_Selector orderByUrlAsc() {
        return orderBy(schema.url.orderInAscending());
    }

    public SpecialPlan_Selector orderByUrlDesc() {
        return orderBy(schema.url.orderInDescending());
    }

    public SpecialPlan_Selector orderByItem_idAsc() {
        return orderBy(schema.item_id.orderInAscending());
    }

    public SpecialPlan_Selector orderByItem_idDesc() {
        return orderBy(schema.item_id.orderInDescending());
    }

    /**
     * Returns the minimum value for `type`.
     * @return the minimum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer minByType() {
        // An aggregate query with no grouping yields exactly one row, even when no rows match.
        // That is why moveToFirst is not checked and the empty case is read from the column
        // instead.
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            // MIN is NULL when no rows match or every `type` is NULL, and both cases return null.
            // Otherwise the value is read through the column so it stays an Integer.
            return cursor.isNull(0)?null : schema.type.getFromCursor(conn, cursor, 0);
        } finally {
            // The cursor is closed even when reading the value throws.
            cursor.close();
        }
    }

    /**
     * Returns the maximum value for `type`.
     * @return the maximum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer maxByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0)?null : schema.type.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the sum of values for `type`.
     * @return the sum of values or null if there are no SpecialPlans
     */
    @Nullable
    public Long sumByType() {
        // SUM of an int column can pass the int range, so it is read as a long. For example, three
        // rows holding 2,000,000,000 sum to 6,000,000,000, above 2,147,483,647.
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            // SUM gives NULL, not 0, when no rows match, so callers must handle null here.
            return cursor.isNull(0)?null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the average value for `type`.
     * @return the average value or null if there are no SpecialPlans 
     */
    @Nullable
    public Double avgByType() {
        // AVG is read as a double because it is fractional even over whole numbers. For example, 1
        // and 2 average 1.5.
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0)?null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }


    /**
     * Returns the minimum value for `playType`.
     * @return the minimum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer minByPlayType() {
        Cursor cursor = executeWithColumns(schema.playType.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            // Same rule as minByType: NULL means no matching rows or only NULL values.
            return cursor.isNull(0)?null : schema.playType.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the maximum value for `playType`.
     * @return the maximum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer maxByPlayType() {
        Cursor cursor = executeWithColumns(schema.playType.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0)?null : schema.playType.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the sum of values for `playType`.
     * @return the sum of values or null if there are no SpecialPlans
     */
    @Nullable
    public Long sumByPlayType() {
        Cursor cursor = executeWithColumns(schema.playType.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            // Read as a long for the same reason as sumByType. This value is also NULL when no
            // rows match.
            return cursor.isNull(0)?null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the average value for `playType`.
     * @return the average value or null if there are no SpecialPlans 
     */
    @Nullable
    public Double avgByPlayType() {
        Cursor cursor = executeWithColumns(schema.playType.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0)?null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }


    /**
     * Returns the minimum value for `hour`.
     * @return the minimum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer minByHour() {
        Cursor cursor = executeWithColumns(schema.hour.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            // Same null rule as minByType.
            return cursor.isNull(0)?null : schema.hour.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the maximum value for `hour`.
     * @return the maximum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer maxByHour() {
        Cursor cursor = executeWithColumns(schema.hour.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0)?null : schema.hour.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the sum of values for `hour`.
     * @return the sum of values or null if there are no SpecialPlans
     */
    @Nullable
    public Long sumByHour() {
        Cursor cursor = executeWithColumns(schema.hour.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            // Read as a long because a sum of hour values can exceed the int range.
            return cursor.isNull(0)?null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the average value for `hour`.
     * @return the average value or null if there are no SpecialPlans 
     */
    @Nullable
    public Double avgByHour() {
        Cursor cursor = executeWithColumns(schema.hour.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            // Always fractional, so it is read as a double.
            return cursor.isNull(0)?null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }


    /**
     * Returns the minimum value for `min`.
     * @return the minimum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer minByMin() {
        Cursor cursor = executeWithColumns(schema.min.buildCallExpr("MIN"));
        try {
            cursor.moveToFirst();
            // Same null rule as minByType.
            return cursor.isNull(0)?null : schema.min.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the maximum value for `min`.
     * @return the maximum value or null if there are no SpecialPlans
     */
    @Nullable
    public Integer maxByMin() {
        Cursor cursor = executeWithColumns(schema.min.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0)?null : schema.min.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the sum of values for `min`.
     * @return the sum of values or null if there are no SpecialPlans
     */
    @Nullable
    public Long sumByMin() {
        Cursor cursor = executeWithColumns(schema.min.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            // Read as a long because a sum of min values can exceed the int range.
            return cursor.isNull(0)?null : cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the average value for `min`.
     * @return the average value or null if there are no SpecialPlans 
     */
    @Nullable
    public Double avgByMin() {
        Cursor cursor = executeWithColumns(schema.min.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            // Always fractional, so it is read as a double.
            return cursor.isNull(0)?null : cursor.getDouble(0);
        } finally {
            cursor.close();
        }
    }


}
