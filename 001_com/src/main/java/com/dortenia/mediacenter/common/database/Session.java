/*
 * Holds one lazily opened JDBC connection and exposes manual transaction control on it.
 * openConnection must come first; beginTransaction then turns auto-commit off, endTransaction
 * commits, rollbackTransaction undoes the work, and close releases the connection. The three
 * transaction methods throw an unchecked RuntimeException, not SQLException, when no connection
 * has been opened yet.
 */
package com.dortenia.mediacenter.common.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 
 * 描述：数据库事务管理<br>
 */
public class Session
{
    /**
     * Null until openConnection; close does not reset it, so a later openConnection on the same
     * Session returns the closed connection, and each unit of work needs a fresh Session.
     */
    private Connection connection;

    /**
     * 描述：启动事务，取消自动提交<br>
     * 
     * @throws SQLException beginTransaction() - 如果一个数据库异常发生
     */
    public void beginTransaction() throws SQLException
    {
        if (null == connection)
        {
            throw new RuntimeException("Call "
                + "openConnection method before call beginTransaction. ");
        }
        connection.setAutoCommit(false);
    }

    /**
     * 描述：关闭数据库连接<br>
     * 
     * @throws SQLException close() - 如果一个数据库异常发生
     */
    public void close() throws SQLException
    {
        if (connection != null)
        {
            connection.close();
        }
    }

    /**
     * 描述：提交事务<br>
     * 
     * @throws SQLException endTransaction() - 如果一个数据库异常发生
     */

    public void endTransaction() throws SQLException
    {
        if (null == connection)
        {
            throw new RuntimeException("Call "
                + "openConnection method before call endTransaction. ");
        }
        connection.commit();
    }

    /**
     * 描述：打开数据库连接<br>
     * 
     * @return 数据库连接
     * @throws SQLException openConnection() - 如果一个数据库异常发生
     */

    public Connection openConnection() throws SQLException
    {
        if (null == connection)
        {
            connection = ConnectionFactory.getConnection();
        }
        return connection;
    }

    /**
     * 描述：回滚事务<br>
     * 
     * @throws SQLException rollbackTransaction() - 如果一个数据库异常发生
     */

    public void rollbackTransaction() throws SQLException
    {
        if (null == connection)
        {
            throw new RuntimeException("Call "
                + "openConnection method before call rollbackTransaction. ");
        }
        connection.rollback();
    }
}
