package com.dortenia.mediacenter.core.dlna.profile;

import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;

/**
 * 根据MIME类型及资源属性推断DLNA媒体格式（DLNA.ORG_PN） <br>
 * An image with a "resolution" attribute ("WxH") gets the smallest profile of its MIME type that
 * holds it, and none when it is larger than them all; everything else gets the MIME type's default.
 */
public class ProfileParserContext
{
    /** image profiles from the smallest: name, largest width, largest height */
    private static final Object[][] IMAGE_PROFILES = {
        {"JPEG_SM", 640, 480}, {"JPEG_MED", 1024, 768}, {"JPEG_LRG", 4096, 4096},
        {"PNG_LRG", 4096, 4096}, {"GIF_LRG", 1600, 1200}
    };

    private final String mimeType;

    public ProfileParserContext(String mimeType)
    {
        this.mimeType = mimeType;
    }

    /**
     * @return the default profile of the MIME type, null if it has none
     */
    public String parseDefProfileIDByMimeType()
    {
        return ProfileManager.getDefaultProfileByMimeType(mimeType);
    }

    /**
     * @param attributeList the res attributes (size, duration, resolution...), may be null
     * @return the profile, null if none fits
     */
    public String parseProfileID(AttributeList attributeList)
    {
        String profile = parseDefProfileIDByMimeType();
        String[] size = resolution(attributeList).split("x");
        String mime = ProfileManager.getProfilesMimeTypeByPn(profile);
        if (mime == null || !mime.startsWith("image/") || size.length != 2)
        {
            return profile;
        }
        int width, height;
        try
        {
            width = Integer.parseInt(size[0].trim());
            height = Integer.parseInt(size[1].trim());
        }
        catch (NumberFormatException e)
        {
            return profile;
        }
        if (width <= 0 || height <= 0)
        {
            // an unreadable image ("-1x-1")
            return profile;
        }
        for (Object[] bounds : IMAGE_PROFILES)
        {
            if (mime.equals(ProfileManager.getProfilesMimeTypeByPn((String) bounds[0]))
                && width <= (Integer) bounds[1] && height <= (Integer) bounds[2])
            {
                return (String) bounds[0];
            }
        }
        return null;
    }

    private static String resolution(AttributeList attributeList)
    {
        if (attributeList != null)
        {
            for (Attribute attribute : attributeList)
            {
                if ("resolution".equals(attribute.getName()) && attribute.getValue() != null)
                {
                    return attribute.getValue();
                }
            }
        }
        return "";
    }
}
