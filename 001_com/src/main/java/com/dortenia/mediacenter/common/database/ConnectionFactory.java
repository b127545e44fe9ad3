package com.dortenia.mediacenter.common.database;

import com.dortenia.mediacenter.common.util.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 
 * 描述：数据库连接工厂 <br>
 * Connections go to the SQLite database file named by the system property
 * {@value #DATABASE_PROPERTY}, through the SQLite JDBC driver (org.xerial:sqlite-jdbc).
 */
public class ConnectionFactory
{
    /** The system property that holds the path of the database file. */
    public static final String DATABASE_PROPERTY = "dortenia.database";

    /**
     * 描述：打开一个新的数据库连接<br>
     * 
     * @return 数据库连接
     * @throws SQLException 未设置数据库位置或连接失败
     */
    public static Connection getConnection() throws SQLException
    {
        String path = System.getProperty(DATABASE_PROPERTY);
        if (StringUtils.isEmptyObj(path))
        {
            throw new SQLException("System property " + DATABASE_PROPERTY + " is not set. ");
        }
        return DriverManager.getConnection("jdbc:sqlite:" + path);
    }
}
