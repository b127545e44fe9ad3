package com.dortenia.mediacenter.common.database.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 描述：Android SQLite数据库，按名称打开或创建 <br>
 * It has no schema of its own: the daos' callers create their tables through execSQL.
 */
public class AndroidDatabase extends SQLiteOpenHelper
{
    private static final int DATABASE_VERSION = 1;

    public AndroidDatabase(Context context, String databaseName)
    {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
