/*
 * Builds a delete on the SpecialPlan table by chaining column tests on filePath, url and item_id.
 * Each call adds one where or in clause through the Deleter base and returns the result typed as
 * SpecialPlan_Deleter, so the calls chain. Instances come from a connection plus a schema, from a
 * relation whose schema they take, or as a copy made through clone. The schema field supplies the
 * column objects that every test refers to.
 */
package com.mitefen.tv.api.bean;

import android.support.annotation.NonNull;

import com.github.gfx.android.orma.Deleter;
import com.github.gfx.android.orma.OrmaConnection;

import java.util.Arrays;
import java.util.Collection;

public class SpecialPlan_Deleter extends Deleter<SpecialPlan, SpecialPlan_Deleter> {

    /**
     * Set by every constructor and read by each column test; copies and relation-built deleters
     * take it from their source's getSchema().
     */
    final SpecialPlan_Schema schema;

    public SpecialPlan_Deleter(OrmaConnection conn, SpecialPlan_Schema schema) {
        super(conn);
        this.schema = schema;
    }

    public SpecialPlan_Deleter(SpecialPlan_Deleter that) {
        super(that);
        this.schema = that.getSchema();
    }

    public SpecialPlan_Deleter(SpecialPlan_Relation relation) {
        super(relation);
        this.schema = relation.getSchema();
    }

    /**
     * Goes through the copy constructor, so a clone shares the schema but is a separate deleter
     * object.
     */
    @Override
    public SpecialPlan_Deleter clone() {
        return new SpecialPlan_Deleter(this);
    }

    @NonNull
    @Override
    public SpecialPlan_Schema getSchema() {
        return schema;
    }

    
    public SpecialPlan_Deleter filePathEq(@NonNull String filePath) {
        return where(schema.filePath, "=", filePath);
    }

    
    public SpecialPlan_Deleter filePathNotEq(@NonNull String filePath) {
        return where(schema.filePath, "<>", filePath);
    }

    
    /**
     * in(false, …) tests membership and in(true, …) negates it, so filePathNotIn(["a","b"])
     * targets only rows whose filePath is neither value.
     */
    public SpecialPlan_Deleter filePathIn(@NonNull Collection<String> values) {
        return in(false, schema.filePath, values);
    }

    
    public SpecialPlan_Deleter filePathNotIn(@NonNull Collection<String> values) {
        return in(true, schema.filePath, values);
    }

    
    /**
     * The varargs form forwards through Arrays.asList to the collection overload, so both build
     * the same clause.
     */
    public final SpecialPlan_Deleter filePathIn(@NonNull String... values) {
        return filePathIn(Arrays.asList(values));
    }

    
    public final SpecialPlan_Deleter filePathNotIn(@NonNull String... values) {
        return filePathNotIn(Arrays.asList(values));
    }

    
    /**
     * Text comparisons follow SQLite string order: filePathLt("b") matches "a.mp4" but not
     * "b.mp4", because "b.mp4" sorts after "b".
     */
    public SpecialPlan_Deleter filePathLt(@NonNull String filePath) {
        return where(schema.filePath, "<", filePath);
    }
    
    public SpecialPlan_Deleter filePathLe(@NonNull String filePath) {
        return where(schema.filePath, "<=", filePath);
    }

    
    public SpecialPlan_Deleter filePathGt(@NonNull String filePath) {
        return where(schema.filePath, ">", filePath);
    }
    
    public SpecialPlan_Deleter filePathGe(@NonNull String filePath) {
        return where(schema.filePath, ">=", filePath);
    }

    
    /**
     * The url tests repeat the filePath set of operators on the url column.
     */
    public SpecialPlan_Deleter urlEq(@NonNull String url) {
        return where(schema.url, "=", url);
    }

    
    public SpecialPlan_Deleter urlNotEq(@NonNull String url) {
        return where(schema.url, "<>", url);
    }

    
    public SpecialPlan_Deleter urlIn(@NonNull Collection<String> values) {
        return in(false, schema.url, values);
    }

    
    public SpecialPlan_Deleter urlNotIn(@NonNull Collection<String> values) {
        return in(true, schema.url, values);
    }

    
    public final SpecialPlan_Deleter urlIn(@NonNull String... values) {
        return urlIn(Arrays.asList(values));
    }

    
    public final SpecialPlan_Deleter urlNotIn(@NonNull String... values) {
        return urlNotIn(Arrays.asList(values));
    }

    
    public SpecialPlan_Deleter urlLt(@NonNull String url) {
        return where(schema.url, "<", url);
    }
    
    public SpecialPlan_Deleter urlLe(@NonNull String url) {
        return where(schema.url, "<=", url);
    }

    
    public SpecialPlan_Deleter urlGt(@NonNull String url) {
        return where(schema.url, ">", url);
    }
    
    public SpecialPlan_Deleter urlGe(@NonNull String url) {
        return where(schema.url, ">=", url);
    }

    
    /**
     * Of the three columns, only item_id has null tests; these pass no value, only the operator
     * text.
     */
    public SpecialPlan_Deleter item_idIsNull() {
        return where(schema.item_id, " IS NULL");
    }

    
    public SpecialPlan_Deleter item_idIsNotNull() {
        return where(schema.item_id, " IS NOT NULL");
    }

    
    /**
     * Eq and NotEq compare with = and <>, so under SQL rules neither matches rows whose item_id is
     * NULL; use item_idIsNull to reach those rows.
     */
    public SpecialPlan_Deleter item_idEq(@NonNull String item_id) {
        return where(schema.item_id, "=", item_id);
    }

    
    public SpecialPlan_Deleter item_idNotEq(@NonNull String item_id) {
        return where(schema.item_id, "<>", item_id);
    }

    
    public SpecialPlan_Deleter item_idIn(@NonNull Collection<String> values) {
        return in(false, schema.item_id, values);
    }

    
    public SpecialPlan_Deleter item_idNotIn(@NonNull Collection<String> values) {
        return in(true, schema.item_id, values);
    }

    
    public final SpecialPlan_Deleter item_idIn(@NonNull String... values) {
        return item_idIn(Arrays.asList(values));
    }

    
    public final SpecialPlan_Deleter item_idNotIn(@NonNull String... values) {
        return item_idNotIn(Arrays.asList(values));
    }

    
    public SpecialPlan_Deleter item_idLt(@NonNull String item_id) {
        return where(schema.item_id, "<", item_id);
    }
    
    public SpecialPlan_Deleter item_idLe(@NonNull String item_id) {
        return where(schema.item_id, "<=", item_id);
    }

    
    public SpecialPlan_Deleter item_idGt(@NonNull String item_id) {
        return where(schema.item_id, ">", item_id);
    }
    
    public SpecialPlan_Deleter item_idGe(@NonNull String item_id) {
        return where(schema.item_id, ">=", item_id);
    }


}
