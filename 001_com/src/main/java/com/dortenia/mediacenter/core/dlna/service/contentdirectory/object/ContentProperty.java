package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object;

import com.dortenia.mediacenter.core.xml.Node;

/**
 * A property of a content object: a DIDL-Lite child element such as dc:title or res, with its
 * value and attributes.
 */
public class ContentProperty extends Node
{
    public ContentProperty(String name, String value)
    {
        super(name, value);
    }
}
