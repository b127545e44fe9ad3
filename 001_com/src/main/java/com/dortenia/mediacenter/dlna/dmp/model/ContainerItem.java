/*
 * Content object marked as a container; it adds nothing to ContentItem's id and title.
 */
package com.dortenia.mediacenter.dlna.dmp.model;

/**
 * 内容目录中的容器
 */
public class ContainerItem extends ContentItem
{
    private static final long serialVersionUID = 1L;
}
