package com.dortenia.mediacenter.core.dlna.enumeration;

/**
 * What a local media server shares: the folders added to it, or the device's media library.
 */
public enum ContentDirectoryPolicy
{
    CustomDirectory, MediaStore
}
