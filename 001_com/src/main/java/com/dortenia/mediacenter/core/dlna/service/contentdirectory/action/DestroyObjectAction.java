/*
 * Handles the ContentDirectory DestroyObject action by removing a node from its parent container.
 * The object must exist and be unrestricted, and so must its parent, which must also be a
 * container. A file directory's path is deleted from disk; a file item's file is left alone.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.DestroyObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.DestroyObjectResponse;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.directory.file.FileDirectoryNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.xml.Node;

import java.io.File;

/**
 * 销毁对象动作
 *
 */
public class DestroyObjectAction extends DestroyObjectRequest
{
    private Log log = LogFactory.getLog(DestroyObjectRequest.class);
    
    public DestroyObjectAction(Action action)
    {
        super(action);
    }
    
    @Override
    public boolean actionControlReceived(ActionRequest request, IServiceControl iservice)
    {
        DestroyObjectResponse destoryObjectResponse = new DestroyObjectResponse(this);
        
        ContentDirectory contentDirectory = (ContentDirectory) iservice;
        
        // Looks the object up across the whole content directory by the ID from the request.
        ContentNode contentNode = contentDirectory.findContentNodeByID(getObjectID());
        
        // 结点不存在
        if (contentNode == null)
        {
            return destoryObjectResponse.returnNoSuchObject();
        }
        
        // 受限结点,不允许删除
        if (contentNode.getRestricted() != 0)
        {
            return destoryObjectResponse.returnRestrictedObject();
        }
        
        // 父容器结点
        Node parentNode = contentNode.getParentNode();
        // An object without a container parent is reported as restricted instead of as missing.
        if (parentNode == null || !ContainerNode.isContainerNode(parentNode))
        {
            return destoryObjectResponse.returnRestrictedObject();
        }
        ContainerNode parentContainerNode = (ContainerNode) parentNode;
        
        // 受限结点,不允许删除
        if (parentContainerNode.getRestricted() != 0)
        {
            return destoryObjectResponse.returnRestrictedParentObject();
        }
        
        if (contentNode instanceof FileItemNode)
        {
            FileItemNode fileItemNode = (FileItemNode) contentNode;
            File file = fileItemNode.getFile();
            if (file != null && file.exists())
            {
                // 文件本身不删除
            }
        }
        else if (contentNode instanceof FileDirectoryNode)
        {
            // 删除目录
            FileDirectoryNode fileDirectoryNode = (FileDirectoryNode) contentNode;
            // An empty or null path skips the disk step, and the node is still removed from the
            // tree.
            String path = fileDirectoryNode.getPath();
            
            if (!StringUtils.isEmptyObj(path))
            {
                File file = new File(path);
                // java.io.File.delete removes a directory only when it is empty. Its result is not
                // checked, so the node is removed whether or not the delete succeeded.
                file.delete();
            }
        }
        
        // Only the parent's link to the node is removed. Any database record made by CreateObject
        // is left as it is.
        parentContainerNode.removeContentNode(contentNode);
        log.debug("Destroy object successed. id: " + contentNode.getID());
        
        return true;
    }
    
}
