/*
 * Implements the DAO operations on an Android SQLite database reached through AndroidDatabase.
 * Writes go through execSQL or batchUpdate, each running in its own SQLite transaction and
 * synchronized on this instance; insert, update and delete reduce to execSQL, and the
 * four-argument query serves every other query form. Database errors inside execSQL, batchUpdate,
 * getColumnCount, isExistTable and that query are caught and turned into 0, false, null or an
 * empty list. When closeAfterUse is true, each of those methods closes the SQLiteDatabase it
 * obtained before returning.
 */
package com.dortenia.mediacenter.common.database.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.dortenia.mediacenter.common.database.BaseDao;
import com.dortenia.mediacenter.common.database.RowCallback;
import com.dortenia.mediacenter.common.database.SQLBuilder;
import com.dortenia.mediacenter.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AndroidDaoImpl extends BaseDao
{
    /**
     * When true, each operation closes its database handle in its finally block; when false,
     * handles stay open until close() is called.
     */
    private boolean closeAfterUse;

    private AndroidDatabase database;

    public AndroidDaoImpl(Context context, String databaseName)
    {
        this.database = new AndroidDatabase(context, databaseName);
        // The two-argument constructor defaults to closing after each use.
        this.closeAfterUse = true;
    }

    public AndroidDaoImpl(Context context, String databaseName, boolean closeAfterUse)
    {
        this.database = new AndroidDatabase(context, databaseName);
        this.closeAfterUse = closeAfterUse;
    }

    /**
     * 在一个事务中执行，返回每组参数影响的行数，出错时返回null
     */
    @Override
    public synchronized int[] batchUpdate(String sql, List<Object[]> argList)
    {
        int[] result = null;
        SQLiteDatabase db = null;
        try
        {
            // The whole batch shares one transaction, so either all argument sets are applied or,
            // on any failure, none are.
            db = database.getWritableDatabase();
            db.beginTransaction();
            // Compiled once and reused for every argument array; only the bindings change between
            // rows.
            SQLiteStatement statement = db.compileStatement(sql);
            // A null argList gives a zero-length array, so the empty transaction commits and an
            // empty array, not null, is returned.
            int[] counts = new int[argList == null ? 0 : argList.size()];
            for (int i = 0; i < counts.length; i++)
            {
                // Clearing first stops values from a longer previous array staying bound when the
                // next array is shorter.
                statement.clearBindings();
                Object[] args = argList.get(i);
                for (int j = 0; j < args.length; j++)
                {
                    // SQLite parameter indexes start at 1, so args[0] binds to the first
                    // placeholder.
                    DatabaseUtils.bindObjectToProgram(statement, j + 1, args[j]);
                }
                // executeUpdateDelete returns the rows changed by this one execution; three
                // argument arrays whose deletes hit 2, 0 and 1 rows give [2, 0, 1].
                counts[i] = statement.executeUpdateDelete();
            }
            statement.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            // Assigned only after the commit, so any exception above leaves result null.
            result = counts;
        }
        catch (Exception e)
        {
            // As in execSQL, the failed batch is rolled back.
            if (db != null && db.inTransaction())
            {
                db.endTransaction();
            }
        }
        finally
        {
            if (closeAfterUse && db != null)
            {
                db.close();
            }
        }
        return result;
    }

    /**
     * 使用列表中最后一条记录的sql执行所有记录的参数
     */
    @Override
    public int[] batchUpdate(List<SQLBuilder> builderList)
    {
        String sql = null;
        List<Object[]> argList = new ArrayList<Object[]>();
        for (SQLBuilder builder : builderList)
        {
            sql = builder.getSql();
            argList.add(builder.getArguments().toArray());
        }
        return batchUpdate(sql, argList);
    }

    /**
     * Callers that built this with closeAfterUse false call this when done, as the operations then
     * leave their handles open.
     */
    public void close()
    {
        database.close();
    }

    @Override
    public boolean delete(SQLBuilder builder)
    {
        return delete(builder.getSql(), builder.getArguments().toArray());
    }

    @Override
    public boolean delete(String sql, Object[] args)
    {
        boolean result = false;
        // execSQL returns 1 for any statement that ran without error, so true means the delete
        // executed, not that a row was removed.
        int del_num = execSQL(sql, args);
        if (del_num != 0)
        {
            result = true;
        }
        return result;
    }

    @Override
    public int execSQL(String sql)
    {
        return execSQL(sql, null);
    }

    /**
     * 执行成功返回1，出错时返回0
     */
    @Override
    public synchronized int execSQL(String sql, Object[] args)
    {
        int result = 0;
        SQLiteDatabase db = null;
        if (args == null)
        {
            // SQLiteDatabase.execSQL with bind arguments does not accept null, so a missing array
            // becomes an empty one; this is how execSQL(String) runs statements without
            // placeholders.
            args = new Object[0];
        }
        try
        {
            db = database.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql, args);
            db.setTransactionSuccessful();
            db.endTransaction();
            // The value is 1 on success however many rows the statement touched, and stays 0 if
            // anything above threw.
            result = 1;
        }
        catch (Exception e)
        {
            // Ending the failed transaction rolls it back and frees the database lock.
            if (db != null && db.inTransaction())
            {
                db.endTransaction();
            }
        }
        finally
        {
            if (closeAfterUse && db != null)
            {
                try
                {
                    db.close();
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public int getColumnCount(String table)
    {
        int result = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (StringUtils.isEmptyObj(table))
        {
            // An empty name returns 0 without opening the database.
            return result;
        }
        try
        {
            db = database.getReadableDatabase();
            // The cursor knows its column names even when the table has no rows, so an empty table
            // still gives its full column count.
            cursor = db.rawQuery("select * from " + table.trim(), null);
            result = cursor.getColumnCount();
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (closeAfterUse && db != null)
            {
                db.close();
            }
        }
        return result;
    }

    @Override
    public boolean insert(SQLBuilder builder)
    {
        return insert(builder.getSql(), builder.getArguments().toArray());
    }

    @Override
    public boolean insert(String sql, Object[] args)
    {
        boolean result = false;
        int add_num = execSQL(sql, args);
        if (add_num != 0)
        {
            result = true;
        }
        return result;
    }

    @Override
    public boolean isExistTable(String table)
    {
        boolean result = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        if (StringUtils.isEmptyObj(table))
        {
            return false;
        }
        try
        {
            db = database.getReadableDatabase();
            // The name is bound as a parameter and compared exactly with =, unlike the metadata
            // pattern match in CommonDaoImpl.
            cursor =
                db.rawQuery(
                    "select count(*) as c from sqlite_master where type ='table' and name = ? ",
                    new String[] { table.trim() });
            // count(*) yields exactly one row, so the loop reads that row once and breaks; a count
            // of 0 means no table of that name.
            while (cursor.moveToNext())
            {
                int count = cursor.getInt(0);
                if (count > 0)
                {
                    result = true;
                }
                break;
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (closeAfterUse && db != null)
            {
                db.close();
            }
        }
        return result;
    }

    @Override
    public List query(SQLBuilder builder)
    {
        String sql = builder.getSql();
        RowCallback callback = builder.getRowCallback();
        return query(sql, builder.getArguments().toArray(), callback);
    }

    @Override
    public List query(String sql)
    {
        return query(sql, new DefaultCursorRowCallback());
    }

    @Override
    public List query(String sql, RowCallback callback)
    {
        return query(sql, null, callback);
    }

    @Override
    public List query(String sql, Object[] args)
    {
        return query(sql, args, new DefaultCursorRowCallback());
    }

    @Override
    public List query(String sql, Object[] args, RowCallback callback)
    {
        // Rows added before an exception are kept, so a failure part way returns a partial list,
        // and a failure before the first row returns an empty one.
        List result = new ArrayList();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try
        {
            db = database.getReadableDatabase();
            String[] selectionArgs = null;
            if (args != null)
            {
                // rawQuery binds only strings, so each argument is converted with String.valueOf;
                // 42 becomes "42", and null entries stay null in the array.
                selectionArgs = new String[args.length];
                for (int i = 0; i < args.length; i++)
                {
                    if (args[i] != null)
                    {
                        selectionArgs[i] = String.valueOf(args[i]);
                    }
                }
            }

            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext())
            {
                // The callback maps the cursor's current row to one list element, while this loop
                // does the advancing.
                Object object = callback.createQueryObject(cursor);
                result.add(object);
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (closeAfterUse && db != null)
            {
                try
                {
                    db.close();
                }
                catch (SQLiteException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public boolean update(SQLBuilder builder)
    {
        return update(builder.getSql(), builder.getArguments().toArray());
    }

    @Override
    public boolean update(String sql, Object[] args)
    {
        boolean result = false;
        // Like insert and delete, success here means execSQL ran without error.
        int update_num = execSQL(sql, args);
        if (update_num != 0)
        {
            result = true;
        }
        return result;
    }
}
