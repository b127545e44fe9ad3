package com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file;

import com.dortenia.mediacenter.core.dlna.DLNAControlpoint;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.ItemNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An item whose content is a local file; a control point can serve it as a local resource.
 */
public class FileItemNode extends ItemNode implements DLNAControlpoint.LocalResource
{
    private static final String[] WRITE_STATUS = {"WRITABLE", "PROTECTED", "NOT_WRITABLE", "UNKNOWN", "MIXED"};

    private File file;

    private long storageUsed;

    private Object userData;

    public void setFile(File file)
    {
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public long getContentLength()
    {
        return (file == null) ? 0 : file.length();
    }

    @Override
    public InputStream getContentInputStream()
    {
        try
        {
            return new FileInputStream(file);
        }
        catch (IOException | RuntimeException e)
        {
            return null;
        }
    }

    /**
     * The size announced for the content (by CreateObject or the upload).
     */
    public void setStorageUsed(long storageUsed)
    {
        this.storageUsed = storageUsed;
    }

    public long getStorageUsed()
    {
        return storageUsed;
    }

    /**
     * A stamp of the upload state: -1 while copying, 0 after a failure, the creation time when
     * announced.
     */
    public void setUserData(Object userData)
    {
        this.userData = userData;
    }

    public Object getUserData()
    {
        return userData;
    }

    public void setDate(String date)
    {
        setProperty("dc:date", date);
    }

    public String getDate()
    {
        return getPropertyValue("dc:date");
    }

    public void setCreator(String creator)
    {
        setProperty("dc:creator", creator);
    }

    public void setUPnPArtist(String artist)
    {
        setProperty("upnp:artist", artist);
    }

    public void setUPnPAlbum(String album)
    {
        setProperty("upnp:album", album);
    }

    public void setUPnPGenre(String genre)
    {
        setProperty("upnp:genre", genre);
    }

    /**
     * @param writeStatus a WriteStatus value
     */
    public void setWriteStatus(int writeStatus)
    {
        setProperty("upnp:writeStatus", WRITE_STATUS[writeStatus]);
    }
}
