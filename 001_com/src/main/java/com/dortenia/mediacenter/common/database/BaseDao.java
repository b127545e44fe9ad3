/*
 * Declares the database operations a concrete dao carries out for DatabaseHelper. Statements come
 * either as raw SQL with positional arguments or as an SQLBuilder. Queries turn each row into an
 * object through a RowCallback, and the raw List carries whatever objects that callback builds.
 */
package com.dortenia.mediacenter.common.database;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * 描述：数据访问接口，DatabaseHelper通过它操作数据库 <br>
 * Every method declares SQLException; DatabaseHelper turns it into its documented default.
 */
public abstract class BaseDao
{
    public abstract int[] batchUpdate(String sql, List<Object[]> argList) throws SQLException;

    /**
     * Each SQLBuilder holds its own SQL and arguments, so one batch may mix different statements.
     */
    public abstract int[] batchUpdate(List<SQLBuilder> builderList) throws SQLException;

    public abstract boolean delete(SQLBuilder builder) throws SQLException;

    public abstract boolean delete(String sql, Object[] args) throws SQLException;

    public abstract int execSQL(String sql) throws SQLException;

    public abstract int execSQL(String sql, Object[] args) throws SQLException;

    public abstract int getColumnCount(String table) throws SQLException;

    public abstract boolean insert(SQLBuilder builder) throws SQLException;

    public abstract boolean insert(String sql, Object[] args) throws SQLException;

    public abstract boolean isExistTable(String table) throws SQLException;

    public abstract List query(SQLBuilder builder) throws SQLException;

    public abstract List query(String sql) throws SQLException;

    /**
     * The callback is taken raw, so each dao can accept callbacks over its own row source.
     */
    public abstract List query(String sql, RowCallback callback) throws SQLException;

    public abstract List query(String sql, Object[] args) throws SQLException;

    public abstract List query(String sql, Object[] args, RowCallback callback)
        throws SQLException;

    public abstract boolean update(SQLBuilder builder) throws SQLException;

    public abstract boolean update(String sql, Object[] args) throws SQLException;
}
