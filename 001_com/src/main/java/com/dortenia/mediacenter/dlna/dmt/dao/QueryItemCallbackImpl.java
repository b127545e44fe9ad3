package com.dortenia.mediacenter.dlna.dmt.dao;

import android.database.Cursor;

import com.dortenia.mediacenter.common.database.RowCallback;

/**
 * 查询结果的行回调：每行由toObject转换为一个传输对象
 */
public abstract class QueryItemCallbackImpl implements RowCallback<Cursor>
{
    @Override
    public Object createQueryObject(Cursor cursor)
    {
        return toObject(cursor);
    }

    /**
     * @param cursor positioned on the row
     * @return the object of that row
     */
    public abstract Object toObject(Cursor cursor);
}
