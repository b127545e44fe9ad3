// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: a table's description,
// implemented by the generated *_Schema classes.
package com.github.gfx.android.orma;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

public interface Schema<Model> {

    Class<Model> getModelClass();

    String getTableName();

    String getEscapedTableName();

    String getTableAlias();

    String getEscapedTableAlias();

    String getSelectFromTableClause();

    ColumnDef<Model, ?> getPrimaryKey();

    List<ColumnDef<Model, ?>> getColumns();

    /**
     * The columns newModelFromCursor reads, in its order.
     */
    String[] getDefaultResultColumns();

    String getCreateTableStatement();

    List<String> getCreateIndexStatements();

    String getDropTableStatement();

    String getInsertStatement(int onConflictAlgorithm, boolean withoutAutoId);

    Object[] convertToArgs(OrmaConnection conn, Model model, boolean withoutAutoId);

    void bindArgs(OrmaConnection conn, SQLiteStatement statement, Model model, boolean withoutAutoId);

    Model newModelFromCursor(OrmaConnection conn, Cursor cursor, int offset);
}
