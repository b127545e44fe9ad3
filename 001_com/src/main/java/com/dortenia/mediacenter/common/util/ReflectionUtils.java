/*
 * Reads a public static field of a class named by string and calls a public method by name,
 * passing reflection failures to the caller.
 */
package com.dortenia.mediacenter.common.util;

/**
 * 描述：反射工具类 <br>
 */
public class ReflectionUtils
{
    /**
     * @return 类className的静态字段fieldName的值
     */
    public static Object getStaticFieldValue(String className, String fieldName)
        throws ReflectiveOperationException
    {
        return Class.forName(className).getField(fieldName).get(null);
    }

    /**
     * 调用target的公共方法name
     * 
     * @return 方法的返回值
     */
    public static Object invokeMethod(Object target, String name, Class<?>[] paramTypes,
        Object[] args) throws ReflectiveOperationException
    {
        // getMethod finds public methods only, inherited ones included, and needs the exact
        // parameter types.
        return target.getClass().getMethod(name, paramTypes).invoke(target, args);
    }
}
