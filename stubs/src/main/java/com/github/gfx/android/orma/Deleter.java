// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: a DELETE over one table,
// subclassed by the generated *_Deleter classes.
package com.github.gfx.android.orma;

public abstract class Deleter<Model, D extends Deleter<Model, ?>> extends OrmaConditionBase<Model, D> {

    public Deleter(OrmaConnection conn) {
        super(conn);
    }

    public Deleter(Deleter<Model, ?> that) {
        super(that);
    }

    public Deleter(Relation<Model, ?> relation) {
        super(relation);
    }

    /**
     * Deletes the matching rows (all rows without a condition) and returns how many went.
     */
    public int execute() {
        return conn.getWritableDatabase().delete(getSchema().getEscapedTableName(), getWhereClause(), getBindArgs());
    }
}
