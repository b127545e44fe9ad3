/*
 * Builds and runs queries over stored DefaultPlan rows through the Orma library. The filter and
 * ordering methods each add a condition or sort term on filePath, url or item_id to the relation
 * and return a relation for further chaining. selector, updater and deleter hand the accumulated
 * conditions to the matching query object. item_id acts as the lookup key: reload fetches a row by
 * it, and upsertWithoutTransaction first tries an update on that key, then falls back to an insert
 * when nothing matched. The schema field supplies the column references used by every condition
 * builder and by the insert path.
 */
package com.mitefen.tv.api.bean;

import android.content.ContentValues;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Relation;

import java.util.Arrays;
import java.util.Collection;

@SuppressWarnings("unchecked")
public class DefaultPlan_Relation extends Relation<DefaultPlan, DefaultPlan_Relation> {

    /**
     * Schema whose column objects name the columns in conditions, and which the insert and row-id
     * lookup in upsertWithoutTransaction need; the copy constructor takes it from the source
     * relation.
     */
    final DefaultPlan_Schema schema;

    //CHECKSTYLE:OFF
    public DefaultPlan_Relation(OrmaConnection conn, DefaultPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }
    //CHECKSTYLE:ON

    public DefaultPlan_Relation(DefaultPlan_Relation relation) {
        // Copies the conditions of another relation through the Orma base class and reuses its
        // schema.
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public DefaultPlan_Relation clone() {
        // Builds the copy through the copy constructor, so the clone keeps the same schema.
        return new DefaultPlan_Relation(this);
    }

    @Override
    @NonNull
    public DefaultPlan_Schema getSchema() {
        return schema;
    }

    /**
     * Gets {@link DefaultPlan} by the primary key.
     *
     * @param model an object having primary key
     * @return non-null {@link DefaultPlan} that has the key
     */
    @CheckResult
    @NonNull
    public DefaultPlan reload(@NonNull DefaultPlan model) {
        // Returns the row as it is now stored, found by the model's item_id, rather than the
        // passed object itself.
        return selector().item_idEq(model.getItem_id()).value();
    }

    /**
     * @see {@link Relation#upsert}
     */
    @Override
    @NonNull
    public DefaultPlan upsertWithoutTransaction(@NonNull DefaultPlan model) {

        // One map holds every column, item_id included, so the same values serve both the update
        // and the insert branch below.
        ContentValues contentValues = new ContentValues();
        contentValues.put("`type`", model.getType());
        contentValues.put("`title`", model.getTitle());
        contentValues.put("`fileName`", model.getFileName());
        contentValues.put("`filePath`", model.getFilePath());
        contentValues.put("`url`", model.getUrl());
        contentValues.put("`group_type_id`", model.getGroup_type_id());
        contentValues.put("`group_id`", model.getGroup_id());
        contentValues.put("`salon_id`", model.getSalon_id());
        contentValues.put("`stylist_id`", model.getStylist_id());
        contentValues.put("`vip_id`", model.getVip_id());
        contentValues.put("`customer_id`", model.getCustomer_id());
        contentValues.put("`file_size`", model.getFile_size());
        contentValues.put("`video_duration`", model.getVideo_duration());
        contentValues.put("`created_at`", model.getCreated_at());
        contentValues.put("`item_id`", model.getItem_id() != null ? model.getItem_id() : null);

        // The update matches rows on the model's item_id; updateCount is the number of rows it
        // changed.
        int updateCount = updater().item_idEq(model.getItem_id()).putAll(contentValues).execute();
            DefaultPlan instance;
        // A nonzero count means a row with this key already existed. For example, if a row with
        // item_id "a" is stored, the count is 1 and that row is read back; if none is, the count
        // is 0 and the insert branch runs.
        if (updateCount != 0) {
                instance = selector().item_idEq(model.getItem_id()).value();
        } else {
            // The insert returns the new row id, which is then used to read back the stored
            // instance.
            long rowId = conn.insert(schema, contentValues, 0);
            instance = conn.findByRowId(schema, rowId);
        }

        return instance;
    }

    @Override
    @NonNull
    public DefaultPlan_Selector selector() {
        // The selector, updater and deleter factories each wrap this relation, so the query
        // carries any conditions added before the call.
        return new DefaultPlan_Selector(this);
    }

    @Override
    @NonNull
    public DefaultPlan_Updater updater() {
        return new DefaultPlan_Updater(this);
    }

    @Override
    @NonNull
    public DefaultPlan_Deleter deleter() {
        return new DefaultPlan_Deleter(this);
    }

    /**
     * Adds a comparison on filePath; the Lt, Le, Gt and Ge variants compare the text values as SQL
     * does.
     */
    public DefaultPlan_Relation filePathEq(@NonNull String value) {
        return where(schema.filePath, "=", value);
    }

    public DefaultPlan_Relation filePathNotEq(@NonNull String value) {
        return where(schema.filePath, "<>", value);
    }

    /**
     * The boolean passed to in picks the form: false builds IN, true builds NOT IN, over the given
     * values.
     */
    public DefaultPlan_Relation filePathIn(@NonNull Collection<String> value) {
        return in(false, schema.filePath, value);
    }

    public DefaultPlan_Relation filePathNotIn(@NonNull Collection<String> value) {
        return in(true, schema.filePath, value);
    }

    /**
     * The varargs overloads wrap the array with Arrays.asList and delegate to the Collection
     * versions.
     */
    @SuppressWarnings("missingfinal")
    public final DefaultPlan_Relation filePathIn(@NonNull String... value) {
        return filePathIn(Arrays.asList(value));
    }

    @SuppressWarnings("missingfinal")
    public final DefaultPlan_Relation filePathNotIn(@NonNull String... value) {
        return filePathNotIn(Arrays.asList(value));
    }

    public DefaultPlan_Relation filePathLt(@NonNull String value) {
        return where(schema.filePath, "<", value);
    }

    public DefaultPlan_Relation filePathLe(@NonNull String value) {
        return where(schema.filePath, "<=", value);
    }

    public DefaultPlan_Relation filePathGt(@NonNull String value) {
        return where(schema.filePath, ">", value);
    }

    public DefaultPlan_Relation filePathGe(@NonNull String value) {
        return where(schema.filePath, ">=", value);
    }



    /**
     * The url conditions follow the same pattern as filePath: equality, inequality, IN sets and
     * range comparisons.
     */
    public DefaultPlan_Relation urlEq(@NonNull String value) {
        return where(schema.url, "=", value);
    }

    public DefaultPlan_Relation urlNotEq(@NonNull String value) {
        return where(schema.url, "<>", value);
    }

    public DefaultPlan_Relation urlIn(@NonNull Collection<String> value) {
        return in(false, schema.url, value);
    }

    public DefaultPlan_Relation urlNotIn(@NonNull Collection<String> value) {
        return in(true, schema.url, value);
    }

    @SuppressWarnings("missingfinal")
    public final DefaultPlan_Relation urlIn(@NonNull String... value) {
        return urlIn(Arrays.asList(value));
    }

    @SuppressWarnings("missingfinal")
    public final DefaultPlan_Relation urlNotIn(@NonNull String... value) {
        return urlNotIn(Arrays.asList(value));
    }

    public DefaultPlan_Relation urlLt(@NonNull String value) {
        return where(schema.url, "<", value);
    }

    public DefaultPlan_Relation urlLe(@NonNull String value) {
        return where(schema.url, "<=", value);
    }

    public DefaultPlan_Relation urlGt(@NonNull String value) {
        return where(schema.url, ">", value);
    }

    public DefaultPlan_Relation urlGe(@NonNull String value) {
        return where(schema.url, ">=", value);
    }



    /**
     * The null checks pass an operator with no value, since IS NULL and IS NOT NULL take no
     * operand.
     */
    public DefaultPlan_Relation item_idIsNull() {
        return where(schema.item_id, " IS NULL");
    }

    public DefaultPlan_Relation item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    /**
     * Same condition used by reload and upsertWithoutTransaction to locate a row by its key.
     */
    public DefaultPlan_Relation item_idEq(@NonNull String value) {
        return where(schema.item_id, "=", value);
    }

    public DefaultPlan_Relation item_idNotEq(@NonNull String value) {
        return where(schema.item_id, "<>", value);
    }

    public DefaultPlan_Relation item_idIn(@NonNull Collection<String> value) {
        return in(false, schema.item_id, value);
    }

    public DefaultPlan_Relation item_idNotIn(@NonNull Collection<String> value) {
        return in(true, schema.item_id, value);
    }

    @SuppressWarnings("missingfinal")
    public final DefaultPlan_Relation item_idIn(@NonNull String... value) {
        return item_idIn(Arrays.asList(value));
    }

    @SuppressWarnings("missingfinal")
    public final DefaultPlan_Relation item_idNotIn(@NonNull String... value) {
        return item_idNotIn(Arrays.asList(value));
    }

    public DefaultPlan_Relation item_idLt(@NonNull String value) {
        return where(schema.item_id, "<", value);
    }

    public DefaultPlan_Relation item_idLe(@NonNull String value) {
        return where(schema.item_id, "<=", value);
    }

    public DefaultPlan_Relation item_idGt(@NonNull String value) {
        return where(schema.item_id, ">", value);
    }

    public DefaultPlan_Relation item_idGe(@NonNull String value) {
        return where(schema.item_id, ">=", value);
    }





    /**
     * Each ordering method adds one sort term to the relation; calling several adds them in call
     * order.
     */
    public DefaultPlan_Relation orderByFilePathAsc() {
        return orderBy(schema.filePath.orderInAscending());
    }

    public DefaultPlan_Relation orderByFilePathDesc() {
        return orderBy(schema.filePath.orderInDescending());
    }

    public DefaultPlan_Relation orderByUrlAsc() {
        return orderBy(schema.url.orderInAscending());
    }

    public DefaultPlan_Relation orderByUrlDesc() {
        return orderBy(schema.url.orderInDescending());
    }

    public DefaultPlan_Relation orderByItem_idAsc() {
        return orderBy(schema.item_id.orderInAscending());
    }

    public DefaultPlan_Relation orderByItem_idDesc() {
        return orderBy(schema.item_id.orderInDescending());
    }
}
