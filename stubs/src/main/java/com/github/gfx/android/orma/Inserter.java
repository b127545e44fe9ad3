// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: a compiled INSERT for one table.
package com.github.gfx.android.orma;

import android.database.sqlite.SQLiteStatement;

public class Inserter<Model> {

    private final OrmaConnection conn;

    private final Schema<Model> schema;

    private final boolean withoutAutoId;

    private final SQLiteStatement statement;

    /**
     * onConflictAlgorithm is an OnConflict value; with OnConflict.NONE the conflict clauses of the
     * table's columns apply.
     */
    public Inserter(OrmaConnection conn, Schema<Model> schema, int onConflictAlgorithm, boolean withoutAutoId) {
        this.conn = conn;
        this.schema = schema;
        this.withoutAutoId = withoutAutoId;
        statement = conn.getWritableDatabase().compileStatement(schema.getInsertStatement(onConflictAlgorithm, withoutAutoId));
    }

    /**
     * Returns the row id of the inserted row.
     */
    public long execute(Model model) {
        schema.bindArgs(conn, statement, model, withoutAutoId);
        return statement.executeInsert();
    }

    /**
     * Inserts all models in one transaction: all of them or, if one fails, none.
     */
    public void executeAll(final Iterable<Model> models) {
        conn.transactionNonExclusiveSync(new Runnable() {
            @Override
            public void run() {
                for (Model model : models) {
                    execute(model);
                }
            }
        });
    }
}
