/*
 * Implements the DAO operations over JDBC, opening a new Session for every call so each operation
 * gets its own connection from ConnectionFactory and releases it through closeResources. execSQL
 * performs every single write, and insert, update and delete report true only when executeUpdate
 * affected at least one row; batchUpdate runs several parameter sets under one manual commit.
 * Queries map each result row through a RowCallback, and the table checks read DatabaseMetaData
 * instead of running SQL. SQLException is not caught here but passed to the caller, which
 * DatabaseHelper turns into fallback values.
 */
package com.dortenia.mediacenter.common.database.impl;

import com.dortenia.mediacenter.common.database.BaseDao;
import com.dortenia.mediacenter.common.database.RowCallback;
import com.dortenia.mediacenter.common.database.SQLBuilder;
import com.dortenia.mediacenter.common.database.Session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CommonDaoImpl extends BaseDao
{
    /**
     * Closes in dependency order, result set, then statement, then the session's connection,
     * skipping null arguments; if one close throws, the later ones are not attempted.
     */
    private void closeResources(ResultSet rs, Statement ps, Session session)
        throws SQLException
    {
        if (null != rs)
        {
            rs.close();
        }
        if (null != ps)
        {
            ps.close();
        }
        if (null != session)
        {
            session.close();
        }

    }

    @Override
    public int[] batchUpdate(String sql, List<Object[]> argList) throws SQLException
    {
        Session session = new Session();
        Connection con = session.openConnection();
        // Auto-commit is turned off so the batch takes effect only through the commit after
        // executeBatch.
        con.setAutoCommit(false);
        PreparedStatement pstmt = con.prepareStatement(sql);
        if (argList != null)
        {
            for (Object[] args : argList)
            {
                for (int i = 0; i < args.length; i++)
                {
                    // JDBC parameter indexes start at 1
                    pstmt.setObject(i + 1, args[i]);
                }
                // Each argument array becomes one batch entry; a null argList leaves the batch
                // empty.
                pstmt.addBatch();
            }
        }
        int[] resultArr;
        try
        {
            // executeBatch returns one update count per entry in argList order; two entries
            // updating 1 and 3 rows give [1, 3].
            resultArr = pstmt.executeBatch();
            con.commit();
        }
        finally
        {
            // Closing without the commit rolls a failed batch back and frees the database lock.
            closeResources(null, pstmt, session);
        }
        return resultArr;
    }

    /**
     * 使用列表中最后一条记录的sql执行所有记录的参数
     */
    @Override
    public int[] batchUpdate(List<SQLBuilder> builderList) throws SQLException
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

    @Override
    public boolean delete(SQLBuilder builder) throws SQLException
    {
        return delete(builder.getSql(), builder.getArguments().toArray());
    }

    @Override
    public boolean delete(String sql, Object[] args) throws SQLException
    {
        // Zero affected rows, such as a delete whose where clause matches nothing, returns false
        // even though the statement succeeded.
        return 0 != execSQL(sql, args);
    }

    @Override
    public int execSQL(String sql) throws SQLException
    {
        return execSQL(sql, null);
    }

    @Override
    public int execSQL(String sql, Object[] args) throws SQLException
    {
        Session session = new Session();
        Connection con = session.openConnection();

        PreparedStatement pstmt = null;
        int result;
        try
        {
            pstmt = con.prepareStatement(sql);

            // A null args, as passed by execSQL(String), binds nothing, so the statement must then
            // have no placeholders.
            if (args != null)
            {
                for (int i = 0; i < args.length; i++)
                {
                    pstmt.setObject(i + 1, args[i]);
                }
            }

            // executeUpdate returns the affected row count, which is 0 for statements that return
            // nothing, such as create or drop.
            result = pstmt.executeUpdate();
        }
        finally
        {
            closeResources(null, pstmt, session);
        }

        return result;
    }

    @Override
    public int getColumnCount(String table) throws SQLException
    {
        Session session = new Session();
        Connection con = session.openConnection();
        // The table name is a metadata pattern, so '_' and '%' act as wildcards, and each row
        // returned is one column of a matching table; with null catalog and schema, same-named
        // tables in several schemas add up.
        ResultSet rs = con.getMetaData().getColumns(null, null, table, null);
        int count = 0;
        while (rs.next())
        {
            count++;
        }

        closeResources(rs, null, session);

        return count;
    }

    @Override
    public boolean insert(SQLBuilder builder) throws SQLException
    {
        return insert(builder.getSql(), builder.getArguments().toArray());
    }

    @Override
    public boolean insert(String sql, Object[] args) throws SQLException
    {
        return 0 != execSQL(sql, args);
    }

    @Override
    public boolean isExistTable(String table) throws SQLException
    {
        Session session = new Session();
        Connection con = session.openConnection();
        // Any table whose name matches the pattern makes rs.next() true, and null types lets views
        // and other table types count too.
        ResultSet rs = con.getMetaData().getTables(null, null, table, null);
        boolean result = rs.next();
        closeResources(rs, null, session);
        return result;
    }

    @Override
    public List query(SQLBuilder builder) throws SQLException
    {
        String sql = builder.getSql();
        RowCallback callback = builder.getRowCallback();
        return query(sql, builder.getArguments().toArray(), callback);
    }

    @Override
    public List query(String sql) throws SQLException
    {

        return query(sql, new DefaultRowCallback());
    }

    @Override
    public List query(String sql, RowCallback callback) throws SQLException
    {
        Session session = new Session();
        Connection con = session.openConnection();
        Statement stmt = null;
        ResultSet rs = null;
        List<Object> resultList = new ArrayList<Object>();
        try
        {
            // A plain Statement is used because this form takes no parameters; the SQL runs
            // exactly as given.
            stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next())
            {
                Object obj = callback.createQueryObject(rs);
                resultList.add(obj);
            }
        }
        finally
        {
            closeResources(rs, stmt, session);
        }

        return resultList;
    }

    @Override
    public List query(String sql, Object[] args) throws SQLException
    {
        return query(sql, args, new DefaultRowCallback());
    }

    @Override
    public List query(String sql, Object[] args, RowCallback callback) throws SQLException
    {
        Session session = new Session();
        Connection con = session.openConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        List<Object> resultList = new ArrayList<Object>();
        try
        {
            pstmt = con.prepareStatement(sql);
            // args must be non-null here; callers without placeholders pass an empty array.
            for (int i = 0; i < args.length; i++)
            {
                pstmt.setObject(i + 1, args[i]);
            }

            rs = pstmt.executeQuery();
            while (rs.next())
            {
                Object obj = callback.createQueryObject(rs);

                resultList.add(obj);
            }
        }
        finally
        {
            closeResources(rs, pstmt, session);
        }

        return resultList;
    }

    @Override
    public boolean update(SQLBuilder builder) throws SQLException
    {
        return update(builder.getSql(), builder.getArguments().toArray());
    }

    @Override
    public boolean update(String sql, Object[] args) throws SQLException
    {
        return 0 != execSQL(sql, args);
    }

}
