package com.dortenia.mediacenter.common.database;

import java.sql.SQLException;

/**
 * 
 * 描述：结果集处理的回调接口，每行数据转换为一个对象 <br>
 * R is the row source the dao walks: java.sql.ResultSet for CommonDaoImpl, android.database.Cursor
 * for AndroidDaoImpl.
 */
public interface RowCallback<R>
{
    /**
     * 描述：将当前行转换为结果集中的一个对象<br>
     * 
     * @param row 位于当前行的结果集
     * @return 当前行对应的对象
     * @throws SQLException 读取当前行出错
     */
    Object createQueryObject(R row) throws SQLException;
}
