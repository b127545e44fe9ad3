/*
 * Handles the ContentDirectory CreateObject action: it checks the requested parent container,
 * parses the client's DIDL-Lite metadata and accepts exactly one creatable node. For an item it
 * validates the metadata and works out a file name and protocol info. It then registers a new file
 * node under the parent, with an import URI the client can upload to, and records the pending
 * upload through the upload DAO when one is available. For a container it creates a real directory
 * on disk and adds a matching directory node. Every rejection goes back to the client as an error
 * response from CreateObjectResponse, and both branches resolve the save path and confine it in
 * the same way.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.dao.TempNewFileDao;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.media.MimeTypeMap;
import com.dortenia.mediacenter.core.dlna.model.ProtocolInfo;
import com.dortenia.mediacenter.core.dlna.profile.ProfileManager;
import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.Directory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.directory.file.FileDirectoryNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.format.Header;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentProperty;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.xml.Attribute;
import com.dortenia.mediacenter.core.xml.Node;

import java.io.File;
import java.io.IOException;

/**
 * 创建对象动作
 *
 */
public class CreateObjectAction extends CreateObjectRequest
{
    private Log log = LogFactory.getLog(CreateObjectAction.class);
    
    public CreateObjectAction(Action action)
    {
        super(action);
    }
    
    /**
     * 获取保存路径
     * @param contentDirectory ContentDirectory对象, 不为空
     * @param contentNode ContentNode对象, 不为空
     * @return 保存的路径
     */
    private String getSavePath(ContentDirectory contentDirectory, ContentNode contentNode)
    {
        // Returns null when the parent is neither the upload container "-99" nor a Directory with
        // a path. Both callers turn a null result into a bad-metadata error.
        String savePath = null;
        if ("-99".equals(contentNode.getID()))
        {
            savePath = contentDirectory.getDLNAContext()
                .getLocalResourceConfiguration()
                .getUploadSavePath();
        }
        else if (contentNode instanceof Directory)
        {
            Directory directory = (Directory) contentNode;
            if (directory.getPath() != null)
            {
                savePath = directory.getPath();
            }
        }
        
        return savePath;
    }
    
    /**
     * 判断路径是否位于保存路径之下
     * @param savePath 保存路径, 不为空
     * @param path 待判断的路径, 不为空
     * @return 是否位于保存路径之下
     */
    private boolean isInsideSavePath(String savePath, String path)
    {
        try
        {
            // Both paths are canonicalised so that ".." segments and links are resolved before the
            // prefix test.
            String base = new File(savePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so that a sibling such as "/data/upload2" does not pass
            // for base "/data/upload". An empty title gives "/data/upload/", which canonicalises
            // to "/data/upload" itself and so fails. A title of "../x" canonicalises to "/data/x"
            // and also fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }
        catch (IOException exception)
        {
            return false;
        }
    }
    
    /**
     * 增加DLNA 的额外数据
     * @param protocolInfo ProtocolInfo对象, 不为空
     */
    private void addDlnaAdditionInfo(ProtocolInfo protocolInfo)
    {
        // The profile is read before clearing, because clearAdditionInfo would otherwise drop it.
        // Any other additional fields the client sent are discarded and replaced by the fixed set
        // below.
        String profileId = protocolInfo.getDlnaOrgPn();
        protocolInfo.clearAdditionInfo();
        
        // The ORG_PN entry is written only when the client supplied a profile.
        if (StringUtils.hasLength(profileId))
        {
            protocolInfo.addAdditionInfo("DLNA.ORG_PN", profileId);
        }
        
        // Image formats get only CI and FLAGS, while all other formats also get ORG_OP. The flag
        // strings are fixed literals.
        if (MediaClassType.isImageType(protocolInfo.getContentFormat()))
        {
            protocolInfo.addAdditionInfo("DLNA.ORG_CI", "0");
            protocolInfo.addAdditionInfo("DLNA.ORG_FLAGS", "00D00000000000000000000000000000");
        }
        else
        {
            protocolInfo.addAdditionInfo("DLNA.ORG_OP", "01");
            protocolInfo.addAdditionInfo("DLNA.ORG_CI", "0");
            protocolInfo.addAdditionInfo("DLNA.ORG_FLAGS", "01700000000000000000000000000000");
        }
    }
    
    /**
     * 复制IFO文件URI
     * @param sourceNode 源的FileItemNode对象, 不为空
     * @param targetNode 目的FileItemNode对象, 不为空
     * @param createObjectResponse CreateObjectResponse对象, 不为空
     */
    private void copyIfoFileUri(FileItemNode sourceNode,
                                FileItemNode targetNode,
                                CreateObjectResponse createObjectResponse)
    {
        // This reads the target's "importUri" attribute, so it must run after the import URI has
        // been set on the target node.
        ContentProperty property = sourceNode.getProperty("res");
        
        // 为IFO文件时,处理IFO文件的导入url
        if (property != null && property.getAttribute("dlna:ifoFileURI") != null)
        {
            // The plain IFO URI is blanked, and a second import URI is derived by adding "&ifo=1"
            // to the item's import URI.
            targetNode.setPropertyAttribure("res", "dlna:ifoFileURI", "");
            String importUri = targetNode.getPropertyAttribureValue("res", "importUri");
            
            targetNode.setPropertyAttribure("res", "dlna:importIfoFileURI", importUri + "&ifo=1");
        }
    }
    
    /**
     * 创建目录对象
     * @param contentDirectory 内容目录, 不为空
     * @param parentNode 父目录, 不为空
     * @param createNode 将协定的需要创建的对象, 不为空
     * @param createObjectResponse CreateObjectResponse对象, 不为空
     * @return 目录创建是否成功
     */
    private boolean createDirectoryObject(ContentDirectory contentDirectory,
                                          ContentNode parentNode,
                                          ContentNode createNode,
                                          CreateObjectResponse createObjectResponse)
    {
        // Failures found before anything touches the disk return the bad-metadata response. A
        // failed mkdirs returns false without setting an error response.
        boolean result = false;
        
        // 获取保存路径
        String savePath = getSavePath(contentDirectory, parentNode);
        if (savePath == null)
        {
            log.error("Create Object directory failed, savePath is null. ");
            return createObjectResponse.returnBadMetaData();
        }
        
        // The title is appended unchanged. The containment check below rejects any title that
        // would resolve outside the save path.
        String directoryPath = savePath + File.separator + createNode.getTitle();
        log.debug("Create Object Directory Path: " + directoryPath);
        if (!isInsideSavePath(savePath, directoryPath))
        {
            log.error("Create Object directory failed, invalid title. ");
            return createObjectResponse.returnBadMetaData();
        }
        
        // 目录不存在时,创建目录
        File directory = new File(directoryPath);
        // An existing directory counts as success, so repeating the request reuses the directory.
        result = true;
        if (!directory.exists())
        {
            result = directory.mkdirs();
        }
        
        if (result)
        {
            // 设置相关参数
            FileDirectoryNode fileDirectoryNode = new FileDirectoryNode(contentDirectory,
                createNode.getTitle());
            // The ID is derived from the directory path.
            fileDirectoryNode.setID(contentDirectory.getNextItemID(directoryPath));
            fileDirectoryNode.setPath(directoryPath);
            
            fileDirectoryNode.setParentID(parentNode.getID());
            fileDirectoryNode.setParentNode(parentNode);
            
            fileDirectoryNode.setRestricted(0);
            // The value 3 passes the container rule in isDlnaManagedValid, which requires a value
            // below 4.
            fileDirectoryNode.setAttribute("dlna:dlnaManaged", "00000003");
            
            DIDLLite didllite = new DIDLLite();
            createObjectResponse.setObjectID(fileDirectoryNode.getID());
            didllite.setContentNode(fileDirectoryNode);
            createObjectResponse.setResult(didllite.toString());
            
            // The node is added only when the parent holds no node with that ID, so an existing
            // node for a reused directory stays in place.
            if (parentNode.findContentNodeByID(fileDirectoryNode.getID()) == null)
            {
                parentNode.addNode(fileDirectoryNode);
            }
        }
        
        return result;
    }
    
    /**
     * 判断是否可以创建
     * @param node ContentNode对象, 不为空
     * @return 结点是否可以创建, true表示可以, false表示不可以
     */
    private boolean isCreatableNode(ContentNode node)
    {
        // 判断DLNA MANAGED是否有效
        if (!StringUtils.isEmptyObj(node.getTitle()) && node.getRestricted() == 0
            && isDlnaManagedValid(node))
        {
            
            // A node passes only with a non-empty title, restricted = 0 and a valid dlnaManaged
            // attribute. Its class must also be empty, a container class, or a class that
            // MediaClassType recognises.
            String upnpClass = node.getUPnPClass();
            if (!StringUtils.hasLength(upnpClass) || upnpClass.startsWith("object.container")
                || MediaClassType.getMediaClassTypeByClass(upnpClass) != null)
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * 仅仅要求支持一个资源
     * @param fileItemNode 预创建的文件对象节点, 不为空
     * @return 是否仅仅支持一个资源
     */
    private boolean hasSingleResource(FileItemNode fileItemNode)
    {
        // Counts every property named "res". Zero or two or more resources are both rejected.
        int nResList = 0;
        for (int i = 0; i < fileItemNode.getNProperties(); i++ )
        {
            String name = fileItemNode.getProperty(i).getName();
            if ("res".equals(name))
            {
                nResList++ ;
            }
        }
        
        if (nResList != 1)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * 移除描述properies结点
     * @param fileItemNode FileItemNode对象, 不为空
     */
    private void removeDescProperty(FileItemNode fileItemNode)
    {
        // 去除desc结点
        if (fileItemNode.getProperty("desc") != null)
        {
            // 去除desc结点, createobject时不支持
            fileItemNode.removeProperty("desc");
        }
    }
    
    /**
     * 判断DLNA管理属性是否有效
     * @param contentNode ContentNode对象, 不为空
     * @return DLNA 管理属性是否有效
     */
    private boolean isDlnaManagedValid(ContentNode contentNode)
    {
        // A missing attribute counts as valid. A value that cannot be parsed makes the node
        // invalid.
        boolean result = true;
        Attribute dlnaManagedAttribute = contentNode.getAttribute("dlna:dlnaManaged");
        
        try
        {
            if (dlnaManagedAttribute != null)
            {
                // The value is read as hex, so "00000004" becomes 4. Values beyond int range throw
                // NumberFormatException and therefore count as invalid.
                String dlnaManagedValue = "0x" + dlnaManagedAttribute.getValue();
                long managed = Integer.decode(dlnaManagedValue).intValue();
                
                // MANAGED属性必须符合要求, 既不是项目也不是容器的结点无效
                if (contentNode.isItemNode() ? (managed != 0x04 && managed != 0x00)
                    : (!contentNode.isContainerNode() || managed >= 0x04))
                {
                    result = false;
                }
            }
        }
        catch (NumberFormatException exception)
        {
            result = false;
        }
        
        return result;
    }
    
    /**
     * 判断日期是否有效
     * @param date 日期字符串, 可以为空
     * @return 日期是否有效
     */
    private boolean isValidDate(String date)
    {
        // Null or empty dates are accepted.
        boolean result = false;
        if (!StringUtils.isEmptyObj(date))
        {
            // Any time part after "T" is ignored. Only the date part must be four digits, a
            // hyphen, one or two digits, a hyphen, and one or two digits.
            int index = date.indexOf("T");
            String realDate = date;
            
            if (index != -1)
            {
                realDate = date.substring(0, index);
            }
            
            if (realDate.matches("\\d{4}\\-\\d{1,2}\\-\\d{1,2}"))
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        else
        {
            // 日期可以为空
            result = true;
        }
        
        return result;
    }
    
    /**
     * 判断DURATION是否有效
     * @param duration 持续时间字符串, 可以为空
     * @return duration是否有效
     */
    private boolean isValidDuration(String duration)
    {
        if (!StringUtils.isEmptyObj(duration))
        {
            // Hours may run from one to five digits and minutes and seconds from 00 to 59, with an
            // optional three-digit fraction. So "1:02:03.456" passes and "1:60:00" fails.
            return duration.matches("\\d{1,5}:[0-5][0-9]:[0-5][0-9](.\\d{3}|)");
        }
        
        // 持续时间可以为空
        return true;
    }
    
    /**
     * 判断profile是否已知
     * @param profile profile字符串
     * @return 是否是已知的profile
     */
    private boolean isKnownProfile(String profile)
    {
        // An absent profile is accepted. A present profile must resolve to a MIME type in
        // ProfileManager.
        if (StringUtils.isEmptyObj(profile)
            || ProfileManager.getProfilesMimeTypeByPn(profile) != null)
        {
            return true;
        }
        
        return false;
    }
    
    /**
     * Entry point for the action. It returns the result of the first failing check as an error
     * response. It returns true once the item node is registered, or the directory outcome for
     * containers.
     */
    @Override
    public boolean actionControlReceived(ActionRequest request, IServiceControl iService)
    {
        // 构造返回消息体，并解析CONTAINER ID和DIDL
        CreateObjectResponse createObjectResponse = new CreateObjectResponse(this);
        
        ContentDirectory contentDirectory = (ContentDirectory) iService;
        
        // CONTAINER ID
        String containerId = getContainerID();
        
        // 处理CONTAINERID ,根据指示获取父目录
        // -99为上传目录
        if ("DLNA.ORG_AnyContainer".equals(containerId))
        {
            // The wildcard container is mapped to the upload container ID "-99", whose save path
            // comes from configuration.
            containerId = "-99";
        }
        
        // 获取父目录
        ContentNode parentNode = contentDirectory.findContentNodeByID(containerId);
        // Checks the parent before reading the metadata, so an unknown or restricted parent is
        // reported ahead of any metadata error.
        if (parentNode == null || !parentNode.isContainerNode())
        {
            // 父目录为空,或者父目录对象不是容器
            return createObjectResponse.returnNoSuchContainer();
        }
        
        // 判断父目录是否是受限结点
        if (parentNode.getRestricted() != 0)
        {
            // 不能再受限容器放置文件
            return createObjectResponse.returnRestrictedParent();
        }
        
        // 获取对象的元数据
        String elements = getElements();
        // The DIDL must hold exactly one node; an empty request or a batch is rejected as bad
        // metadata.
        DIDLLite didlLite = new DIDLLite(elements);
        
        // 只允许创建一个元素
        final int onlyOneElement = 1;
        if (didlLite.getNContentNodes() != onlyOneElement)
        {
            return createObjectResponse.returnBadMetaData();
        }
        
        // 是否可以创建该对象的判断
        ContentNode createNode = didlLite.getContentNode(0);
        if (!isCreatableNode(createNode))
        {
            return createObjectResponse.returnBadMetaData();
        }
        
        // 获取保存的文件名
        if (createNode.isItemNode())
        {
            // The item path validates date, duration and resource count first, and only then
            // computes the file name and protocol info.
            FileItemNode fileItemNode = (FileItemNode) createNode;
            
            // 日期属性
            String date = fileItemNode.getDate();
            if (!isValidDate(date))
            {
                log.error("Invaild date format");
                return createObjectResponse.returnBadMetaData();
            }
            
            // 持续时间
            String duration = fileItemNode.getPropertyAttribureValue("res", "duration");
            if (!isValidDuration(duration))
            {
                log.error("Invaild duration format");
                return createObjectResponse.returnBadMetaData();
            }
            
            if (!hasSingleResource(fileItemNode))
            {
                return createObjectResponse.returnBadMetaData();
            }
            
            // SIZE属性
            String size = fileItemNode.getPropertyAttribureValue("res", "size");
            
            // RESOLUTION属性
            String resolution = fileItemNode.getPropertyAttribureValue("res", "resolution");
            
            // 文件扩展名
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The file extension stays null when the title already ends in a suffix the MIME map
            // knows, so such a title is kept unchanged.
            String fileExtension = null;
            String fileTitle = fileItemNode.getTitle();
            String fileSuffix = Header.getSuffix(fileTitle);
            
            // 如果文件名不包含扩展名,则使用额外的属性extension标签
            if (!mimeTypeMap.hasExtension(fileSuffix))
            {
                // This fallback takes the value of a node whose name ends in "extension", so a
                // namespaced tag also matches.
                Node extensionNode = fileItemNode.getNodeEndsWith("extension");
                if (extensionNode != null)
                {
                    fileExtension = extensionNode.getValue();
                }
            }
            
            // 获取并分析PROTOCOLINFO
            String mimeType = null;
            // When protocol info is present, its content format becomes the MIME type used below.
            // The protocol is forced to http-get and the additional fields are rebuilt for the
            // response.
            String protocolInfoStr = fileItemNode.getProtocolInfo();
            if (StringUtils.hasLength(protocolInfoStr))
            {
                ProtocolInfo protocolInfo = new ProtocolInfo(protocolInfoStr);
                mimeType = protocolInfo.getContentFormat();
                
                // profile不知道的不接受
                if (!isKnownProfile(protocolInfo.getDlnaOrgPn()))
                {
                    return createObjectResponse.returnBadMetaData();
                }
                
                protocolInfo.setProtocol("http-get");
                addDlnaAdditionInfo(protocolInfo);
                protocolInfoStr = protocolInfo.toString();
            }
            
            // 文件扩展名为空,则使用MIMETYPE计算
            if (StringUtils.isEmptyObj(fileExtension) && !mimeTypeMap.hasExtension(fileSuffix))
            {
                // The MIME type from protocol info wins over the class default. If neither exists,
                // the file name cannot get an extension and the request is rejected.
                if (mimeType == null)
                {
                    mimeType = MediaClassType.getDefaultMime(fileItemNode.getUPnPClass());
                }
                
                if (mimeType == null)
                {
                    return createObjectResponse.returnBadMetaData();
                }
                
                fileExtension = mimeTypeMap.getExtensionFromMimeType(mimeType);
                log.debug("Create Object File MIME: " + mimeType);
            }
            
            // 设置文件title
            if (fileExtension != null)
            {
                // A title "clip" with extension "ext" becomes "clip.ext". That name is used both
                // for the file path and for the node's title.
                fileTitle += "." + fileExtension;
            }
            
            // 构造保存的路径
            String savePath = getSavePath(contentDirectory, parentNode);
            // The title is only confined to the save path after it has gained its extension.
            if (savePath == null)
            {
                log.error("Create Object item failed, savePath is null. ");
                return createObjectResponse.returnBadMetaData();
            }
            
            String filePath = savePath + File.separator + fileTitle;
            log.debug("Create Object File Path: " + filePath);
            if (!isInsideSavePath(savePath, filePath))
            {
                log.error("Create Object item failed, invalid title. ");
                return createObjectResponse.returnBadMetaData();
            }
            
            // 构造File
            FileItemNode newFileItemNode = new FileItemNode();
            
            // 设置ID PID
            newFileItemNode.setID(contentDirectory.getNextItemID(filePath));
            // The node ID is derived from the final file path. A repeated request for the same
            // path therefore yields the same ID, which the removal step below relies on.
            newFileItemNode.setParentID(parentNode.getID());
            
            // 设置父结点
            newFileItemNode.setParentNode(parentNode);
            
            newFileItemNode.setRestricted(0);
            // The value 4 is the only non-zero value the item rule in isDlnaManagedValid accepts.
            newFileItemNode.setAttribute("dlna:dlnaManaged", "00000004");
            
            // 设置文件路径
            newFileItemNode.setFile(new File(filePath));
            
            // Only the class and the validated res attributes are copied from the request. Other
            // client properties are not carried over.
            newFileItemNode.setTitle(fileTitle);
            newFileItemNode.setUPnPClass(fileItemNode.getUPnPClass());
            newFileItemNode.setProperty("res", "");
            
            // 设置各个属性
            if (StringUtils.hasLength(date))
            {
                // Date, duration, size and resolution are copied only when non-empty, so the res
                // element carries no blank attributes.
                newFileItemNode.setDate(date);
            }
            
            if (StringUtils.hasLength(duration))
            {
                newFileItemNode.setPropertyAttribure("res", "duration", duration);
            }
            
            if (StringUtils.hasLength(size))
            {
                // The size attribute is set before it is parsed. On a parse failure the method
                // returns before the node is added anywhere, so the half-built node is discarded.
                newFileItemNode.setPropertyAttribure("res", "size", size);
                try
                {
                    newFileItemNode.setStorageUsed(Long.parseLong(size));
                }
                catch (NumberFormatException exception)
                {
                    return createObjectResponse.returnBadMetaData();
                }
            }
            
            if (StringUtils.hasLength(resolution))
            {
                newFileItemNode.setPropertyAttribure("res", "resolution", resolution);
            }
            
            // 链接使用请求的本地地址和端口
            createObjectResponse.setImportURI(newFileItemNode,
                contentDirectory.getContentImportURL(request.getLocalAddress(),
                    request.getLocalPort(),
                    newFileItemNode.getID()));
            
            // The import URI is built from the local address and port the request arrived on, so
            // the client gets an address it can already reach. The protocol info is the rewritten
            // string, or the client's original value when it was empty.
            createObjectResponse.setProtocolInfo(newFileItemNode, protocolInfoStr);
            createObjectResponse.setObjectID(newFileItemNode.getID());
            
            // 复制IFO文件的导入地址
            copyIfoFileUri(fileItemNode, newFileItemNode, createObjectResponse);
            
            // The same DIDL object is reused and its node replaced, and the serialised result
            // becomes the response body.
            didlLite.setContentNode(newFileItemNode);
            createObjectResponse.setResult(didlLite.toString());
            
            // 如果创建前已经有这个对象,则移除这个对象
            ContentNode removeNode = parentNode.findContentNodeByID(newFileItemNode.getID());
            // A node already registered under this ID is removed first, so the new upload replaces
            // it instead of sitting beside it.
            if (removeNode != null)
            {
                parentNode.removeNode(removeNode);
            }
            
            // 设置上传文件的USER DATA对象
            newFileItemNode.setUserData(System.currentTimeMillis());
            // The creation time is stored as user data on the node just before it joins the tree.
            parentNode.addContentNode(newFileItemNode);
            
            // 文件已经存在有现有文件告警
            if (newFileItemNode.getFile().exists())
            {
                // 设置文件已经存在的异常
                createObjectResponse.setAlreadyExistFile();
                // An existing file does not fail the request; the response only carries the
                // already-exists flag.
                log.debug("The create object file is already exist. ");
            }
            
            // 保存这个即将生成的上传文件到数据库中
            TempNewFileDao tempNewFileDao = contentDirectory.getUploadNewFileDao();
            // Without a DAO the node is still in the tree and the action still returns true, but
            // nothing records the pending upload in the database.
            if (tempNewFileDao != null)
            {
                boolean result = tempNewFileDao.insert(newFileItemNode);
                log.debug("Save new object file info into database. successful? " + result
                    + ", id: " + newFileItemNode.getID());
            }
            else
            {
                log.warn("Upload dao had't init completed. ");
            }
        }
        else
        { // create container object filesystem
            // Nodes that are neither items nor containers return false directly, without setting
            // an error response.
            if (!createNode.isContainerNode())
            {
                return false;
            }
            return createDirectoryObject(contentDirectory,
                parentNode,
                createNode,
                createObjectResponse);
        }
        
        return true;
    }
}
