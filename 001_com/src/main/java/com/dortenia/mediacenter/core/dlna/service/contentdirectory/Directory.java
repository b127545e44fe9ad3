package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.container.ContainerNode;

/**
 * A container backed by a folder; the path may be null.
 */
public abstract class Directory extends ContainerNode
{
    private String path;

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
