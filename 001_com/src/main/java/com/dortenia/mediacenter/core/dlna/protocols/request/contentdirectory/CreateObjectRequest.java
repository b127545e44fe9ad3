package com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory;

import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.media.MimeTypeMap;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.format.Header;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.io.File;

/**
 * ContentDirectory CreateObject: a new object (its DIDL-Lite Elements) in a container
 * ("DLNA.ORG_AnyContainer" lets the server choose).
 */
public class CreateObjectRequest extends BaseActionRequest
{
    public CreateObjectRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:ContentDirectory:1", "CreateObject");
    }

    public CreateObjectRequest(Action action)
    {
        super(action);
    }

    public void setContainerID(String containerID)
    {
        setArgumentValue("ContainerID", containerID);
    }

    public String getContainerID()
    {
        return getArgumentValue("ContainerID");
    }

    public String getElements()
    {
        return getArgumentValue("Elements");
    }

    /**
     * The Elements of a new folder of that title.
     */
    public void setContainerElements(String title)
    {
        ContainerNode container = new ContainerNode();
        container.setParentID(getContainerID());
        container.setRestricted(0);
        container.setTitle(title);
        container.setUPnPClass("object.container.storageFolder");
        setElements(container);
    }

    /**
     * The Elements of a new item for the file: its name, size and MIME type.
     */
    public void setElements(File file)
    {
        setElements(file.getName(), getMimeType(file), file.length());
    }

    /**
     * The Elements of a new item for a browsed media item: its title, size and MIME type.
     */
    public void setElements(MediaItem item)
    {
        setElements(item.getTitle(), item.getDefaultMimeType(), item.getSize());
    }

    private void setElements(String title, String mimeType, long size)
    {
        FileItemNode item = new FileItemNode();
        item.setParentID(getContainerID());
        item.setRestricted(0);
        item.setTitle(title);
        item.setUPnPClass(MediaClassType.getDefaultObjectClass(mimeType));
        item.setResource("", "*:*:" + mimeType + ":*");
        item.setPropertyAttribure("res", "size", Long.toString(size));
        setElements(item);
    }

    private void setElements(ContentNode node)
    {
        DIDLLite didlLite = new DIDLLite();
        didlLite.setContentNode(node);
        setArgumentValue("Elements", didlLite.toString());
    }

    /**
     * The MIME type of the file's extension; application/octet-stream if it is not known.
     */
    public static String getMimeType(File file)
    {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Header.getSuffix(file.getName()));
        return (mimeType == null) ? "application/octet-stream" : mimeType;
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new CreateObjectResponse(this);
    }
}
