/*
 * Holds one statement for BaseDao: its SQL text, the values for its '?' placeholders in order, and
 * the callback that turns query rows into objects.
 */
package com.dortenia.mediacenter.common.database;

import java.util.List;

/**
 * 
 * 描述：SQL语句构造类，包含SQL语句、按顺序的参数和查询时所用的结果集回调 <br>
 */
public class SQLBuilder
{
    private String sql;

    private List<Object> arguments;

    private RowCallback rowCallback;

    /**
     * @param sql SQL语句
     * @param arguments 按'?'顺序的参数（若无，则为空列表）
     * @param rowCallback 查询时的结果集回调，非查询语句可为null
     */
    public SQLBuilder(String sql, List<Object> arguments, RowCallback rowCallback)
    {
        this.sql = sql;
        // The list reference is stored as given, so later changes by the caller show through
        // getArguments.
        this.arguments = arguments;
        this.rowCallback = rowCallback;
    }

    public List<Object> getArguments()
    {
        return arguments;
    }

    public RowCallback getRowCallback()
    {
        return rowCallback;
    }

    public String getSql()
    {
        return sql;
    }
}
