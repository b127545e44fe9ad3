/*
 * Makes a new ProfileParserContext for the given MIME type on every call, caching nothing.
 */
package com.dortenia.mediacenter.core.dlna.profile;

/**
 * 创建DLNA媒体格式的解析上下文
 */
public final class ProfileParserFactory
{
    private ProfileParserFactory()
    {
    }

    public static ProfileParserContext createParserContext(String mimeType)
    {
        return new ProfileParserContext(mimeType);
    }
}
