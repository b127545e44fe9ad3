/*
 * Answers GET requests for service description XML by rendering a template chosen from the request
 * path. The first field that getRequestPathFields returns for the /serviceDescription prefix names
 * the template, so a name X selects serviceDescription-X.ftl in the config package. A missing name
 * gives 400, and a template that renders null gives 404.
 */
package com.dortenia.mediacenter.core.dlna.handler;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.config.TemplateApplicator;
import com.dortenia.mediacenter.core.http.HTTPHeader;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HttpGetRequestHandler;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * 服务描述请求处理
 * 
 * 
 */
public class ServiceDescriptionRequestHandler extends HttpGetRequestHandler
{
    private Log log = LogFactory.getLog(ServiceDescriptionRequestHandler.class);
    
    /**
     * HTTP-GET请求 {@inheritDoc}
     */
    @Override
    protected boolean processRequest(HTTPRequest httpRequest, HTTPResponse httpResponse, HttpContext httpContext)
    {
        HTTPHeader languageHeader = httpRequest.getHeader("Accept-Language");
        if (languageHeader != null)
        {
            // Any Accept-Language header is answered with English, whatever languages it lists.
            httpResponse.setHeader("Content-Language", "en");
        }
        
        String path = "/serviceDescription";
        String[] serviceName = getRequestPathFields(httpRequest, path, null);
        if (serviceName[0] != null)
        {
            String pathFileName =
                "com/dortenia/mediacenter/core/config/" + "serviceDescription-" + serviceName[0] + ".ftl";
            // No data model is passed; a null result is taken as an unknown service.
            String tmpContent = TemplateApplicator.applyTemplate(pathFileName, null);
            if (tmpContent != null)
            {
                httpResponse.setContent(tmpContent);
                httpResponse.setContentType("text/xml; charset=\"utf-8\"");
                httpResponse.setStatusCode(HttpStatus.SC_OK);
            }
            else
            {
                httpResponse.setStatusCode(HttpStatus.SC_NOT_FOUND);
                log.debug(String.format("Service with name %s is not supported, sending back 404 error", serviceName[0]));
            }
        }
        else
        {
            httpResponse.setStatusCode(HttpStatus.SC_BAD_REQUEST);
        }
        
        // Returns true on every path, including the 400 and 404 cases.
        return true;
    }
}
