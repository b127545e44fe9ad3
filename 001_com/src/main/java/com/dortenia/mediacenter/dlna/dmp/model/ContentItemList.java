/*
 * Ordered list of content objects, holding containers and media items side by side in one
 * ArrayList.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

import java.util.ArrayList;

/**
 * 内容目录对象的列表，按DIDL-Lite中的顺序
 */
public class ContentItemList extends ArrayList<ContentItem>
{
    private static final long serialVersionUID = 1L;
}
