/*
 * Serializable base of content directory objects: an ObjectIdentity and a title, both null until
 * set, which the container and media item classes extend.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import java.io.Serializable;

/**
 * 内容目录中的对象：容器或媒体项
 */
public class ContentItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ObjectIdentity id;

    private String title;

    public ObjectIdentity getId()
    {
        return id;
    }

    public void setId(ObjectIdentity id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
