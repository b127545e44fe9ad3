/*
 * Accepts HTTP POST uploads of file content for an item in the content directory. The id parameter
 * is looked up in the directory first, and if that yields no FileItemNode, in the upload DAO's
 * pending records. The body is copied to the item's existing file, or otherwise to the upload save
 * folder under the item's title, with .ifo appended when ifo=1. On success the item's res
 * properties are updated and the pending record is deleted; on failure the partly written file is
 * removed. Each outcome sets a status code and returns true.
 */
package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.CollectionUtils;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.dao.TempNewFileDao;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HttpPostRequestHandler;
import com.dortenia.mediacenter.core.http.ParameterList;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.core.util.LocalStorageProvider;
import com.dortenia.mediacenter.core.util.MonitorFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * 上传文件处理类
 * 
 */
public class UploadRequestHandler extends HttpPostRequestHandler
{
    private static final Log LOGGER = LogFactory.getLog(UploadRequestHandler.class);
    
    /**
     * HTTP-POST上传媒体资源请求 {@inheritDoc}
     */
    @Override
    protected boolean processRequest(HTTPRequest httpRequest, HTTPResponse httpResponse, HttpContext httpContext)
    {
        String httpUri = httpRequest.getURI();
        DLNADevice dlnaDevice = (DLNADevice)httpContext.getAttribute("dlna_device");
        ContentDirectory directory =
            (ContentDirectory)dlnaDevice.getServiceControl(ServiceType.ContentDirectory.getId());
        
        // Parameters are parsed from the raw URI with HttpUtil rather than from the request's own
        // parameter list.
        ParameterList paramList = HttpUtil.getParameterList(httpUri);
        String contentID = paramList.getValue("id");
        String ifoStr = paramList.getValue("ifo");
        boolean isIfo = "1".equals(ifoStr);
        
        // 找到要取出的内容
        ContentNode node = directory.findContentNodeByID(contentID);
        // The DAO may be null; it is only required when the directory lookup fails.
        TempNewFileDao uploadDao = directory.getUploadNewFileDao();
        // ItemNodes that are not FileItemNodes also fall back to the DAO, not only missing nodes.
        if (node == null || !(node instanceof FileItemNode))
        {
            if (uploadDao == null)
            {
                httpResponse.setStatusCode(HttpStatus.SC_NOT_FOUND);
                LOGGER.error("Upload dao had't init completed. ");
                return true;
            }
            
            List<FileItemNode> fileInfoList = uploadDao.queryById(contentID);
            if (CollectionUtils.isEmpty(fileInfoList))
            {
                httpResponse.setStatusCode(HttpStatus.SC_NOT_FOUND);
                LOGGER.error("Upload file object is not existed. id: " + contentID);
                return true;
            }
            // Only the first record is used when several share the id.
            node = fileInfoList.get(0);
            LOGGER.debug("Get upload file info from database. ");
        }
        
        // 上传时使用了Expect:100-continue，代表先询问服务器是否可以接收数据，返回100代表可以正常传递文件
        if (httpRequest.is100Continue())
        {
            // The 100 reply is sent before the checks below, so a 400 or 500 can still follow it.
            httpRequest.returnResponse(HttpStatus.SC_CONTINUE);
        }
        
        FileItemNode itemNode = (FileItemNode)node;
        InputStream inputStream = httpRequest.getContentInputStream();
        long contentLength = httpRequest.getContentLength();
        // A zero or negative Content-Length falls back to the size stored on the item.
        if (contentLength <= 0)
        {
            contentLength = itemNode.getStorageUsed();
        }
        DLNAContext dlnaContext = dlnaDevice.getDLNAContext();
        if (dlnaContext == null || dlnaContext.getLocalResourceConfiguration() == null)
        {
            httpResponse.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            LOGGER.error("Upload file object encounter internal server error. ");
            return true;
        }
        
        String filePath;
        // An item with a file overwrites that file directly and skips the folder check.
        if (itemNode.getFile() != null)
        {
            filePath = itemNode.getFile().getPath();
        }
        else
        {
            String uploadSavePath = dlnaContext.getLocalResourceConfiguration().getUploadSavePath();
            filePath = uploadSavePath + File.separator + node.getTitle();
            // A title such as ../x resolves outside the folder and is refused with 400.
            if (!isInsideFolder(new File(uploadSavePath + File.separator), new File(filePath)))
            {
                httpResponse.setStatusCode(HttpStatus.SC_BAD_REQUEST);
                LOGGER.error("Upload file path is outside the upload folder. id: " + contentID);
                return true;
            }
        }
        
        // 使用ifo扩展名
        if (isIfo)
        {
            // An ifo upload writes the sidecar and leaves the item's user data untouched; only the
            // main file is marked -1 before copying.
            filePath += ".ifo";
        }
        else
        {
            itemNode.setUserData(-1L);
        }
        File saveFile = new File(filePath);
        // The request's chunked flag and the chosen length are passed to copyWithChunk, and its
        // boolean result alone decides success or failure.
        if (MonitorFileUtil.copyWithChunk(inputStream, contentLength, saveFile, null, httpRequest.isChunked(), true))
        {
            if (isIfo)
            {
                // The sidecar URL is the export URL plus &ifo=1, the parameter this handler and
                // the resource handler read.
                itemNode.setPropertyAttribure("res", "dlna:ifoFileURI",
                    directory.getContentExportURL(contentID) + "&ifo=1");
            }
            else
            {
                // Only the main file is passed to the media scanner and given a new res URL, built
                // from the local address and port the request arrived on, plus its size.
                LocalStorageProvider.scanMediaFile(dlnaContext.getContext(), saveFile);
                itemNode.setProperty("res", directory.getContentExportURL(httpRequest.getLocalAddress(),
                    httpRequest.getLocalPort(), itemNode.getID()));
                itemNode.setStorageUsed(contentLength);
                itemNode.setPropertyAttribure("res", "size", contentLength + "");
            }
            
            httpResponse.setStatusCode(HttpStatus.SC_OK);
            
            // 删除数据库中对象
            if (uploadDao != null)
            {
                // The record is deleted whenever the DAO exists, even if the node came from the
                // directory; the result is only logged.
                boolean deleteResult = uploadDao.delete(contentID);
                LOGGER.debug("Delete the the upload file object in the databse. " + deleteResult);
            }
        }
        else
        {
            // On failure the user data becomes 0 and any partial file is deleted, without checking
            // whether the delete succeeded.
            itemNode.setUserData(0L);
            if (saveFile.exists())
            {
                saveFile.delete();
            }
            httpResponse.setStatusCode(HttpStatus.SC_INTERNAL_SERVER_ERROR);
            LOGGER.error("Upload file object encounter internal server error when copy file. ");
        }
        
        return true;
    }
    
    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isInsideFolder(File folder, File file)
    {
        try
        {
            String base = folder.getCanonicalPath();
            // The trailing separator stops a sibling such as /up2/x from counting as inside /up.
            if (!base.endsWith(File.separator))
            {
                base += File.separator;
            }
            // Canonical paths resolve .. and symbolic links before the prefix test.
            return file.getCanonicalPath().startsWith(base);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }
}
