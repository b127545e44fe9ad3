package com.dortenia.mediacenter.core.dlna.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 资源的协议信息 "protocol:network:contentFormat:additionalInfo" <br>
 * e.g. "http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_SM;DLNA.ORG_CI=0". The additional info is kept as
 * its "name=value" entries in order; "*" stands for none. Missing fields are "*".
 */
public class ProtocolInfo
{
    private String protocol;

    private String network;

    private String contentFormat;

    private final Map<String, String> additionInfo = new LinkedHashMap<String, String>();

    public ProtocolInfo(String protocolInfo)
    {
        String[] fields = (protocolInfo == null ? "" : protocolInfo.trim()).split(":", 4);
        protocol = field(fields, 0);
        network = field(fields, 1);
        contentFormat = field(fields, 2);
        for (String entry : field(fields, 3).split(";"))
        {
            int index = entry.indexOf('=');
            if (index > 0)
            {
                additionInfo.put(entry.substring(0, index).trim(), entry.substring(index + 1).trim());
            }
        }
    }

    private static String field(String[] fields, int index)
    {
        return (index < fields.length && fields[index].length() > 0) ? fields[index] : "*";
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    /**
     * @return the MIME type
     */
    public String getContentFormat()
    {
        return contentFormat;
    }

    /**
     * @return the DLNA profile name (DLNA.ORG_PN), null if none is given
     */
    public String getDlnaOrgPn()
    {
        return additionInfo.get("DLNA.ORG_PN");
    }

    public void clearAdditionInfo()
    {
        additionInfo.clear();
    }

    /**
     * Adds the entry, or sets its value where the name is already there.
     */
    public void addAdditionInfo(String name, String value)
    {
        additionInfo.put(name, value);
    }

    /**
     * @return the additional info, "name=value" entries joined by ";", or "*"
     */
    public String getFourthField()
    {
        StringBuilder field = new StringBuilder();
        for (Map.Entry<String, String> entry : additionInfo.entrySet())
        {
            field.append(field.length() == 0 ? "" : ";").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return (field.length() == 0) ? "*" : field.toString();
    }

    @Override
    public String toString()
    {
        return protocol + ":" + network + ":" + contentFormat + ":" + getFourthField();
    }
}
