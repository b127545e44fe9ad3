/*
 * Four logging calls: debug, warn and error, with error optionally taking a throwable.
 */
package com.dortenia.mediacenter.common.logging;

/**
 * 描述：日志接口，实例由LogFactory提供 <br>
 */
public interface Log
{
    void debug(Object message);

    void warn(Object message);

    void error(Object message);

    void error(Object message, Throwable t);
}
