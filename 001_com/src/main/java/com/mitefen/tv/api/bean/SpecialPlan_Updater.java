/*
 * Builds SQL UPDATE statements for SpecialPlan rows through Orma. The column setters store new
 * values in the inherited contents, keyed by column names wrapped in backquotes so SQLite reads
 * them as quoted identifiers. The filter methods add WHERE conditions on filePath, url and item_id
 * through the inherited where and in helpers, with column objects taken from the schema field.
 * Every setter and filter returns an updater, so calls chain. Values and conditions build up on
 * the instance until the base class runs the statement.
 */
package com.mitefen.tv.api.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Updater;

import java.util.Arrays;
import java.util.Collection;

/**
 * An updater for {@link SpecialPlan}.
 */
public class SpecialPlan_Updater extends Updater<SpecialPlan, SpecialPlan_Updater> {
    /**
     * Supplies the column objects that every filter method passes to where and in; it is final and
     * each constructor sets it exactly once.
     */
    final SpecialPlan_Schema schema;

    /**
     * Starts a fresh updater bound to the given connection, with no values or conditions of its
     * own yet.
     */
    public SpecialPlan_Updater(OrmaConnection conn, SpecialPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Copy constructor used by clone; the schema reference is taken from the source updater, so
     * both updaters point at the same schema object.
     */
    public SpecialPlan_Updater(SpecialPlan_Updater that) {
        super(that);
        this.schema = that.getSchema();
    }

    /**
     * Builds an updater from a relation and takes the relation's schema, so the filters below
     * refer to the same columns the relation uses.
     */
    public SpecialPlan_Updater(SpecialPlan_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public SpecialPlan_Updater clone() {
        return new SpecialPlan_Updater(this);
    }

    @Override @NonNull public SpecialPlan_Schema getSchema() {
        return schema;
    }

    /**
     * The type, playType, hour and min setters take a primitive int, so none of these four columns
     * can be set to NULL through this class.
     */
    public SpecialPlan_Updater type(int type) {
        contents.put("`type`", type);
        return this;
    }

    /**
     * The String setters from title to created_at are marked NonNull and put the value unchanged;
     * only item_id has a null branch.
     */
    public SpecialPlan_Updater title(@NonNull String title) {
        contents.put("`title`", title);
        return this;
    }

    public SpecialPlan_Updater fileName(@NonNull String fileName) {
        contents.put("`fileName`", fileName);
        return this;
    }

    public SpecialPlan_Updater filePath(@NonNull String filePath) {
        contents.put("`filePath`", filePath);
        return this;
    }

    public SpecialPlan_Updater url(@NonNull String url) {
        contents.put("`url`", url);
        return this;
    }

    public SpecialPlan_Updater group_type_id(@NonNull String group_type_id) {
        contents.put("`group_type_id`", group_type_id);
        return this;
    }

    public SpecialPlan_Updater group_id(@NonNull String group_id) {
        contents.put("`group_id`", group_id);
        return this;
    }

    public SpecialPlan_Updater salon_id(@NonNull String salon_id) {
        contents.put("`salon_id`", salon_id);
        return this;
    }

    public SpecialPlan_Updater stylist_id(@NonNull String stylist_id) {
        contents.put("`stylist_id`", stylist_id);
        return this;
    }

    public SpecialPlan_Updater vip_id(@NonNull String vip_id) {
        contents.put("`vip_id`", vip_id);
        return this;
    }

    public SpecialPlan_Updater customer_id(@NonNull String customer_id) {
        contents.put("`customer_id`", customer_id);
        return this;
    }

    public SpecialPlan_Updater file_size(@NonNull String file_size) {
        contents.put("`file_size`", file_size);
        return this;
    }

    public SpecialPlan_Updater video_duration(@NonNull String video_duration) {
        contents.put("`video_duration`", video_duration);
        return this;
    }

    public SpecialPlan_Updater created_at(@NonNull String created_at) {
        contents.put("`created_at`", created_at);
        return this;
    }

    public SpecialPlan_Updater playType(int playType) {
        contents.put("`playType`", playType);
        return this;
    }

    public SpecialPlan_Updater hour(int hour) {
        contents.put("`hour`", hour);
        return this;
    }

    public SpecialPlan_Updater min(int min) {
        contents.put("`min`", min);
        return this;
    }

    /**
     * This is the only setter that accepts null: a null argument goes through putNull so the
     * column is written as SQL NULL, rather than passing a null value to put.
     */
    public SpecialPlan_Updater item_id(@Nullable String item_id) {
        if(item_id == null) {
            contents.putNull("`item_id`");
        } else {
            contents.put("`item_id`", item_id);
        }
        return this;
    }

    /**
     * The operator string is placed after the column and the argument is bound as its operand;
     * "<>" is SQL's not-equal.
     */
    public SpecialPlan_Updater filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    public SpecialPlan_Updater filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    /**
     * The boolean passed to in is the negation flag: false produces IN and true produces NOT IN,
     * as the NotIn variants show.
     */
    public SpecialPlan_Updater filePathIn(@NonNull Collection<String> values) {
        return in(false, schema.filePath, values);
    }

    public SpecialPlan_Updater filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    /**
     * These varargs overloads wrap the array with Arrays.asList and delegate to the Collection
     * form. They are final, so a subclass can only change the Collection version.
     */
    public final SpecialPlan_Updater filePathIn(@NonNull String... values) {
        return filePathIn(Arrays.asList(values));
    }

    public final SpecialPlan_Updater filePathNotIn(@NonNull String... values) {
        return filePathNotIn(Arrays.asList(values));
    }

    public SpecialPlan_Updater filePathLt(@NonNull String filePath) {
        return where(schema.filePath, "<", filePath);
    }

    public SpecialPlan_Updater filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public SpecialPlan_Updater filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public SpecialPlan_Updater filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    public SpecialPlan_Updater urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public SpecialPlan_Updater urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public SpecialPlan_Updater urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    public SpecialPlan_Updater urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    public final SpecialPlan_Updater urlIn(@NonNull String... values) {
        return urlIn(Arrays.asList(values));
    }

    public final SpecialPlan_Updater urlNotIn(@NonNull String... values) {
        return urlNotIn(Arrays.asList(values));
    }

    public SpecialPlan_Updater urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public SpecialPlan_Updater urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public SpecialPlan_Updater urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public SpecialPlan_Updater urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    /**
     * Takes no value operand, and the leading space keeps the column name and the keyword apart in
     * the generated SQL.
     */
    public SpecialPlan_Updater item_idIsNull() {
        return where(schema.item_id, " IS NULL");
    }

    public SpecialPlan_Updater item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }
    /**
     * Needs a non-null value. Use item_idIsNull to match missing ids, because in SQL a comparison
     * such as item_id = NULL is never true.
     */
    public SpecialPlan_Updater item_idEq(@NonNull String item_id) {
        return where(schema.item_id, "=", item_id);
    }

    public SpecialPlan_Updater item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public SpecialPlan_Updater item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    public SpecialPlan_Updater item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    public final SpecialPlan_Updater item_idIn(@NonNull String... values) {
        return item_idIn(Arrays.asList(values));
    }

    public final SpecialPlan_Updater item_idNotIn(@NonNull String... values) {
        return item_idNotIn(Arrays.asList(values));
    }

    /**
     * The range filters on these String columns compare text values rather than numbers, so for
     * example "10" sorts before "9".
     */
    public SpecialPlan_Updater item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    public SpecialPlan_Updater item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public SpecialPlan_Updater item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public SpecialPlan_Updater item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }


}
