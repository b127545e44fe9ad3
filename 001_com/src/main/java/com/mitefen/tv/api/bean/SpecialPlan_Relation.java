package com.mitefen.tv.api.bean;

import android.content.ContentValues;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Relation;

import java.util.Arrays;
import java.util.Collection;

/**
 * Relation classes methods for {@link SpecialPlan}.
 */
public class SpecialPlan_Relation
        extends Relation<SpecialPlan, SpecialPlan_Relation> {

    final SpecialPlan_Schema schema;

    /**
     * The schema is kept so the condition and ordering helpers below can name this table's
     * columns.
     */
    public SpecialPlan_Relation(OrmaConnection conn, SpecialPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * The copy keeps the same schema, so it queries the same table as the relation it was made
     * from.
     */
    public SpecialPlan_Relation(SpecialPlan_Relation that) {
        super(that);
        this.schema = that.getSchema();
    }

    @Override
    public SpecialPlan_Relation clone() {
        return new SpecialPlan_Relation(this);
    }

    @Override
    @NonNull
    public SpecialPlan_Schema getSchema() {
        return this.schema;
    }

    /** Finds a record matched with a given model again. */
    @CheckResult
    @NonNull
    public SpecialPlan reload(@NonNull SpecialPlan model) {
        // The lookup goes only by item_id, so a model whose item_id was changed, or was never
        // stored, is not matched by this call.
        return selector().item_idEq(model.getItem_id()).value();
    }

    /** Upserts a model without a transaction. */
    @Override
    @NonNull
    public SpecialPlan upsertWithoutTransaction(@NonNull SpecialPlan model) {
        // Every column is copied from the model, so the update branch overwrites all stored fields
        // of the matched rows, not just the changed ones.
        ContentValues _contentValues = new ContentValues();
        _contentValues.put("`type`", model.getType());
        _contentValues.put("`title`", model.getTitle());
        _contentValues.put("`fileName`", model.getFileName());
        _contentValues.put("`filePath`", model.getFilePath());
        _contentValues.put("`url`", model.getUrl());
        _contentValues.put("`group_type_id`", model.getGroup_type_id());
        _contentValues.put("`group_id`", model.getGroup_id());
        _contentValues.put("`salon_id`", model.getSalon_id());
        _contentValues.put("`stylist_id`", model.getStylist_id());
        _contentValues.put("`vip_id`", model.getVip_id());
        _contentValues.put("`customer_id`", model.getCustomer_id());
        _contentValues.put("`file_size`", model.getFile_size());
        _contentValues.put("`video_duration`", model.getVideo_duration());
        _contentValues.put("`created_at`", model.getCreated_at());
        _contentValues.put("`playType`", model.getPlayType());
        _contentValues.put("`hour`", model.getHour());
        _contentValues.put("`min`", model.getMin());
        // item_id is written too, so the inserted row carries the key that later reloads and
        // upserts search on.
        _contentValues.put("`item_id`", model.getItem_id() != null ? model.getItem_id() : null);

        // Update first and insert only when nothing matched. Nothing here makes this pair atomic,
        // so a caller that needs that wraps the call in a transaction.
        int _updated = updater()
                .item_idEq(model.getItem_id())
                .putAll(_contentValues)
                .execute();
        SpecialPlan upsertedModel;
        // If several rows share this item_id, all of them are updated and the selector returns
        // just one.
        if (_updated != 0) {
            // The row is read back rather than returning the argument, so the result reflects what
            // the database holds.
            upsertedModel = selector()
                    .item_idEq(model.getItem_id())
                    .value();
        }
        else {
            // The new row's id is used to fetch the stored record, so the caller gets a model
            // built from the table rather than the input object.
            long _rowId = conn.insert(schema, _contentValues, 0);
            upsertedModel = conn.findByRowId(schema, _rowId);
        }
        return upsertedModel;
    }

    @Override
    @NonNull
    public SpecialPlan_Selector selector() {
        // Each call returns a new object that starts from this relation, so its further conditions
        // do not change this relation.
        return new SpecialPlan_Selector(this);
    }

    @Override
    @NonNull
    public SpecialPlan_Updater updater() {
        return new SpecialPlan_Updater(this);
    }

    @Override
    @NonNull
    public SpecialPlan_Deleter deleter() {
        return new SpecialPlan_Deleter(this);
    }

    /**
     * Adds a {@code WHERE filePath = } condition.
     */
    public SpecialPlan_Relation filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    /**
     * Adds a {@code WHERE filePath != } condition.
     */
    public SpecialPlan_Relation filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    /**
     * Adds an {@code IN} condition.
     */
    public SpecialPlan_Relation filePathIn(@NonNull Collection<String> values) {
        // The first argument of in picks IN when false and NOT IN when true.
        return in(false, schema.filePath, values);
    }

    /**
     * Adds a {@code NOT IN} condition.
     */
    public SpecialPlan_Relation filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    /** The varargs overload of {@code filePathIn}. */
    public final SpecialPlan_Relation filePathIn(@NonNull String... values) {
        // Arrays.asList wraps the array without copying it.
        return filePathIn(Arrays.asList(values));
    }

    /** The varargs overload of {@code filePathNotIn}. */
    public final SpecialPlan_Relation filePathNotIn(@NonNull String... values) {
        return filePathNotIn(Arrays.asList(values));
    }

    /**
     * Adds a {@code WHERE filePath < } condition.
     */
    public SpecialPlan_Relation filePathLt(@NonNull String filePath) {
        // These compare text, not numbers, so "10" comes before "9".
        return where(schema.filePath, "<", filePath);
    }

    /**
     * Adds a {@code WHERE filePath <= } condition.
     */
    public SpecialPlan_Relation filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    /**
     * Adds a {@code WHERE filePath > } condition.
     */
    public SpecialPlan_Relation filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    /**
     * Adds a {@code WHERE filePath >= } condition.
     */
    public SpecialPlan_Relation filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    /**
     * Adds a {@code WHERE url = } condition.
     */
    public SpecialPlan_Relation urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    /**
     * Adds a {@code WHERE url != } condition.
     */
    public SpecialPlan_Relation urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    /**
     * Adds an {@code IN} condition.
     */
    public SpecialPlan_Relation urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    /**
     * Adds a {@code NOT IN} condition.
     */
    public SpecialPlan_Relation urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    /** The varargs overload of {@code urlIn}. */
    public final SpecialPlan_Relation urlIn(@NonNull String... values) {
        return urlIn(Arrays.asList(values));
    }

    /** The varargs overload of {@code urlNotIn}. */
    public final SpecialPlan_Relation urlNotIn(@NonNull String... values) {
        return urlNotIn(Arrays.asList(values));
    }

    /**
     * Adds a {@code WHERE url < } condition.
     */
    public SpecialPlan_Relation urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    /**
     * Adds a {@code WHERE url <= } condition.
     */
    public SpecialPlan_Relation urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    /**
     * Adds a {@code WHERE url > } condition.
     */
    public SpecialPlan_Relation urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    /**
     * Adds a {@code WHERE url >= } condition.
     */
    public SpecialPlan_Relation urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    /**
     * Adds a {@code WHERE item_id IS NULL} condition.
     */
    public SpecialPlan_Relation item_idIsNull() {
        // The operator string already holds the whole test, so no value is bound here.
        return where(schema.item_id, " IS NULL");
    }

    /**
     * Adds a {@code WHERE item_id IS NOT NULL} condition.
     */
    public SpecialPlan_Relation item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    /**
     * Adds a {@code WHERE item_id = } condition.
     */
    public SpecialPlan_Relation item_idEq(@NonNull String item_id) {
        // Conditions added by repeated calls all apply together.
        return where(schema.item_id, "=", item_id);
    }

    /**
     * Adds a {@code WHERE item_id != } condition.
     */
    public SpecialPlan_Relation item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    /**
     * Adds an {@code IN} condition.
     */
    public SpecialPlan_Relation item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    /**
     * Adds a {@code NOT IN} condition.
     */
    public SpecialPlan_Relation item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    /** The varargs overload of {@code item_idIn}. */
    public final SpecialPlan_Relation item_idIn(@NonNull String... values) {
        return item_idIn(Arrays.asList(values));
    }

    /** The varargs overload of {@code item_idNotIn}. */
    public final SpecialPlan_Relation item_idNotIn(@NonNull String... values) {
        return item_idNotIn(Arrays.asList(values));
    }

    /**
     * Adds a {@code WHERE item_id < } condition.
     */
    public SpecialPlan_Relation item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    /**
     * Adds a {@code WHERE item_id <= } condition.
     */
    public SpecialPlan_Relation item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    /**
     * Adds a {@code WHERE item_id > } condition.
     */
    public SpecialPlan_Relation item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    /**
     * Adds a {@code WHERE item_id >= } condition.
     */
    public SpecialPlan_Relation item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }

    /**
     * Adds an {@code ORDER BY filePath ASC} clause.
     */
    public SpecialPlan_Relation orderByFilePathAsc() {
        return orderBy(schema.filePath.orderInAscending());
    }

    /**
     * Adds an {@code ORDER BY filePath DESC} clause.
     */
    public SpecialPlan_Relation orderByFilePathDesc() {
        return orderBy(schema.filePath.orderInDescending());
    }

    /**
     * Adds an {@code ORDER BY url ASC} clause.
     */
    public SpecialPlan_Relation orderByUrlAsc() {
        return orderBy(schema.url.orderInAscending());
    }

    /**
     * Adds an {@code ORDER BY url DESC} clause.
     */
    public SpecialPlan_Relation orderByUrlDesc() {
        return orderBy(schema.url.orderInDescending());
    }

    /**
     * Adds an {@code ORDER BY item_id ASC} clause.
     */
    public SpecialPlan_Relation orderByItem_idAsc() {
        // The order is by text, so item ids "2", "10", "1" come out as "1", "10", "2".
        return orderBy(schema.item_id.orderInAscending());
    }

    /**
     * Adds an {@code ORDER BY item_id DESC} clause.
     */
    public SpecialPlan_Relation orderByItem_idDesc() {
        return orderBy(schema.item_id.orderInDescending());
    }
}
