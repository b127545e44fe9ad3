/*
 * Turns the JDBC result set's current row into a LinkedHashMap keyed by column label in select
 * order, with each value as getObject returns it.
 */
package com.dortenia.mediacenter.common.database.impl;

import com.dortenia.mediacenter.common.database.RowCallback;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 描述：默认的JDBC结果集回调，每行转换为按select列表顺序的Map（列名 -> 值）<br>
 */
public class DefaultRowCallback implements RowCallback<ResultSet>
{
    @Override
    public Object createQueryObject(ResultSet rs) throws SQLException
    {
        ResultSetMetaData metaData = rs.getMetaData();
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        // JDBC columns count from 1, so the loop runs up to getColumnCount inclusive; a repeated
        // label keeps only its last value.
        for (int i = 1; i <= metaData.getColumnCount(); i++)
        {
            row.put(metaData.getColumnLabel(i), rs.getObject(i));
        }
        return row;
    }
}
