package com.dortenia.mediacenter.dlna.dmr;

import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;

/**
 * 渲染器的播放控制：AVTransport与RenderingControl的动作经由它到达播放器 <br>
 * It keeps the renderer's AVTransport state variables to what the player reports.
 */
public interface MediaPlayController
{
    /**
     * Plays the URI; metaData is its DIDL-Lite, if any.
     */
    void setAVTransportURI(String uri, String metaData);

    void play();

    void pause();

    void stop();

    /**
     * @param unit REL_TIME, REL_COUNT or TRACK_NR
     */
    void seek(String unit, String target);

    void next();

    void previous();

    void exit();

    /**
     * @param volume 0..100
     */
    void setVolume(int volume);

    void setTransform(TransformItem transformItem);
}
