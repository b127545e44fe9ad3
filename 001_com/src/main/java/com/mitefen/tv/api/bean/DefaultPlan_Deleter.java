/*
 * Builds a SQL DELETE on the DefaultPlan table on top of Orma's Deleter. Each filter method adds
 * one condition on the filePath, url or item_id column by calling the base class's where or in,
 * then returns the deleter so calls can chain. The schema field holds the column objects that
 * every filter names. Every constructor sets it: from the given schema, from the copied deleter or
 * from the relation.
 */
package com.mitefen.tv.api.bean;

import android.support.annotation.NonNull;

import com.github.gfx.android.orma.Deleter;
import com.github.gfx.android.orma.OrmaConnection;

import java.util.Arrays;
import java.util.Collection;

/**
 * Builds a DELETE on DefaultPlan rows. Each filter narrows which rows are removed and returns this
 * deleter for chaining.
 */
public class DefaultPlan_Deleter extends Deleter<DefaultPlan, DefaultPlan_Deleter> {

    /**
     * The column handles passed to where and in by every filter; final and set once in each
     * constructor.
     */
    final DefaultPlan_Schema schema;

    public DefaultPlan_Deleter(OrmaConnection conn, DefaultPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    /**
     * Copy constructor used by clone; it reads the schema through the other deleter's getSchema.
     */
    public DefaultPlan_Deleter(DefaultPlan_Deleter that) {
        super(that);
        this.schema = that.getSchema();
    }

    /**
     * Starts a deleter from a relation and takes that relation's schema.
     */
    public DefaultPlan_Deleter(DefaultPlan_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Returns a new deleter made by the copy constructor, typed as DefaultPlan_Deleter so that
     * chained filters keep this class and its column methods.
     */
    @Override
    public DefaultPlan_Deleter clone() {
        return new DefaultPlan_Deleter(this);
    }

    @Override
    @NonNull
    public DefaultPlan_Schema getSchema() {
        return schema;
    }

    public DefaultPlan_Deleter filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    public DefaultPlan_Deleter filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    public DefaultPlan_Deleter filePathIn(@NonNull Collection<String> values) {
        // The first argument of in picks the form: false gives IN and true gives NOT IN, as
        // filePathNotIn below shows.
        return in(false, schema.filePath, values);
    }

    public DefaultPlan_Deleter filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    /**
     * The varargs form wraps the array with Arrays.asList and delegates to the Collection form, so
     * filePathIn("a", "b") becomes filePathIn of the list [a, b]; being final, it always goes
     * through the Collection overload.
     */
    public final DefaultPlan_Deleter filePathIn(@NonNull String... values) {
         return filePathIn(Arrays.asList(values));
    }

    public final DefaultPlan_Deleter filePathNotIn(@NonNull String... values) {
         return filePathNotIn(Arrays.asList(values));
    }


    /**
     * Lt, Le, Gt and Ge compare the strings in the database's text order, not by length or path
     * depth; under byte-wise ordering, for example, "b" > "abc".
     */
    public DefaultPlan_Deleter filePathLt(@NonNull String filePath) {
        return where(schema.filePath, "<", filePath);
    }

    public DefaultPlan_Deleter filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    public DefaultPlan_Deleter filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }

    public DefaultPlan_Deleter filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    public DefaultPlan_Deleter urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    public DefaultPlan_Deleter urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    public DefaultPlan_Deleter urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    public DefaultPlan_Deleter urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    public final DefaultPlan_Deleter urlIn(@NonNull String... values) {
         return urlIn(Arrays.asList(values));
    }

    public final DefaultPlan_Deleter urlNotIn(@NonNull String... values) {
         return urlNotIn(Arrays.asList(values));
    }


    public DefaultPlan_Deleter urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }

    public DefaultPlan_Deleter urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    public DefaultPlan_Deleter urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }

    public DefaultPlan_Deleter urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    /**
     * Only item_id has null tests. They pass only the operator text, with its leading space, and
     * no value. item_idEq can never match a NULL item_id, because = with NULL is not true in SQL,
     * so rows without an item_id need item_idIsNull.
     */
    public DefaultPlan_Deleter item_idIsNull() {
        return where(schema.item_id, " IS NULL");
    }

    public DefaultPlan_Deleter item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    public DefaultPlan_Deleter item_idEq(@NonNull String item_id) {
        return where(schema.item_id, "=", item_id);
    }

    /**
     * Rows whose item_id is NULL also fail this test, since <> with NULL is not true either.
     */
    public DefaultPlan_Deleter item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    public DefaultPlan_Deleter item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    public DefaultPlan_Deleter item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    public final DefaultPlan_Deleter item_idIn(@NonNull String... values) {
         return item_idIn(Arrays.asList(values));
    }

    public final DefaultPlan_Deleter item_idNotIn(@NonNull String... values) {
         return item_idNotIn(Arrays.asList(values));
    }


    public DefaultPlan_Deleter item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }

    public DefaultPlan_Deleter item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    public DefaultPlan_Deleter item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }

    public DefaultPlan_Deleter item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }
}
