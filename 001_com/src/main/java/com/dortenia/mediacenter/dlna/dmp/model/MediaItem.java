package com.dortenia.mediacenter.dlna.dmp.model;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.model.ProtocolInfo;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;

/**
 * 内容目录中的媒体项：资源地址、协议信息、大小与UPnP类
 */
public class MediaItem extends ContentItem
{
    private static final long serialVersionUID = 1L;

    private String resourceURL;

    private String protocolInfo;

    private long size;

    private String upnpClass;

    public String getResourceURL()
    {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL)
    {
        this.resourceURL = resourceURL;
    }

    public void setProtocolInfo(String protocolInfo)
    {
        this.protocolInfo = protocolInfo;
    }

    /**
     * @return the resource's protocol info, null if the item has none
     */
    public ProtocolInfo getParsedProtocolInfo()
    {
        return (protocolInfo == null) ? null : new ProtocolInfo(protocolInfo);
    }

    /**
     * @return the MIME type of the protocol info, null if it gives none
     */
    public String getMimeType()
    {
        ProtocolInfo info = getParsedProtocolInfo();
        return (info == null || "*".equals(info.getContentFormat())) ? null : info.getContentFormat();
    }

    /**
     * @return the MIME type, or else the default one of the item's UPnP class (null if it has none)
     */
    public String getDefaultMimeType()
    {
        String mimeType = getMimeType();
        return (mimeType != null) ? mimeType : MediaClassType.getDefaultMime(upnpClass);
    }

    /**
     * @return the resource's size in bytes, 0 if unknown
     */
    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setUPnPClass(String upnpClass)
    {
        this.upnpClass = upnpClass;
    }

    /**
     * The item as a DIDL-Lite item for SetAVTransportURI: "-1" stands for a missing id, and the
     * res entry carries the resource URL, protocol info and (when known) the size.
     */
    public FileItemNode covertToItemNode()
    {
        FileItemNode node = new FileItemNode();
        node.setID(getId() == null ? "-1" : getId().getId());
        node.setParentID("-1");
        node.setTitle(getTitle());
        node.setUPnPClass(upnpClass);
        node.setRestricted(0);
        node.setResource(resourceURL, protocolInfo);
        if (size > 0)
        {
            node.setPropertyAttribure("res", "size", size + "");
        }
        return node;
    }
}
