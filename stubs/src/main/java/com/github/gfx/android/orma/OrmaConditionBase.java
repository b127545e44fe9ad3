// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: the WHERE conditions that
// relations, selectors, updaters and deleters share.
package com.github.gfx.android.orma;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class OrmaConditionBase<Model, C extends OrmaConditionBase<Model, ?>> {

    protected final OrmaConnection conn;

    private final List<String> conditions;

    private final List<String> bindArgs;

    public OrmaConditionBase(OrmaConnection conn) {
        this.conn = conn;
        this.conditions = new ArrayList<>();
        this.bindArgs = new ArrayList<>();
    }

    public OrmaConditionBase(OrmaConditionBase<Model, ?> that) {
        this.conn = that.conn;
        this.conditions = new ArrayList<>(that.conditions);
        this.bindArgs = new ArrayList<>(that.bindArgs);
    }

    public abstract Schema<Model> getSchema();

    /**
     * Adds `column` op ?, e.g. op "<>", with value bound to the ?.
     */
    protected C where(ColumnDef<Model, ?> column, String op, Object value) {
        bindArgs.add(String.valueOf(value));
        return addCondition(column.getQualifiedName() + " " + op + " ?");
    }

    /**
     * Adds `column` op, where op carries its own leading space, e.g. " IS NULL".
     */
    protected C where(ColumnDef<Model, ?> column, String op) {
        return addCondition(column.getQualifiedName() + op);
    }

    /**
     * Adds `column` IN (?, ...), or NOT IN when not is true, with one ? per value.
     */
    protected C in(boolean not, ColumnDef<Model, ?> column, Collection<?> values) {
        List<String> marks = new ArrayList<>();
        for (Object value : values) {
            marks.add("?");
            bindArgs.add(String.valueOf(value));
        }
        return addCondition(column.getQualifiedName() + (not ? " NOT IN (" : " IN (") + TextUtils.join(", ", marks) + ")");
    }

    @SuppressWarnings("unchecked")
    private C addCondition(String condition) {
        conditions.add("(" + condition + ")");
        return (C) this;
    }

    /**
     * The conditions joined with AND, or null when there are none.
     */
    String getWhereClause() {
        return conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
    }

    String[] getBindArgs() {
        return bindArgs.toArray(new String[0]);
    }
}
