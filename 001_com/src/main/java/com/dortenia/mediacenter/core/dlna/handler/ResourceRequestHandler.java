/*
 * Serves the media items of a media server's content directory in answer to HTTP GET and HEAD
 * requests. processRequest checks three things: the device in the context is a MediaServer, an
 * HTTP/1.1 request carries Host, and the id parameter names an ItemNode. applyDlnaHeaders then
 * checks the DLNA request headers and copies the accepted ones to the response. GET goes to
 * sendContent, which streams the item, or its sidecar file (the item's path with ".ifo" appended)
 * when ifo=1. HEAD goes to sendHeadResponse, which sets the same type and length without a body.
 * Each rejection writes its own error response and returns false.
 */
package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.StringUtils;
import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.model.ProtocolInfo;
import com.dortenia.mediacenter.core.dlna.service.connectionmanager.ConnectionManager;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.http.HTTPHeader;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HttpGetRequestHandler;
import com.dortenia.mediacenter.core.http.ParameterList;
import com.dortenia.mediacenter.dlna.dms.MediaServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * http媒体资源处理服务
 * 
 */
public class ResourceRequestHandler extends HttpGetRequestHandler
{
    private Log log = LogFactory.getLog(this.getClass());
    
    /**
     * 增加DLNA头部信息
     */
    private boolean applyDlnaHeaders(HTTPRequest httpRequest, HTTPResponse httpResponse, ItemNode itemNode)
    {
        // Stays false unless every check passes; the time-seek branch leaves it false without an
        // early return.
        boolean isHeadersValid = false;
        
        // A client asks for content features by sending this header with the value 1; any other
        // value gets 400, and when the header is absent this step is skipped.
        HTTPHeader getContentFeaturesHeader = httpRequest.getHeader("getcontentFeatures.dlna.org");
        if (getContentFeaturesHeader != null)
        {
            String getContentFeaturesValue = getContentFeaturesHeader.getValue();
            if (!"1".equals(getContentFeaturesValue))
            {
                httpRequest.returnBadRequest();
                return false;
            }
            else
            {
                // Only the fourth field of the item's protocol info string goes into the response,
                // split out by ProtocolInfo.
                ProtocolInfo pi = new ProtocolInfo(itemNode.getProtocolInfo());
                httpResponse.setHeader("contentFeatures.dlna.org", pi.getFourthField());
            }
        }
        
        // 时间范围请求，不支持
        if (httpRequest.getHeader("TimeSeekRange.dlna.org") != null)
        {
            // Answers 406 and falls through with isHeadersValid still false, so processRequest
            // stops.
            httpRequest.returnResponse(HttpStatus.SC_NOT_ACCEPTABLE);
            log.error("Unsupport time seek range");
        }
        else
        {
            // The media class comes from the MIME type; only IMAGE gets the stricter range and
            // mode rules.
            MediaClassType type = MediaClassType.getMediaClassTypeByMime(itemNode.getMimeType());
            String transferMode = httpRequest.getHeaderValue("transferMode.dlna.org");
            
            // 对于影像文件，range和transfermode有限制
            if (type == MediaClassType.IMAGE)
            {
                // 图像文件，不支持范围请求
                if (httpRequest.getHeader("Range") != null)
                {
                    httpRequest.returnResponse(HttpStatus.SC_NOT_ACCEPTABLE);
                    log.error("Image unsupport range");
                    return false;
                }
                
                // An absent or empty transferMode is accepted, and then no transferMode header is
                // echoed.
                if (!StringUtils.isEmptyObj(transferMode))
                {
                    // 不支持流模式
                    if (!"Interactive".equals(transferMode)
                        && !"Background".equals(transferMode))
                    {
                        
                        httpRequest.returnResponse(HttpStatus.SC_NOT_ACCEPTABLE);
                        return false;
                    }
                    
                    // The accepted mode is echoed back unchanged.
                    httpResponse.setHeader("transferMode.dlna.org", transferMode);
                }
            }
            else
            {
                // Non-image items accept Streaming or Background, so Interactive on a video gets
                // 406.
                if (!StringUtils.isEmptyObj(transferMode))
                {
                    // 只支持流模式和后台模式
                    if (!"Streaming".equals(transferMode)
                        && !"Background".equals(transferMode))
                    {
                        
                        httpRequest.returnResponse(HttpStatus.SC_NOT_ACCEPTABLE);
                        return false;
                    }
                    
                    httpResponse.setHeader("transferMode.dlna.org", transferMode);
                }
            }
            if (httpRequest.getHeader("realTimeInfo.dlna.org") != null)
            {
                // Answered with a fixed value whatever the client sent.
                httpResponse.setHeader("realTimeInfo.dlna.org", "DLNA.ORG_TLAG=*");
            }
            isHeadersValid = true;
        }
        
        return isHeadersValid;
    }
    
    /**
     * 发送内容
     */
    private boolean sendContent(HTTPRequest httpRequest, HTTPResponse httpResponse, ItemNode itemNode,
        DLNADevice dlnaDevice, boolean isIfo)
    {
        // No path below sets this, so the method returns false both after sending and after
        // rejecting.
        boolean isKeepAlive = false;
        long contentLength = itemNode.getContentLength();
        String mimeType = itemNode.getMimeType();
        // The item's own stream is fetched first. For an ifo request it is closed and replaced by
        // the sidecar file stream.
        InputStream input = itemNode.getContentInputStream();
        
        // ifo文件请求
        if (isIfo && itemNode.getClass().equals(FileItemNode.class))
        {
            log.debug("Get ifo file requesst");
            
            // 无相应ifo文件
            FileItemNode fileitemNode = (FileItemNode)itemNode;
            // The sidecar lies beside the item's file with .ifo appended, so /m/a.vob becomes
            // /m/a.vob.ifo; only exact FileItemNode instances take this path, not subclasses.
            File ifoFile = new File(fileitemNode.getFile().getAbsolutePath() + ".ifo");
            // The item stream is closed before the existence check so that it is released on both
            // outcomes.
            close(input);
            if (!ifoFile.exists())
            {
                httpRequest.returnBadRequest();
                return false;
            }
            // The length now comes from the sidecar, while the MIME type stays the item's.
            contentLength = ifoFile.length();
            
            try
            {
                input = new FileInputStream(ifoFile);
            }
            catch (FileNotFoundException e)
            {
                // If the open fails after the exists check, the FileNotFoundException propagates
                // unwrapped through rethrowUnchecked.
                throw rethrowUnchecked(e);
            }
        }
        
        // A zero length, an empty MIME type or a null stream each give 400, so an empty file of
        // length 0 is never served.
        if (contentLength > 0 && mimeType.length() > 0 && input != null)
        {
            // The connection manager's current protocol info holds the item's value while the
            // response is posted and is reset to an empty string once post returns.
            ConnectionManager connectionManager =
                (ConnectionManager)dlnaDevice.getServiceControl(ServiceType.ConnectionManager.getId());
            connectionManager.setCurrentProtocolInfo(itemNode.getProtocolInfo());
            
            httpResponse.setContentType(mimeType);
            httpResponse.setStatusCode(HttpStatus.SC_OK);
            httpResponse.setContentLength(contentLength);
            httpResponse.setContentInputStream(input);
            
            httpRequest.post(httpResponse);
            connectionManager.setCurrentProtocolInfo("");
        }
        else
        {
            close(input);
            httpRequest.returnBadRequest();
        }
        return isKeepAlive;
    }
    
    /**
     * Closes quietly: a null stream is skipped and an IOException on close is ignored.
     */
    private static void close(InputStream input)
    {
        if (input != null)
        {
            try
            {
                input.close();
            }
            catch (IOException e)
            {
            }
        }
    }
    
    /**
     * 响应HEAD请求
     */
    private boolean sendHeadResponse(HTTPRequest httpRequest, HTTPResponse httpResponse, ItemNode itemNode,
        DLNADevice dlnaDevice, boolean isIfo)
    {
        boolean isKeepAlive = false;
        long contentLength = itemNode.getContentLength();
        String mimeType = itemNode.getMimeType();
        // The item's own length and MIME type are checked before any sidecar lookup, so an ifo
        // HEAD on an item with no length gets 400 even if the .ifo file exists.
        if (contentLength > 0 && mimeType.length() > 0)
        {
            // ifo文件请求
            if (isIfo && itemNode.getClass().equals(FileItemNode.class))
            {
                log.debug("Head ifo file requesst");
                
                FileItemNode fileitemNode = (FileItemNode)itemNode;
                // Same sidecar path as sendContent, but only its length is used and no stream is
                // opened.
                File ifoFile = new File(fileitemNode.getFile().getAbsolutePath() + ".ifo");
                if (!ifoFile.exists())
                {
                    httpRequest.returnBadRequest();
                    return false;
                }
                
                contentLength = ifoFile.length();
            }
            
            httpResponse.setContentType(mimeType);
            httpResponse.setStatusCode(HttpStatus.SC_OK);
            httpResponse.setContentLength(contentLength);
            // Only a successful HEAD returns true.
            isKeepAlive = true;
        }
        else
        {
            httpRequest.returnBadRequest();
        }
        
        return isKeepAlive;
    }
    
    /**
     * HTTP-GET加载媒体资源文件请求 {@inheritDoc}
     */
    @Override
    protected boolean processRequest(HTTPRequest httpRequest, HTTPResponse httpResponse, HttpContext httpContext)
    {
        boolean isKeepAlive = false;
        // The device is stored in the HttpContext under dlna_device; anything that is not a
        // MediaServer, including null, is refused.
        DLNADevice dlnaDevice = (DLNADevice)httpContext.getAttribute("dlna_device");
        if (!(dlnaDevice instanceof MediaServer))
        {
            httpRequest.returnBadRequest();
            return isKeepAlive;
        }
        
        ContentDirectory directory =
            (ContentDirectory)dlnaDevice.getServiceControl(ServiceType.ContentDirectory.getId());
        
        ParameterList paramList = httpRequest.getParameterList();
        String contentID = paramList.getValue("id");
        String ifoStr = paramList.getValue("ifo");
        // Only the exact value 1 selects the sidecar file; a missing parameter leaves isIfo false.
        boolean isIfo = "1".equals(ifoStr);
        // HTTP/1.1 requests must carry Host, while HTTP/1.0 requests without it are still served.
        if (!httpRequest.hasHeader("Host") && "HTTP/1.1".equals(httpRequest.getHTTPVersion()))
        {
            httpRequest.returnBadRequest();
            return isKeepAlive;
        }
        
        // 找到要取出的内容，必须是内容项
        ContentNode node = directory.findContentNodeByID(contentID);
        // Unknown ids and container nodes both get 400.
        if (node == null)
        {
            httpRequest.returnBadRequest();
            return isKeepAlive;
        }
        if (!(node instanceof ItemNode))
        {
            httpRequest.returnBadRequest();
            return isKeepAlive;
        }
        ItemNode itemNode = (ItemNode)node;
        
        // applyDlnaHeaders has already written the error response whenever it returns false.
        if (!applyDlnaHeaders(httpRequest, httpResponse, itemNode))
        {
            return isKeepAlive;
        }
        
        // GET请求
        if (httpRequest.isGetRequest())
        {
            isKeepAlive = sendContent(httpRequest, httpResponse, itemNode, dlnaDevice, isIfo);
            log.debug("Receive Resource Get Request ...");
        }
        // HEAD请求响应
        else if (httpRequest.isHeadRequest())
        {
            isKeepAlive = sendHeadResponse(httpRequest, httpResponse, itemNode, dlnaDevice, isIfo);
            log.debug("Receive Resource Head Request ...");
        }
        else
        {
            // Methods other than GET and HEAD get no response set here and return true.
            isKeepAlive = true;
        }
        
        return isKeepAlive;
    }
    
    /**
     * 不经包装地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the checked exception passes through unwrapped;
        // the declared RuntimeException return only lets callers write throw.
        throw (T)thrown;
    }
}
