package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import java.util.Vector;

/**
 * The shared directories of a ContentDirectory.
 */
public class DirectoryList extends Vector<Directory>
{
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;
}
