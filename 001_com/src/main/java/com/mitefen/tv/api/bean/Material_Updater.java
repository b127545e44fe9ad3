/*
 * Builds UPDATE statements for the Material table through the Orma Updater base class. Setter
 * methods store a new value per column in the inherited contents map, keyed by the backtick-quoted
 * column name, and return the updater for chaining. Filter methods add conditions through the
 * inherited where and in so that only matching rows receive those values. Setters and filters may
 * be called in any order, since each feeds its own part of the statement.
 */
package com.mitefen.tv.api.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Updater;

import java.util.Arrays;
import java.util.Collection;

public class Material_Updater extends Updater<Material, Material_Updater> {

    /**
     * Supplies the column objects for the filter methods; the copy constructors take it from their
     * source so a clone updates the same table.
     */
    final Material_Schema schema;

    public Material_Updater(OrmaConnection conn, Material_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Used by clone; super(that) carries over the state already collected, and the schema is taken
     * from the source updater.
     */
    public Material_Updater(Material_Updater that) {
        super(that);
        this.schema = that.getSchema();
    }

    /**
     * Lets an updater start from a relation, taking the relation's schema for its columns.
     */
    public Material_Updater(Material_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public Material_Updater clone() {
        // Gives a separate updater object built from this one, so further chained calls can be
        // made on the copy.
        return new Material_Updater(this);
    }

    @Override
    @NonNull
    public Material_Schema getSchema() {
        return schema;
    }


    // setters

    public Material_Updater type(int type) {
        // Keys are column names wrapped in backticks; calling the same setter twice replaces the
        // earlier value under that key, so only the last one is written.
        contents.put("`type`", type);
        return this;
    }

    public Material_Updater title(@NonNull String title) {
        contents.put("`title`", title);
        return this;
    }

    /**
     * Like every string setter here except item_id, it is marked non-null and stores the value as
     * given.
     */
    public Material_Updater fileName(@NonNull String fileName) {
        contents.put("`fileName`", fileName);
        return this;
    }

    public Material_Updater filePath(@NonNull String filePath) {
        contents.put("`filePath`", filePath);
        return this;
    }

    public Material_Updater url(@NonNull String url) {
        contents.put("`url`", url);
        return this;
    }

    public Material_Updater group_type_id(@NonNull String group_type_id) {
        contents.put("`group_type_id`", group_type_id);
        return this;
    }

    public Material_Updater group_id(@NonNull String group_id) {
        contents.put("`group_id`", group_id);
        return this;
    }

    public Material_Updater salon_id(@NonNull String salon_id) {
        contents.put("`salon_id`", salon_id);
        return this;
    }

    public Material_Updater stylist_id(@NonNull String stylist_id) {
        contents.put("`stylist_id`", stylist_id);
        return this;
    }

    public Material_Updater vip_id(@NonNull String vip_id) {
        contents.put("`vip_id`", vip_id);
        return this;
    }

    public Material_Updater customer_id(@NonNull String customer_id) {
        contents.put("`customer_id`", customer_id);
        return this;
    }

    /**
     * The size is stored as a String value, so numeric ordering on this column is not implied.
     */
    public Material_Updater file_size(@NonNull String file_size) {
        contents.put("`file_size`", file_size);
        return this;
    }

    public Material_Updater video_duration(@NonNull String video_duration) {
        contents.put("`video_duration`", video_duration);
        return this;
    }

    /**
     * The timestamp is passed in as a String and stored unchanged.
     */
    public Material_Updater created_at(@NonNull String created_at) {
        contents.put("`created_at`", created_at);
        return this;
    }

    public Material_Updater item_id(@Nullable String item_id) {
        // item_id is the only setter that accepts null; null is stored with putNull so the column
        // is set to SQL NULL.
        if (item_id == null) {
            contents.putNull("`item_id`");
        } else {
            contents.put("`item_id`", item_id);
        }
        return this;
    }


    // columns

    public Material_Updater filePathEq(@NonNull String filePath) {
        // Conditions restrict which rows the update touches; Eq and NotEq send "=" and "<>".
        return where(schema.filePath, "=", filePath);
    }

    public Material_Updater filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    public Material_Updater filePathIn(@NonNull Collection<String> values) {
        // The boolean selects the form: false builds IN, true builds NOT IN.
        return in(false, schema.filePath, values);
    }

    public Material_Updater filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    public final Material_Updater filePathIn(@NonNull String... values) {
        // Wraps the varargs array with Arrays.asList and delegates to the collection overload, so
        // both forms build the same condition.
        return filePathIn(Arrays.asList(values));
    }

    public final Material_Updater filePathNotIn(@NonNull String... values) {
        return filePathNotIn(Arrays.asList(values));
    }

    public Material_Updater filePathLt(@NonNull String filePath) {
        // String columns compare as text, so filePathLt("b") matches "a1" but not "b".
        return where(schema.filePath, "<", filePath);
    }

    public Material_Updater filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public Material_Updater filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public Material_Updater filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    public Material_Updater urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public Material_Updater urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public Material_Updater urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    public Material_Updater urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    public final Material_Updater urlIn(@NonNull String... values) {
        return urlIn(Arrays.asList(values));
    }

    public final Material_Updater urlNotIn(@NonNull String... values) {
        return urlNotIn(Arrays.asList(values));
    }

    public Material_Updater urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public Material_Updater urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public Material_Updater urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public Material_Updater urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    public Material_Updater item_idIsNull() {
        // Pairs with item_id(null): rows cleared that way can only be found with IS NULL, not with
        // item_idEq.
        return where(schema.item_id, " IS NULL");
    }

    public Material_Updater item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    public Material_Updater item_idEq(@NonNull String item_id) {
        // Rows whose item_id is NULL match neither Eq nor NotEq.
        return where(schema.item_id, "=", item_id);
    }

    public Material_Updater item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public Material_Updater item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    public Material_Updater item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    public final Material_Updater item_idIn(@NonNull String... values) {
        return item_idIn(Arrays.asList(values));
    }

    public final Material_Updater item_idNotIn(@NonNull String... values) {
        return item_idNotIn(Arrays.asList(values));
    }

    public Material_Updater item_idLt(@NonNull String item_id) {
        // Like the other range filters, compares item_id as text, so "100" is less than "99".
        return where(schema.item_id, "<", item_id);
    }

    public Material_Updater item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public Material_Updater item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public Material_Updater item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }

}
