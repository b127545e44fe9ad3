package com.dortenia.mediacenter.core.dlna.profile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已知的DLNA媒体格式（DLNA.ORG_PN）及其MIME类型 <br>
 * The first profile listed for a MIME type is its default.
 */
public final class ProfileManager
{
    private static final String[] PROFILES = {
        "JPEG_LRG", "image/jpeg", "JPEG_MED", "image/jpeg", "JPEG_SM", "image/jpeg", "JPEG_TN", "image/jpeg",
        "PNG_LRG", "image/png", "PNG_TN", "image/png", "GIF_LRG", "image/gif",
        "MP3", "audio/mpeg", "MP3X", "audio/mpeg", "AAC_ISO_320", "audio/mp4", "AAC_ISO", "audio/mp4",
        "AAC_ADTS_320", "audio/vnd.dlna.adts", "WMABASE", "audio/x-ms-wma", "WMAFULL", "audio/x-ms-wma",
        "LPCM", "audio/L16",
        "MPEG_PS_PAL", "video/mpeg", "MPEG_PS_NTSC", "video/mpeg", "MPEG1", "video/mpeg",
        "AVC_MP4_MP_SD_AAC_MULT5", "video/mp4", "AVC_MP4_BL_CIF15_AAC_520", "video/mp4",
        "MPEG_TS_SD_EU_ISO", "video/mp2t", "MPEG_TS_HD_NA_ISO", "video/mp2t",
        "WMVMED_BASE", "video/x-ms-wmv", "WMVHIGH_FULL", "video/x-ms-wmv"
    };

    private static final Map<String, String> MIME_BY_PN = new LinkedHashMap<String, String>();

    static
    {
        for (int i = 0; i < PROFILES.length; i += 2)
        {
            MIME_BY_PN.put(PROFILES[i], PROFILES[i + 1]);
        }
    }

    private ProfileManager()
    {
    }

    /**
     * @return the MIME type of the profile, null for an unknown profile
     */
    public static String getProfilesMimeTypeByPn(String pn)
    {
        return MIME_BY_PN.get(pn);
    }

    /**
     * @return the default profile of the MIME type (parameters ignored, any case), null if it has none
     */
    static String getDefaultProfileByMimeType(String mimeType)
    {
        if (mimeType != null)
        {
            String mime = mimeType.split(";")[0].trim();
            for (Map.Entry<String, String> profile : MIME_BY_PN.entrySet())
            {
                if (profile.getValue().equalsIgnoreCase(mime))
                {
                    return profile.getKey();
                }
            }
        }
        return null;
    }
}
