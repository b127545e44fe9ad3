/*
 * Fixed identity "0", the id of the root container in ContentDirectory.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

/**
 * 内容目录的根容器，标识为"0"
 */
public class RootIdentity extends ObjectIdentity
{
    private static final long serialVersionUID = 1L;

    public RootIdentity()
    {
        super("0");
    }
}
