// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: one SQLite database file
// with the tables of the given schemas.
package com.github.gfx.android.orma;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.github.gfx.android.orma.annotation.OnConflict;

import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class OrmaConnection {

    private final Context context;

    private final String name;

    private final List<Schema<?>> schemas;

    private SQLiteDatabase db;

    public OrmaConnection(OrmaDatabaseBuilderBase<?> builder, List<Schema<?>> schemas) {
        this.context = builder.context;
        this.name = builder.name;
        this.schemas = schemas;
    }

    /**
     * Opens the database on first use and creates the tables and indexes it does not have yet.
     * Existing tables are left as they are: there is no migration.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (db == null) {
            SQLiteDatabase opened = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            opened.beginTransaction();
            try {
                Set<String> existing = new HashSet<>();
                Cursor cursor = opened.rawQuery("SELECT name FROM sqlite_master", null);
                try {
                    while (cursor.moveToNext()) {
                        existing.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (Schema<?> schema : schemas) {
                    if (!existing.contains(schema.getTableName())) {
                        opened.execSQL(schema.getCreateTableStatement());
                    }
                    for (String statement : schema.getCreateIndexStatements()) {
                        // CREATE INDEX `name` ON ...: the index name is the first quoted word
                        int start = statement.indexOf('`') + 1;
                        if (!existing.contains(statement.substring(start, statement.indexOf('`', start)))) {
                            opened.execSQL(statement);
                        }
                    }
                }
                opened.setTransactionSuccessful();
            } finally {
                opened.endTransaction();
            }
            db = opened;
        }
        return db;
    }

    /**
     * Runs the task in an exclusive transaction; it is committed unless the task throws.
     */
    public void transactionSync(Runnable task) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            task.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void transactionNonExclusiveSync(Runnable task) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransactionNonExclusive();
        try {
            task.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Empties every table; the tables stay.
     */
    public void deleteAll() {
        transactionSync(new Runnable() {
            @Override
            public void run() {
                for (Schema<?> schema : schemas) {
                    getWritableDatabase().delete(schema.getEscapedTableName(), null, null);
                }
            }
        });
    }

    /**
     * Inserts the model the factory builds and returns the row as stored.
     */
    public <M> M createModel(Schema<M> schema, ModelFactory<M> factory) {
        long rowId = new Inserter<>(this, schema, OnConflict.NONE, true).execute(factory.call());
        return findByRowId(schema, rowId);
    }

    /**
     * The keys of values are column names in back quotes; conflictAlgorithm is an OnConflict value.
     */
    public <M> long insert(Schema<M> schema, ContentValues values, int conflictAlgorithm) {
        return getWritableDatabase().insertWithOnConflict(schema.getEscapedTableName(), null, values, conflictAlgorithm);
    }

    public <M> M findByRowId(Schema<M> schema, long rowId) {
        Cursor cursor = getWritableDatabase().rawQuery("SELECT " + TextUtils.join(", ", schema.getDefaultResultColumns())
                + " FROM " + schema.getSelectFromTableClause() + " WHERE _rowid_ = ?", new String[]{String.valueOf(rowId)});
        try {
            if (!cursor.moveToFirst()) {
                throw new NoSuchElementException(schema.getTableName() + " has no row " + rowId);
            }
            return schema.newModelFromCursor(this, cursor, 0);
        } finally {
            cursor.close();
        }
    }
}
