// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: a SELECT over one table,
// subclassed by the generated *_Selector classes.
package com.github.gfx.android.orma;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import io.reactivex.Observable;

public abstract class Selector<Model, S extends Selector<Model, ?>> extends OrmaConditionBase<Model, S>
        implements Iterable<Model> {

    private final List<OrderSpec<Model>> orderSpecs;

    public Selector(OrmaConnection conn) {
        super(conn);
        orderSpecs = new ArrayList<>();
    }

    public Selector(Selector<Model, ?> that) {
        super(that);
        orderSpecs = new ArrayList<>(that.orderSpecs);
    }

    public Selector(Relation<Model, ?> relation) {
        super(relation);
        orderSpecs = new ArrayList<>(relation.orderSpecs);
    }

    @SuppressWarnings("unchecked")
    protected S orderBy(OrderSpec<Model> orderSpec) {
        orderSpecs.add(orderSpec);
        return (S) this;
    }

    /**
     * Runs the query for the given result columns, e.g. an aggregate such as MAX(`type`).
     */
    public Cursor executeWithColumns(String... columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(TextUtils.join(", ", columns))
                .append(" FROM ").append(getSchema().getSelectFromTableClause());
        String where = getWhereClause();
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (!orderSpecs.isEmpty()) {
            sql.append(" ORDER BY ").append(TextUtils.join(", ", orderSpecs));
        }
        return conn.getWritableDatabase().rawQuery(sql.toString(), getBindArgs());
    }

    /**
     * The first matching row; throws NoSuchElementException when nothing matches.
     */
    public Model value() {
        Cursor cursor = executeWithColumns(getSchema().getDefaultResultColumns());
        try {
            if (!cursor.moveToFirst()) {
                throw new NoSuchElementException(getSchema().getTableName() + " has no matching row");
            }
            return getSchema().newModelFromCursor(conn, cursor, 0);
        } finally {
            cursor.close();
        }
    }

    public boolean isEmpty() {
        Cursor cursor = executeWithColumns("1");
        try {
            return !cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs the query now and iterates over the rows read.
     */
    @Override
    public Iterator<Model> iterator() {
        List<Model> models = new ArrayList<>();
        Cursor cursor = executeWithColumns(getSchema().getDefaultResultColumns());
        try {
            while (cursor.moveToNext()) {
                models.add(getSchema().newModelFromCursor(conn, cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return models.iterator();
    }

    /**
     * Runs the query on each subscription, on the subscribing thread; a failure arrives as onError.
     */
    public Observable<Model> executeAsObservable() {
        return Observable.fromIterable(this);
    }
}
