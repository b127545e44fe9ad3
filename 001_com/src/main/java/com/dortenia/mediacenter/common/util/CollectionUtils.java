/*
 * Offers a null-safe emptiness test for any collection, treating null like an empty one.
 */
package com.dortenia.mediacenter.common.util;

import java.util.Collection;

/**
 * 描述：集合工具类 <br>
 */
public class CollectionUtils
{
    /**
     * @return 集合为null或为空时返回true
     */
    public static boolean isEmpty(Collection<?> collection)
    {
        return collection == null || collection.isEmpty();
    }
}
