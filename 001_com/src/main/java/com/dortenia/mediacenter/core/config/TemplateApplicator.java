package com.dortenia.mediacenter.core.config;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

/**
 * 模板应用：以FreeMarker渲染类路径下的模板 <br>
 * A template is named by its class path location, e.g.
 * "com/dortenia/mediacenter/core/config/serviceDescription-AVTransport.ftl".
 */
public final class TemplateApplicator
{
    private static final Log log = LogFactory.getLog(TemplateApplicator.class);

    private static final Configuration configuration = new Configuration(Configuration.VERSION_2_3_35);

    static
    {
        configuration.setClassForTemplateLoading(TemplateApplicator.class, "/");
        configuration.setDefaultEncoding("UTF-8");
        configuration.setLocalizedLookup(false);
        configuration.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
    }

    private TemplateApplicator()
    {
    }

    /**
     * @param templatePath the template's class path location
     * @param model the values the template reads, may be null
     * @return the rendered text, null if there is no such template or it fails
     */
    public static String applyTemplate(String templatePath, Map<String, Object> model)
    {
        try
        {
            StringWriter out = new StringWriter();
            configuration.getTemplate(templatePath).process(
                (model == null) ? Collections.<String, Object>emptyMap() : model, out);
            return out.toString();
        }
        catch (IOException | TemplateException e)
        {
            log.debug("Template " + templatePath + " not applied: " + e.getMessage());
            return null;
        }
    }
}
