package com.dortenia.mediacenter.core.dlna.enumeration;

import java.util.Locale;

/**
 * 媒体类型：图片、音频、视频，以及各自的默认UPnP类与默认MIME类型 <br>
 * A MIME type belongs to the type of its top-level part ("image/png" is IMAGE), a UPnP class to the
 * type whose item class it starts with ("object.item.audioItem.musicTrack" is AUDIO).
 */
public enum MediaClassType
{
    IMAGE("image/", "object.item.imageItem", "object.item.imageItem.photo", "image/jpeg"),
    AUDIO("audio/", "object.item.audioItem", "object.item.audioItem.musicTrack", "audio/mpeg"),
    VIDEO("video/", "object.item.videoItem", "object.item.videoItem", "video/mp4");

    private final String mimePrefix;

    private final String classPrefix;

    private final String defaultObjectClass;

    private final String defaultMime;

    private MediaClassType(String mimePrefix, String classPrefix, String defaultObjectClass, String defaultMime)
    {
        this.mimePrefix = mimePrefix;
        this.classPrefix = classPrefix;
        this.defaultObjectClass = defaultObjectClass;
        this.defaultMime = defaultMime;
    }

    public String getDefaultObjectClass()
    {
        return defaultObjectClass;
    }

    public String getDefaultMime()
    {
        return defaultMime;
    }

    /**
     * @return the type of the MIME type, null for null or one of no media type
     */
    public static MediaClassType getMediaClassTypeByMime(String mimeType)
    {
        if (mimeType != null)
        {
            String mime = mimeType.trim().toLowerCase(Locale.US);
            for (MediaClassType type : values())
            {
                if (mime.startsWith(type.mimePrefix))
                {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * @return the type of the UPnP class, null for null or a class that is no media item
     */
    public static MediaClassType getMediaClassTypeByClass(String upnpClass)
    {
        if (upnpClass != null)
        {
            for (MediaClassType type : values())
            {
                if (upnpClass.startsWith(type.classPrefix))
                {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * @return the default UPnP class of the MIME type's media type, null if it has none
     */
    public static String getDefaultObjectClass(String mimeType)
    {
        MediaClassType type = getMediaClassTypeByMime(mimeType);
        return (type == null) ? null : type.getDefaultObjectClass();
    }

    /**
     * @return the default MIME type of the UPnP class's media type, null if it has none
     */
    public static String getDefaultMime(String upnpClass)
    {
        MediaClassType type = getMediaClassTypeByClass(upnpClass);
        return (type == null) ? null : type.getDefaultMime();
    }

    public static boolean isImageType(String mimeType)
    {
        return getMediaClassTypeByMime(mimeType) == IMAGE;
    }
}
