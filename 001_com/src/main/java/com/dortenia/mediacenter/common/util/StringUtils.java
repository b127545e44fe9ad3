/*
 * Small null-tolerant string helpers: a length test, an emptiness test for any object by its
 * toString, and a null default.
 */
package com.dortenia.mediacenter.common.util;

/**
 * 描述：字符串工具类 <br>
 */
public class StringUtils
{
    /**
     * @return 字符串不为null且长度大于0时返回true
     */
    public static boolean hasLength(String str)
    {
        return str != null && str.length() > 0;
    }

    /**
     * @return 对象为null或其字符串为空时返回true
     */
    public static boolean isEmptyObj(Object obj)
    {
        // Any object counts: an empty StringBuilder is empty too, while a string of spaces is not.
        return obj == null || obj.toString().length() == 0;
    }

    /**
     * @return value为null时返回defaultValue，否则返回value
     */
    public static String transformNvl(String value, String defaultValue)
    {
        return value == null ? defaultValue : value;
    }
}
