package com.dortenia.mediacenter.dlna.dmd;

import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;

import java.io.File;

/**
 * 数字媒体下载器(DMD)：把服务器上的媒体项下载到本地 <br>
 * A download is queued on the DigitalMediaTransfer that the implementation is given; true only
 * means it was queued.
 */
public abstract class DigitalMediaDownloader
{
    /**
     * Downloads the item into the directory, named after its title.
     */
    public abstract boolean download(MediaItem mediaItem, File destDirectory);

    public abstract boolean download(MediaItem mediaItem, String destDirectory);

    public abstract boolean download(String resourceURL, File destFile);
}
