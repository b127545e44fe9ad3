/*
 * Contract for the local renderer role: start, stop and restart, announce and byebye on the
 * network, and the device configuration, HTTP handler resolver and service control resolver it
 * works with.
 */
package com.dortenia.mediacenter.dlna.dmr;

import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.LocalDeviceConfiguration;
import com.dortenia.mediacenter.core.dlna.service.IServiceControlResolver;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;

/**
 * 数字媒体渲染器(DMR)：播放控制器推送来的媒体
 */
public interface DigitalMediaRenderer
{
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
