package com.dortenia.mediacenter.core.dlna.media;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 文件扩展名与MIME类型的对应表（媒体类型），接口同android.webkit.MimeTypeMap <br>
 * Extensions are given without the dot and matched in any case. A MIME type maps back to the first
 * extension listed for it ("image/jpeg" to "jpg").
 */
public final class MimeTypeMap
{
    private static final String[] TABLE = {
        "jpg", "image/jpeg", "jpeg", "image/jpeg", "jpe", "image/jpeg", "png", "image/png",
        "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp",
        "mp3", "audio/mpeg", "wav", "audio/x-wav", "wma", "audio/x-ms-wma", "m4a", "audio/mp4",
        "aac", "audio/aac", "flac", "audio/flac", "ogg", "audio/ogg", "ac3", "audio/ac3",
        "lpcm", "audio/L16", "mid", "audio/midi", "amr", "audio/amr",
        "mp4", "video/mp4", "m4v", "video/mp4", "mpg", "video/mpeg", "mpeg", "video/mpeg",
        "vob", "video/mpeg", "ts", "video/mp2t", "m2ts", "video/mp2t", "mkv", "video/x-matroska",
        "avi", "video/x-msvideo", "wmv", "video/x-ms-wmv", "asf", "video/x-ms-asf", "3gp", "video/3gpp",
        "mov", "video/quicktime", "flv", "video/x-flv", "webm", "video/webm"
    };

    private static final MimeTypeMap SINGLETON = new MimeTypeMap();

    private final Map<String, String> extensionToMime = new HashMap<String, String>();

    private final Map<String, String> mimeToExtension = new HashMap<String, String>();

    private MimeTypeMap()
    {
        for (int i = 0; i < TABLE.length; i += 2)
        {
            extensionToMime.put(TABLE[i], TABLE[i + 1]);
            if (!mimeToExtension.containsKey(TABLE[i + 1].toLowerCase(Locale.US)))
            {
                mimeToExtension.put(TABLE[i + 1].toLowerCase(Locale.US), TABLE[i]);
            }
        }
    }

    public static MimeTypeMap getSingleton()
    {
        return SINGLETON;
    }

    public boolean hasExtension(String extension)
    {
        return getMimeTypeFromExtension(extension) != null;
    }

    /**
     * @return the MIME type of the extension, null for null or an unknown one
     */
    public String getMimeTypeFromExtension(String extension)
    {
        return (extension == null) ? null : extensionToMime.get(extension.toLowerCase(Locale.US));
    }

    /**
     * @return the extension of the MIME type (parameters such as ";charset" ignored), null for null
     *         or an unknown one
     */
    public String getExtensionFromMimeType(String mimeType)
    {
        if (mimeType == null)
        {
            return null;
        }
        int index = mimeType.indexOf(';');
        String mime = (index < 0) ? mimeType : mimeType.substring(0, index);
        return mimeToExtension.get(mime.trim().toLowerCase(Locale.US));
    }
}
