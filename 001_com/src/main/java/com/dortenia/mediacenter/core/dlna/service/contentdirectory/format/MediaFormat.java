package com.dortenia.mediacenter.core.dlna.service.contentdirectory.format;

/**
 * The media kind of a MediaStore object id ("image_42", "audio_", "video_15"): its prefix.
 */
public class MediaFormat
{
    public static boolean isImage(String id)
    {
        return id != null && id.startsWith("image_");
    }

    public static boolean isAudio(String id)
    {
        return id != null && id.startsWith("audio_");
    }

    public static boolean isVideo(String id)
    {
        return id != null && id.startsWith("video_");
    }
}
