/*
 * Turns the cursor's current row into a LinkedHashMap from column name to value. Each column is
 * read with the getter that matches its SQLite storage type, so the keys keep the column order of
 * the result.
 */
package com.dortenia.mediacenter.common.database.impl;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.RowCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述：默认的Cursor结果集回调，每行转换为按select列表顺序的Map（列名 -> 值）<br>
 * Values are Long, Double, String, byte[] or null, as SQLite stores them.
 */
public class DefaultCursorRowCallback implements RowCallback<Cursor>
{
    @Override
    public Object createQueryObject(Cursor cursor)
    {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            Object value;
            switch (cursor.getType(i))
            {
                case Cursor.FIELD_TYPE_INTEGER:
                    // Boxed to Long, so an integer column never comes back as Integer.
                    value = cursor.getLong(i);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    value = cursor.getDouble(i);
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    value = cursor.getString(i);
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    value = cursor.getBlob(i);
                    break;
                // Cursor.FIELD_TYPE_NULL and any other type give a null value.
                default:
                    value = null;
            }
            // A later column with the same name replaces the earlier value but keeps that entry's
            // position.
            row.put(cursor.getColumnName(i), value);
        }
        return row;
    }
}
