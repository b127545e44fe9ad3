/*
 * Hands out Log instances that forward each call to android.util.Log. Every message is tagged with
 * the requesting class's simple name and turned into text with String.valueOf.
 */
package com.dortenia.mediacenter.common.logging;

/**
 * 描述：日志工厂，日志写入android.util.Log，以类的简单名称为标签 <br>
 */
public class LogFactory
{
    public static Log getLog(Class<?> clazz)
    {
        // A new wrapper on every call; nothing is cached.
        return new AndroidLog(clazz.getSimpleName());
    }

    private static class AndroidLog implements Log
    {
        private final String tag;

        AndroidLog(String tag)
        {
            this.tag = tag;
        }

        @Override
        public void debug(Object message)
        {
            // String.valueOf turns a null message into the text "null" instead of failing.
            android.util.Log.d(tag, String.valueOf(message));
        }

        @Override
        public void warn(Object message)
        {
            android.util.Log.w(tag, String.valueOf(message));
        }

        @Override
        public void error(Object message)
        {
            android.util.Log.e(tag, String.valueOf(message));
        }

        @Override
        public void error(Object message, Throwable t)
        {
            android.util.Log.e(tag, String.valueOf(message), t);
        }
    }
}
