package com.dortenia.mediacenter.core.dlna.service.contentdirectory.format;

import com.dortenia.mediacenter.core.util.MonitorFileUtil;

/**
 * File name helpers.
 */
public class Header
{
    /**
     * The extension of the file name, without the dot; "" if none, null for null.
     */
    public static String getSuffix(String fileName)
    {
        return MonitorFileUtil.getSuffix(fileName);
    }
}
