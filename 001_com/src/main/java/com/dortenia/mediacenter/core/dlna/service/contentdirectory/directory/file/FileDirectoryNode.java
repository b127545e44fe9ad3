package com.dortenia.mediacenter.core.dlna.service.contentdirectory.directory.file;

import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.Directory;

/**
 * A storage folder of a ContentDirectory; its path, if it has one, is the folder on disk.
 */
public class FileDirectoryNode extends Directory
{
    public FileDirectoryNode(ContentDirectory contentDirectory, String title)
    {
        setContentDirectory(contentDirectory);
        setTitle(title);
        setUPnPClass("object.container.storageFolder");
    }
}
