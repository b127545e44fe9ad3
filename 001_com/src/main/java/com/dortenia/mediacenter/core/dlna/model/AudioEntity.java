/*
 * Audio rows of the media library: createEntity gives a fresh AudioEntity, and each one is classed
 * object.item.audioItem.musicTrack.
 */
package com.dortenia.mediacenter.core.dlna.model;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;

/**
 * 媒体库中的音频
 */
public class AudioEntity extends MediaEntity
{
    @Override
    public MediaEntity createEntity()
    {
        return new AudioEntity();
    }

    @Override
    public String getMediaClass()
    {
        return MediaClassType.AUDIO.getDefaultObjectClass();
    }
}
