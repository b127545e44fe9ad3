/*
 * Builds UPDATE statements for the DefaultPlan table in two parts: the value methods record new
 * column values in the inherited contents under the backtick-quoted column name, and the filter
 * methods restrict which rows change through the inherited where and in. Both kinds return this
 * updater, so a call such as title(t).urlEq(u) sets the title only on rows with that url. The
 * schema field supplies the column objects for the filters, while the values use literal column
 * names.
 */
package com.mitefen.tv.api.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.github.gfx.android.orma.OrmaConnection;
import com.github.gfx.android.orma.Updater;

import java.util.Arrays;
import java.util.Collection;

public class DefaultPlan_Updater extends Updater<DefaultPlan, DefaultPlan_Updater> {

    /**
     * Column definitions for the filter methods; the value setters below do not read it.
     */
    final DefaultPlan_Schema schema;

    public DefaultPlan_Updater(OrmaConnection conn, DefaultPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Copy constructor used by clone(); it takes the schema from the source updater.
     */
    public DefaultPlan_Updater(DefaultPlan_Updater that) {
        super(that);
        this.schema = that.getSchema();
    }

    /**
     * Creates an updater from a relation and uses that relation's schema.
     */
    public DefaultPlan_Updater(DefaultPlan_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    @Override
    public DefaultPlan_Updater clone() {
        return new DefaultPlan_Updater(this);
    }

    @Override
    @NonNull
    public DefaultPlan_Schema getSchema() {
        return schema;
    }

    /**
     * Backticks quote the key as an SQL identifier, and the key must spell the table's column name
     * exactly; the int argument is boxed to an Integer on the way in.
     */
    public DefaultPlan_Updater type(int type) {
        contents.put("`type`", type);
        return this;
    }

    /**
     * Setters from here through created_at take only non-null strings; item_id below is the one
     * value that may be set to null.
     */
    public DefaultPlan_Updater title(@NonNull String title) {
        contents.put("`title`", title);
        return this;
    }

    public DefaultPlan_Updater fileName(@NonNull String fileName) {
        contents.put("`fileName`", fileName);
        return this;
    }

    public DefaultPlan_Updater filePath(@NonNull String filePath) {
        contents.put("`filePath`", filePath);
        return this;
    }

    public DefaultPlan_Updater url(@NonNull String url) {
        contents.put("`url`", url);
        return this;
    }

    public DefaultPlan_Updater group_type_id(@NonNull String group_type_id) {
        contents.put("`group_type_id`", group_type_id);
        return this;
    }

    public DefaultPlan_Updater group_id(@NonNull String group_id) {
        contents.put("`group_id`", group_id);
        return this;
    }

    public DefaultPlan_Updater salon_id(@NonNull String salon_id) {
        contents.put("`salon_id`", salon_id);
        return this;
    }

    public DefaultPlan_Updater stylist_id(@NonNull String stylist_id) {
        contents.put("`stylist_id`", stylist_id);
        return this;
    }

    public DefaultPlan_Updater vip_id(@NonNull String vip_id) {
        contents.put("`vip_id`", vip_id);
        return this;
    }

    public DefaultPlan_Updater customer_id(@NonNull String customer_id) {
        contents.put("`customer_id`", customer_id);
        return this;
    }

    public DefaultPlan_Updater file_size(@NonNull String file_size) {
        contents.put("`file_size`", file_size);
        return this;
    }

    public DefaultPlan_Updater video_duration(@NonNull String video_duration) {
        contents.put("`video_duration`", video_duration);
        return this;
    }

    public DefaultPlan_Updater created_at(@NonNull String created_at) {
        contents.put("`created_at`", created_at);
        return this;
    }

    /**
     * A null item_id is stored with putNull so the column becomes SQL NULL; otherwise the string
     * is written as given.
     */
    public DefaultPlan_Updater item_id(@Nullable String item_id) {
        if (item_id == null) {
            contents.putNull("`item_id`");
        } else {
            contents.put("`item_id`", item_id);
        }
        return this;
    }

    /**
     * Filters from here on pick the rows that receive the values set above, building conditions
     * the same way as the selector's filters.
     */
    public DefaultPlan_Updater filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    public DefaultPlan_Updater filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    public DefaultPlan_Updater filePathIn(@NonNull Collection<String> values) {
        return in(false, schema.filePath, values);
    }

    public DefaultPlan_Updater filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    /**
     * Varargs wrappers convert via Arrays.asList and call the Collection overloads, so both give
     * the same IN condition.
     */
    public final DefaultPlan_Updater filePathIn(@NonNull String... values) {
         return filePathIn(Arrays.asList(values));
    }

    public final DefaultPlan_Updater filePathNotIn(@NonNull String... values) {
         return filePathNotIn(Arrays.asList(values));
    }


    /**
     * Text comparison follows SQLite's string order, e.g. filePathLt("b") includes "a/x" but not
     * "b/x".
     */
    public DefaultPlan_Updater filePathLt(@NonNull String filePath) {
        return where(schema.filePath, "<", filePath);
    }

    public DefaultPlan_Updater filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public DefaultPlan_Updater filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public DefaultPlan_Updater filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    public DefaultPlan_Updater urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public DefaultPlan_Updater urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public DefaultPlan_Updater urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    public DefaultPlan_Updater urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    public final DefaultPlan_Updater urlIn(@NonNull String... values) {
         return urlIn(Arrays.asList(values));
    }

    public final DefaultPlan_Updater urlNotIn(@NonNull String... values) {
         return urlNotIn(Arrays.asList(values));
    }


    public DefaultPlan_Updater urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public DefaultPlan_Updater urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public DefaultPlan_Updater urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public DefaultPlan_Updater urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    /**
     * Null tests exist only for item_id; a leading space separates the clause from the column name
     * it follows.
     */
    public DefaultPlan_Updater item_idIsNull() {
        return where(schema.item_id, " IS NULL");
    }

    public DefaultPlan_Updater item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    /**
     * item_idEq needs a non-null value; to target rows without an item_id use item_idIsNull, since
     * = NULL matches nothing in SQL.
     */
    public DefaultPlan_Updater item_idEq(@NonNull String item_id) {
        return where(schema.item_id, "=", item_id);
    }

    public DefaultPlan_Updater item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public DefaultPlan_Updater item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    public DefaultPlan_Updater item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    public final DefaultPlan_Updater item_idIn(@NonNull String... values) {
         return item_idIn(Arrays.asList(values));
    }

    public final DefaultPlan_Updater item_idNotIn(@NonNull String... values) {
         return item_idNotIn(Arrays.asList(values));
    }


    public DefaultPlan_Updater item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    public DefaultPlan_Updater item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public DefaultPlan_Updater item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public DefaultPlan_Updater item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }
}
