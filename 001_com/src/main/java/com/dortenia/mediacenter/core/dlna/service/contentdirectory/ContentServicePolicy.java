package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.RootNode;

/**
 * A source of the content of a ContentDirectory (e.g. the MediaStore), which replaces its shared
 * directories while it runs.
 */
public abstract class ContentServicePolicy
{
    private volatile boolean running;

    /**
     * @return the object of that id, or null
     */
    public abstract ContentNode findContentNodeByID(String id);

    public abstract String getContentServicePolicyID();

    public abstract RootNode getRootNode();

    public boolean isRunning()
    {
        return running;
    }

    public boolean start()
    {
        running = true;
        return true;
    }

    public boolean stop()
    {
        running = false;
        return true;
    }
}
