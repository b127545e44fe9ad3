/*
 * Immutable, serializable wrapper around the id string of a content directory object.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import java.io.Serializable;

/**
 * 内容目录中对象的标识
 */
public class ObjectIdentity implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String id;

    public ObjectIdentity(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
