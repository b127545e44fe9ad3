/*
 * Gives callers a DAO facade that does not throw SQLException. Each public method forwards its
 * arguments unchanged to the same-named method of the BaseDao held in dao. When that call throws
 * SQLException, the method logs the error under the operation's name and returns a fixed fallback
 * instead: null for arrays and lists, false for booleans and 0 for counts. The DAO is fixed at
 * construction, either CommonDaoImpl by default or one the caller supplies, and the helper keeps
 * no other state between calls, so connection and transaction handling are whatever that DAO does.
 */
package com.dortenia.mediacenter.common.database;

import com.dortenia.mediacenter.common.database.impl.CommonDaoImpl;
import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;

import java.sql.SQLException;
import java.util.List;

/**
 * 
 * 描述：对数据库中存储的信息进行操作（如插入，更新，查询，删除等）；数据库异常会被记录并以默认值返回 <br>
 * 
 */
public class DatabaseHelper
{
    /**
     * Logger is obtained from the runtime class, so errors raised through a subclass are logged
     * under the subclass name.
     */
    private Log log = LogFactory.getLog(getClass());

    /**
     * Set once by a constructor and never changed; with a null dao every call throws
     * NullPointerException, which the SQLException handlers do not catch.
     */
    private BaseDao dao;

    /**
     * 描述：构造函数，使用CommonDaoImpl<br>
     */
    public DatabaseHelper()
    {
        // The no-argument form uses the JDBC-based CommonDaoImpl, which opens a fresh connection
        // through Session for every call.
        this.dao = new CommonDaoImpl();
    }

    /**
     * 描述：构造函数<br>
     * 
     * @param dao 数据访问实现
     */
    public DatabaseHelper(BaseDao dao)
    {
        this.dao = dao;
    }

    /**
     * 描述：批量更新数据（如新增，删除，修改等）<br>
     * 
     * @param sql 待执行的SQL语句
     * @param argList 列表中每个数组为一次执行所用的外部参数实际值
     * @return 更新影响行数的整型数组，出错时返回null
     */
    public int[] batchUpdate(String sql, List<Object[]> argList)
    {
        int[] result;
        try
        {
            // Only SQLException is caught here and in every other method; unchecked exceptions
            // thrown by the DAO reach the caller unchanged.
            result = dao.batchUpdate(sql, argList);
        }
        catch (SQLException e)
        {
            log.error("Call batchUpdate error", e);
            // Null, not an empty array, marks failure, so callers must test for null before
            // reading the per-row counts.
            result = null;
        }
        return result;
    }

    /**
     * 描述：批量更新数据（如新增，删除，修改等）<br>
     * 
     * @param builderList SQL语句构造类的列表，列表中的每条记录中具有相同的sql，但参数argList不同
     * @return 更新影响行数的整型数组，出错时返回null
     */
    public int[] batchUpdate(List<SQLBuilder> builderList)
    {
        int[] result;
        try
        {
            result = dao.batchUpdate(builderList);
        }
        catch (SQLException e)
        {
            log.error("Call batchUpdate error", e);
            result = null;
        }
        return result;
    }

    /**
     * 描述：删除数据<br>
     * 
     * @param builder 表达式的构造类
     * @return 操作成功返回true，否则返回false
     */
    public boolean delete(SQLBuilder builder)
    {
        boolean result;
        try
        {
            // The boolean comes from the DAO: CommonDaoImpl reports true only when at least one
            // row was affected, while AndroidDaoImpl reports true whenever the statement ran, so
            // false can mean an error or, under JDBC, no matching rows.
            result = dao.delete(builder);
        }
        catch (SQLException e)
        {
            log.error("Call delete error", e);
            result = false;
        }
        return result;
    }

    /**
     * 描述：删除数据<br>
     * 
     * @param sql 待执行的SQL语句
     * @param args 外部参数数组（若无，则为空数组）
     * @return 操作成功返回true，否则返回false
     */
    public boolean delete(String sql, Object[] args)
    {
        boolean result;
        try
        {
            result = dao.delete(sql, args);
        }
        catch (SQLException e)
        {
            log.error("Call delete error", e);
            result = false;
        }
        return result;
    }

    /**
     * 描述：执行sql<br>
     * 
     * @param sql (create,drop,alter)
     * @return 受影响的行数，出错时返回0
     */

    public int execSQL(String sql)
    {
        int num;
        try
        {
            // With CommonDaoImpl a create, drop or alter statement returns 0 from executeUpdate
            // even on success, so this 0 fallback looks the same as success there; AndroidDaoImpl
            // returns 1 on success.
            num = dao.execSQL(sql);
        }
        catch (SQLException e)
        {
            log.error("Call execSQL error", e);
            num = 0;
        }
        return num;
    }

    /**
     * 描述：执行sql<br>
     * 
     * @param sql (insert,delete,update)
     * @param args 外部参数数组
     * @return 受影响的行数，出错时返回0
     */

    public int execSQL(String sql, Object[] args)
    {
        int num;
        try
        {
            // The count is the rows affected for CommonDaoImpl, or 1 for any successful statement
            // with AndroidDaoImpl; an update matching three rows returns 3 and 1 respectively.
            num = dao.execSQL(sql, args);
        }
        catch (SQLException e)
        {
            log.error("Call execSQL error", e);
            num = 0;
        }
        return num;
    }

    /**
     * 描述：获取表（table）的字段数（column count）<br>
     * 
     * @param table 表名
     * @return 返回表的字段数，出错时返回0
     */

    public int getColumnCount(String table)
    {
        int count;
        try
        {
            // An unknown table and a failed lookup both end as 0, since the DAOs return 0 when no
            // columns are found.
            count = dao.getColumnCount(table);
        }
        catch (SQLException e)
        {
            log.error("Call getColumnCount error", e);
            count = 0;
        }
        return count;
    }

    /**
     * 描述：插入数据<br>
     * 
     * @param builder 表达式的构造类
     * @return 操作成功返回true，否则返回false
     */
    public boolean insert(SQLBuilder builder)
    {
        boolean result;
        try
        {
            result = dao.insert(builder);
        }
        catch (SQLException e)
        {
            log.error("Call insert error", e);
            result = false;
        }
        return result;
    }

    /**
     * 描述：插入数据<br>
     * 
     * @param sql 待执行的SQL语句
     * @param args 外部参数数组（若无，则为空数组）
     * @return 操作成功返回true，否则返回false
     */
    public boolean insert(String sql, Object[] args)
    {
        boolean result;
        try
        {
            result = dao.insert(sql, args);
        }
        catch (SQLException e)
        {
            log.error("Call insert error", e);
            result = false;
        }
        return result;
    }

    /**
     * 描述：判断是否存在名为表名为table的表
     * 
     * @param table 表名
     * @return 是否存在表（true存在，false不存在或出错）
     */
    public boolean isExistTable(String table)
    {
        boolean result;
        try
        {
            // False covers both a missing table and a failed lookup; only the log tells them
            // apart.
            result = dao.isExistTable(table);
        }
        catch (SQLException e)
        {
            log.error("Call isExistTable error", e);
            result = false;
        }
        return result;
    }

    /**
     * 描述：查询数据<br>
     * 
     * @param builder 表达式的构造类
     * @return 表达式所构成的查询结果集，出错时返回null
     */
    public List query(SQLBuilder builder)
    {
        List list;
        try
        {
            // The row callback is taken from the builder by the DAO, so each list element is
            // whatever that callback builds from one row.
            list = dao.query(builder);
        }
        catch (SQLException e)
        {
            log.error("Call query error", e);
            list = null;
        }
        return list;
    }

    /**
     * 描述：查询数据返回select列表顺序所构成的数据结果集<br>
     * 
     * @param sql 待执行的SQL语句（select语句）
     * @return List 查询的结果集，出错时返回null<br>
     */
    public List query(String sql)
    {
        List list;
        try
        {
            list = dao.query(sql);
        }
        catch (SQLException e)
        {
            log.error("Call query error", e);
            // A query that runs but matches nothing returns an empty list from either DAO, so null
            // here always means an exception was logged.
            list = null;
        }
        return list;
    }

    /**
     * 描述：查询数据<br>
     * 
     * @param sql 待执行的SQL语句（select语句）
     * @param callback 结果集处理的回调接口
     * @return List 查询的结果集，出错时返回null<br>
     */
    public List query(String sql, RowCallback callback)
    {
        List list;
        try
        {
            list = dao.query(sql, callback);
        }
        catch (SQLException e)
        {
            log.error("Call query error", e);
            list = null;
        }
        return list;
    }

    /**
     * 描述：查询数据返回select列表顺序所构成的数据结果集<br>
     * 
     * @param sql 待执行的SQL语句（select语句）
     * @param args 外部参数数组
     * @return 查询的结果集，出错时返回null<br>
     */
    public List query(String sql, Object[] args)
    {
        List list;
        try
        {
            // Uses the DAO's own default row callback, and the two DAOs use different default
            // callback classes, so element types depend on which DAO was injected.
            list = dao.query(sql, args);
        }
        catch (SQLException e)
        {
            log.error("Call query error", e);
            list = null;
        }
        return list;
    }

    /**
     * 描述：查询数据<br>
     * 
     * @param sql 待执行的SQL语句（select语句）<br>
     * @param args SQL语句中含有‘？’参数需用实际数据替换（若不含，即一个空的数组）<br>
     * @param callback 结果集处理的回调接口<br>
     * @return List 查询结果集，出错时返回null<br>
     */
    public List query(String sql, Object[] args, RowCallback callback)
    {
        List list;
        try
        {
            // With CommonDaoImpl args must not be null, because it reads args.length directly;
            // pass an empty array when the SQL has no placeholders.
            list = dao.query(sql, args, callback);
        }
        catch (SQLException e)
        {
            log.error("Call query error", e);
            list = null;
        }
        return list;
    }

    /**
     * 描述：更新数据<br>
     * 
     * @param builder 表达式的构造类
     * @return 操作成功返回true，否则返回false
     */
    public boolean update(SQLBuilder builder)
    {
        boolean result;
        try
        {
            result = dao.update(builder);
        }
        catch (SQLException e)
        {
            log.error("Call update error", e);
            result = false;
        }
        return result;
    }

    /**
     * 描述：更新数据<br>
     * 
     * @param sql 待执行的SQL语句
     * @param args 外部参数数组（若无，则为空数组）
     * @return 操作成功返回true，否则返回false
     */
    public boolean update(String sql, Object[] args)
    {
        boolean result;
        try
        {
            // As with insert and delete, what counts as success depends on the DAO's rule for its
            // execSQL result.
            result = dao.update(sql, args);
        }
        catch (SQLException e)
        {
            log.error("Call update error", e);
            result = false;
        }
        return result;
    }
}
