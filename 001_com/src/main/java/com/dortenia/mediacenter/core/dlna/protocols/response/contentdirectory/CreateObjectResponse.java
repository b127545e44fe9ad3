package com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.upnp.Action;

/**
 * The answer of CreateObject: the new ObjectID and its DIDL-Lite Result, whose res carries the
 * importUri to upload the content to; or its error.
 */
public class CreateObjectResponse extends BaseActionResponse
{
    private boolean alreadyExistFile;

    public CreateObjectResponse()
    {
    }

    public CreateObjectResponse(Action action)
    {
        super(action);
    }

    public void setObjectID(String objectID)
    {
        setArgumentValue("ObjectID", objectID);
    }

    public void setResult(String result)
    {
        setArgumentValue("Result", result);
    }

    public String getResult()
    {
        return getArgumentValue("Result");
    }

    /**
     * The importUri of the new object's res; null if there is none.
     */
    public String getImportURI()
    {
        DIDLLite didlLite = new DIDLLite(getResult());
        return (didlLite.getNContentNodes() == 0) ? null
            : didlLite.getContentNode(0).getPropertyAttribureValue("res", "importUri");
    }

    public void setImportURI(FileItemNode node, String importURI)
    {
        node.setPropertyAttribure("res", "importUri", importURI);
    }

    public void setProtocolInfo(FileItemNode node, String protocolInfo)
    {
        if (protocolInfo != null)
        {
            node.setPropertyAttribure("res", "protocolInfo", protocolInfo);
        }
    }

    /**
     * Notes that the file of the new object exists already (the upload replaces it).
     */
    public void setAlreadyExistFile()
    {
        alreadyExistFile = true;
    }

    public boolean returnBadMetaData()
    {
        return returnError(712, "Bad metadata");
    }

    public boolean returnNoSuchContainer()
    {
        return returnError(710, "No such container");
    }

    public boolean returnRestrictedParent()
    {
        return returnError(713, "Restricted parent object");
    }
}
