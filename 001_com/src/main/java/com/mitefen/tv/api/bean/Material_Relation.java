/*
 * Builds filtered queries over stored Material rows using the Orma library's Relation base class.
 * Each condition method passes a column reference from the shared schema, an SQL operator and a
 * value to the inherited where, in or orderBy helpers, and returns a Material_Relation so calls
 * can be chained. The selector, updater and deleter are each constructed from this relation. The
 * upsert matches rows only by item_id: it tries an update first and inserts only when no row was
 * changed.
 */
package com.mitefen.tv.api.bean;

import android.content.ContentValues;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Relation;

import java.util.Arrays;
import java.util.Collection;

/**
* The Relation class that has utility methods
* of the CRUD operations restricted by conditional clauses.
*/
public class Material_Relation
    extends Relation<Material, Material_Relation>
{

    /**
     * Supplies the column references for every condition and ordering below, and is also the table
     * description passed to insert and findByRowId during upsert.
     */
    final Material_Schema schema;

    public Material_Relation(OrmaConnection conn, Material_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Used by clone; it takes the schema from the source relation so the copy refers to the same
     * columns.
     */
    public Material_Relation(Material_Relation that) {
        super(that);
        this.schema = that.getSchema();
    }

    @Override
    public Material_Relation clone() {
        return new Material_Relation(this);
    }

    @NonNull
    @Override
    public Material_Schema getSchema() {
        return schema;
    }

    /**
     * Matches on item_id alone, so the returned Material reflects the stored row even if other
     * fields of the given model differ; the no-match case is left to value().
     */
    @CheckResult
    @NonNull
    public Material reload(@NonNull final Material model) {
        return selector()
            .item_idEq(model.getItem_id()).value();
    }

    /**
     * Update-then-insert on item_id. For example, if a row with item_id "a1" exists, the update
     * reports 1 changed row and that row is read back; otherwise the update reports 0, a new row
     * is inserted and then fetched by its row id.
     */
    @Override
    @NonNull
    public Material upsertWithoutTransaction(@NonNull final Material model) {
        final Material result;
        // Keys are backtick-quoted column names and must match the schema's columns; every listed
        // field is written on both the update and the insert path.
        ContentValues _values = new ContentValues();
        _values.put("`type`", model.getType());
        _values.put("`title`", model.getTitle());
        _values.put("`fileName`", model.getFileName());
        _values.put("`filePath`", model.getFilePath());
        _values.put("`url`", model.getUrl());
        _values.put("`group_type_id`", model.getGroup_type_id());
        _values.put("`group_id`", model.getGroup_id());
        _values.put("`salon_id`", model.getSalon_id());
        _values.put("`stylist_id`", model.getStylist_id());
        _values.put("`vip_id`", model.getVip_id());
        _values.put("`customer_id`", model.getCustomer_id());
        _values.put("`file_size`", model.getFile_size());
        _values.put("`video_duration`", model.getVideo_duration());
        _values.put("`created_at`", model.getCreated_at());
        _values.put("`item_id`", model.getItem_id() != null ? model.getItem_id() : null);
        // This updater starts from this relation and is narrowed by item_id; the changed-row count
        // it returns decides which branch runs below.
        int _updated = updater()
            .item_idEq(model.getItem_id())
            .putAll(_values).execute();
        if (_updated != 0) {
            // A second query is needed because an update returns only a count, not the stored row.
            result = selector().item_idEq(model.getItem_id()).value();
        }
        else {
            // The row id returned by the insert is the only handle to the new row, so findByRowId
            // reads back exactly what was stored.
            long _rowId = conn.insert(schema, _values, 0);
            result = conn.findByRowId(schema, _rowId);
        }
        return result;
    }

    /**
     * The selector, updater and deleter below are each constructed from this relation, which is
     * how they receive its schema and connection.
     */
    @NonNull
    @Override
    public Material_Selector selector() {
        return new Material_Selector(this);
    }

    @NonNull
    @Override
    public Material_Updater updater() {
        return new Material_Updater(this);
    }

    @NonNull
    @Override
    public Material_Deleter deleter() {
        return new Material_Deleter(this);
    }

    public Material_Relation filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    public Material_Relation filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    /**
     * The boolean argument of in chooses between IN (false) and NOT IN (true); the NotIn variants
     * differ from the In variants only in that flag.
     */
    public Material_Relation filePathIn(@NonNull Collection<String> filePath) {
        return in(false, schema.filePath, filePath);
    }

    public Material_Relation filePathNotIn(@NonNull Collection<String> filePath) {
        return in(true, schema.filePath, filePath);
    }

    /**
     * The varargs overloads wrap their arguments with Arrays.asList and delegate to the Collection
     * versions, so both forms produce the same clause.
     */
    public final Material_Relation filePathIn(@NonNull String... filePath) {
        return filePathIn(Arrays.asList(filePath));
    }

    public final Material_Relation filePathNotIn(@NonNull String... filePath) {
        return filePathNotIn(Arrays.asList(filePath));
    }

    /**
     * The Lt, Le, Gt and Ge conditions compare the column as text in SQL, not numerically.
     */
    public Material_Relation filePathLt(@NonNull String filePath) {
        return where(schema.filePath, "<", filePath);
    }

    public Material_Relation filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public Material_Relation filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public Material_Relation filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    /**
     * The url conditions follow the same operator and IN/NOT IN pattern as filePath.
     */
    public Material_Relation urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public Material_Relation urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public Material_Relation urlIn(@NonNull Collection<String> url) {
        return in(false, schema.url, url);
    }

    public Material_Relation urlNotIn(@NonNull Collection<String> url) {
        return in(true, schema.url, url);
    }

    public final Material_Relation urlIn(@NonNull String... url) {
        return urlIn(Arrays.asList(url));
    }

    public final Material_Relation urlNotIn(@NonNull String... url) {
        return urlNotIn(Arrays.asList(url));
    }

    public Material_Relation urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public Material_Relation urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public Material_Relation urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public Material_Relation urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    /**
     * IS NULL and IS NOT NULL take no operand, so only the column and operator text are passed to
     * where.
     */
    public Material_Relation item_idIsNull() {
        return where(schema.item_id, " IS NULL");
    }

    public Material_Relation item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    /**
     * item_id is the key that reload and upsertWithoutTransaction match on; these conditions let
     * callers filter by it directly.
     */
    public Material_Relation item_idEq(@NonNull String item_id) {
        return where(schema.item_id, "=", item_id);
    }

    public Material_Relation item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public Material_Relation item_idIn(@NonNull Collection<String> item_id) {
        return in(false, schema.item_id, item_id);
    }

    public Material_Relation item_idNotIn(@NonNull Collection<String> item_id) {
        return in(true, schema.item_id, item_id);
    }

    public final Material_Relation item_idIn(@NonNull String... item_id) {
        return item_idIn(Arrays.asList(item_id));
    }

    public final Material_Relation item_idNotIn(@NonNull String... item_id) {
        return item_idNotIn(Arrays.asList(item_id));
    }

    public Material_Relation item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    public Material_Relation item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public Material_Relation item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public Material_Relation item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }

    /**
     * Each ordering method passes an ascending or descending term built from a schema column to
     * orderBy.
     */
    public Material_Relation orderByFilePathAsc() {
        return orderBy(schema.filePath.orderInAscending());
    }

    public Material_Relation orderByFilePathDesc() {
        return orderBy(schema.filePath.orderInDescending());
    }

    public Material_Relation orderByUrlAsc() {
        return orderBy(schema.url.orderInAscending());
    }

    public Material_Relation orderByUrlDesc() {
        return orderBy(schema.url.orderInDescending());
    }

    /**
     * Ordering by item_id uses the same column as the key that reload and upsert match on.
     */
    public Material_Relation orderByItem_idAsc() {
        return orderBy(schema.item_id.orderInAscending());
    }

    public Material_Relation orderByItem_idDesc() {
        return orderBy(schema.item_id.orderInDescending());
    }

}
