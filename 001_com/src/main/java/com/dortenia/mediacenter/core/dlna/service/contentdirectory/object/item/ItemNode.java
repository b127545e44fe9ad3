package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.AttributeList;

import java.io.InputStream;

/**
 * A DIDL-Lite item whose content is served: its res (URL, protocolInfo and further attributes),
 * the MIME type of that protocolInfo, the content's length and stream.
 */
public abstract class ItemNode extends ContentNode
{
    public ItemNode()
    {
        super("item");
    }

    @Override
    public boolean isItemNode()
    {
        return true;
    }

    public abstract long getContentLength();

    /**
     * The content, or null if it cannot be read.
     */
    public abstract InputStream getContentInputStream();

    public String getProtocolInfo()
    {
        return getPropertyAttribureValue("res", "protocolInfo");
    }

    /**
     * The content format of the protocolInfo (protocol:network:contentFormat:additionalInfo).
     */
    public String getMimeType()
    {
        String[] fields = (getProtocolInfo() == null) ? new String[0] : getProtocolInfo().split(":");
        return (fields.length > 2) ? fields[2] : null;
    }

    public void setResource(String url, String protocolInfo)
    {
        setResource(url, protocolInfo, null);
    }

    public void setResource(String url, String protocolInfo, AttributeList attributes)
    {
        setProperty("res", url);
        setPropertyAttribure("res", "protocolInfo", protocolInfo);
        for (int i = 0; attributes != null && i < attributes.size(); i++)
        {
            Attribute attribute = attributes.get(i);
            setPropertyAttribure("res", attribute.getName(), attribute.getValue());
        }
    }
}
