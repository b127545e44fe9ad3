/*
 * Contract for the server role: it shares local directories or URIs as ContentDirectory content,
 * starts, stops and restarts, and announces itself or says byebye on the network. It also takes
 * the device configuration, HTTP handler resolver and service control resolver it works with.
 */
package com.dortenia.mediacenter.dlna.dms;

import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.LocalDeviceConfiguration;
import com.dortenia.mediacenter.core.dlna.enumeration.ContentDirectoryPolicy;
import com.dortenia.mediacenter.core.dlna.service.IServiceControlResolver;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.DirectoryList;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;

import java.io.File;

/**
 * 数字媒体服务器(DMS)：共享本地目录或媒体库
 */
public interface DigitalMediaServer
{
    /**
     * Shares a directory given as a File or as a URI string. deleteShareDirectory removes one by
     * its URI, and queryShareDirectory lists the current shares.
     */
    boolean addShareDirectory(File dir);

    boolean addShareDirectory(String uri);

    boolean deleteShareDirectory(String uri);

    DirectoryList queryShareDirectory();

    void setContentDirectoryPolicy(ContentDirectoryPolicy policy);

    void announce();

    void byebye();

    void attchContext(DLNAContext context);

    boolean isRunning();

    boolean restart();

    boolean start();

    boolean stop();

    void setDeviceConfiguration(LocalDeviceConfiguration cfg);

    void setHandlerResolver(HttpRequestHandlerResolver httpHandlerResolver);

    void setServiceControlResolver(IServiceControlResolver scResolver);
}
