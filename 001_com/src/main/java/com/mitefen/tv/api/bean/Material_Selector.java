/*
 * Builds read queries over the Material table through the Orma Selector base class, and can
 * compute aggregates over the rows they match. Each filter method hands a column object from the
 * schema, an SQL operator and a value to the inherited where or in, and returns the selector so
 * calls can be chained. The orderBy methods add sort keys the same way. The aggregate methods run
 * the built query with the selected columns replaced by one MIN, MAX, SUM or AVG expression over
 * type, read the single result cell and close the cursor.
 */
package com.mitefen.tv.api.bean;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Selector;

import java.util.Arrays;
import java.util.Collection;

public class Material_Selector extends Selector<Material, Material_Selector> {

    /**
     * Supplies the column objects used by every filter, sort and aggregate here; the copy
     * constructors take it from their source, so a clone or a selector made from a relation
     * targets the same table.
     */
    final Material_Schema schema;

    public Material_Selector(OrmaConnection conn, Material_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Used by clone; super(that) carries over the query state built so far, and the schema is
     * taken from the source selector.
     */
    public Material_Selector(Material_Selector that) {
        super(that);
        this.schema = that.getSchema();
    }

    /**
     * Lets a selector start from a relation, taking the relation's schema for its columns.
     */
    public Material_Selector(Material_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public Material_Selector clone() {
        // Gives a separate selector object built from this one, so further chained calls can be
        // made on the copy.
        return new Material_Selector(this);
    }

    @Override
    @NonNull
    public Material_Schema getSchema() {
        return schema;
    }

    // columns

    public Material_Selector filePathEq(@NonNull String filePath) {
        // The operator travels as text beside the column and value; Eq and NotEq use "=" and "<>".
        return where(schema.filePath, "=", filePath);
    }

    public Material_Selector filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    public Material_Selector filePathIn(@NonNull Collection<String> values) {
        // The boolean chooses the form: false builds an IN condition, true builds NOT IN.
        return in(false, schema.filePath, values);
    }

    public Material_Selector filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    public final Material_Selector filePathIn(@NonNull String... values) {
        // Wraps the varargs array with Arrays.asList and delegates, so filePathIn("a", "b") builds
        // the same condition as filePathIn on a two-element list.
        return filePathIn(Arrays.asList(values));
    }

    public final Material_Selector filePathNotIn(@NonNull String... values) {
        return filePathNotIn(Arrays.asList(values));
    }

    public Material_Selector filePathLt(@NonNull String filePath) {
        // On these string columns SQL compares text rather than numbers, so "10" sorts before "9"
        // and filePathLt("9") matches "10".
        return where(schema.filePath, "<", filePath);
    }

    public Material_Selector filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public Material_Selector filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public Material_Selector filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    public Material_Selector urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public Material_Selector urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public Material_Selector urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    public Material_Selector urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    public final Material_Selector urlIn(@NonNull String... values) {
        return urlIn(Arrays.asList(values));
    }

    public final Material_Selector urlNotIn(@NonNull String... values) {
        return urlNotIn(Arrays.asList(values));
    }

    public Material_Selector urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public Material_Selector urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public Material_Selector urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public Material_Selector urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    public Material_Selector item_idIsNull() {
        // Takes no value; NULL can only be found with IS NULL, since "=" never matches a NULL
        // cell.
        return where(schema.item_id, " IS NULL");
    }

    public Material_Selector item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    public Material_Selector item_idEq(@NonNull String item_id) {
        // A row whose item_id is NULL fails both item_idEq and item_idNotEq; use item_idIsNull or
        // item_idIsNotNull to reach those rows.
        return where(schema.item_id, "=", item_id);
    }

    public Material_Selector item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public Material_Selector item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    public Material_Selector item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    public final Material_Selector item_idIn(@NonNull String... values) {
        return item_idIn(Arrays.asList(values));
    }

    public final Material_Selector item_idNotIn(@NonNull String... values) {
        return item_idNotIn(Arrays.asList(values));
    }

    public Material_Selector item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    public Material_Selector item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public Material_Selector item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public Material_Selector item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }

    // order by

    public Material_Selector orderByFilePathAsc() {
        // The sort key comes from the column object itself, in ascending or descending form.
        return orderBy(schema.filePath.orderInAscending());
    }

    public Material_Selector orderByFilePathDesc() {
        return orderBy(schema.filePath.orderInDescending());
    }

    public Material_Selector orderByUrlAsc() {
        return orderBy(schema.url.orderInAscending());
    }

    public Material_Selector orderByUrlDesc() {
        return orderBy(schema.url.orderInDescending());
    }

    public Material_Selector orderByItem_idAsc() {
        return orderBy(schema.item_id.orderInAscending());
    }

    public Material_Selector orderByItem_idDesc() {
        return orderBy(schema.item_id.orderInDescending());
    }

    // aggregate functions

    @Nullable
    public Integer minByType() {
        // Runs the current query with MIN(type) as its only column; the same pattern serves all
        // four aggregates below.
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MIN"));
        try {
            // An aggregate without grouping gives exactly one row, so moving to the first row is
            // enough; when no row matches, the cell holds NULL and null is returned.
            cursor.moveToFirst();
            // MIN and MAX keep the column's own type, so the column object converts the cell back
            // to an Integer.
            return cursor.isNull(0) ? null : this.schema.type.getFromCursor(conn, cursor, 0);
        } finally {
            // The finally block closes the cursor even if reading the cell throws.
            cursor.close();
        }
    } 

    @Nullable
    public Integer maxByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("MAX"));
        try {
            cursor.moveToFirst();
            return cursor.isNull(0) ? null : this.schema.type.getFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    } 

    @Nullable
    public Long sumByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("SUM"));
        try {
            cursor.moveToFirst();
            // SUM over the type column is read as a long, e.g. types 1, 2 and 3 give 6.
            return cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
        } finally {
            cursor.close();
        }
    } 

    @Nullable
    public Double avgByType() {
        Cursor cursor = executeWithColumns(schema.type.buildCallExpr("AVG"));
        try {
            cursor.moveToFirst();
            // AVG is read as a double, so types 1 and 2 give 1.5 rather than a rounded integer.
            return cursor.isNull(0) ? null : Double.valueOf(cursor.getDouble(0));
        } finally {
            cursor.close();
        }
    } }
