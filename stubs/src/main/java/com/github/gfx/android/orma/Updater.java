// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: an UPDATE over one table,
// subclassed by the generated *_Updater classes.
package com.github.gfx.android.orma;

import android.content.ContentValues;

public abstract class Updater<Model, U extends Updater<Model, ?>> extends OrmaConditionBase<Model, U> {

    /**
     * The new values, keyed by column names in back quotes.
     */
    protected final ContentValues contents;

    public Updater(OrmaConnection conn) {
        super(conn);
        contents = new ContentValues();
    }

    public Updater(Updater<Model, ?> that) {
        super(that);
        contents = new ContentValues(that.contents);
    }

    public Updater(Relation<Model, ?> relation) {
        super(relation);
        contents = new ContentValues();
    }

    @SuppressWarnings("unchecked")
    public U putAll(ContentValues values) {
        contents.putAll(values);
        return (U) this;
    }

    /**
     * Returns the number of rows changed.
     */
    public int execute() {
        return conn.getWritableDatabase().update(getSchema().getEscapedTableName(), contents, getWhereClause(), getBindArgs());
    }
}
