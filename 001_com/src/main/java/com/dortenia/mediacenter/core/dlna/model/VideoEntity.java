/*
 * Video rows of the media library: createEntity gives a fresh VideoEntity, and each one is classed
 * object.item.videoItem.
 */
package com.dortenia.mediacenter.core.dlna.model;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;

/**
 * 媒体库中的视频
 */
public class VideoEntity extends MediaEntity
{
    @Override
    public MediaEntity createEntity()
    {
        return new VideoEntity();
    }

    @Override
    public String getMediaClass()
    {
        return MediaClassType.VIDEO.getDefaultObjectClass();
    }
}
