/*
 * Two argument checks that throw IllegalArgumentException with the given message: one when a
 * condition is false, one when a reference is null.
 */
package com.dortenia.mediacenter.common.util;

/**
 * 描述：参数断言，不满足时抛出IllegalArgumentException <br>
 */
public class Assert
{
    public static void isTrue(boolean expression, String message)
    {
        if (!expression)
        {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object object, String message)
    {
        if (object == null)
        {
            throw new IllegalArgumentException(message);
        }
    }
}
