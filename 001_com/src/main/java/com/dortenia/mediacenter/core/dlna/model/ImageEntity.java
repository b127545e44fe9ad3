/*
 * Image rows of the media library: createEntity gives a fresh ImageEntity, and each one is classed
 * object.item.imageItem.photo.
 */
package com.dortenia.mediacenter.core.dlna.model;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;

/**
 * 媒体库中的图片
 */
public class ImageEntity extends MediaEntity
{
    @Override
    public MediaEntity createEntity()
    {
        return new ImageEntity();
    }

    @Override
    public String getMediaClass()
    {
        return MediaClassType.IMAGE.getDefaultObjectClass();
    }
}
