/*
 * Holds the local resource settings that a DLNAContext supplies: where uploaded files are saved,
 * and the titles of the image, audio and video folders of the media library. These are plain
 * fields with getters and setters, null until set, and nothing checks them.
 */
package com.dortenia.mediacenter.core.dlna;

/**
 * 本地资源配置：上传文件的保存目录，媒体库三个目录（图片、音频、视频）的标题
 */
public class LocalResourceConfiguration
{
    /**
     * A directory path as a string; nothing here checks that it exists.
     */
    private String uploadSavePath;

    private String imageFolderName;

    private String audioFolderName;

    private String videoFolderName;

    public String getUploadSavePath()
    {
        return uploadSavePath;
    }

    public void setUploadSavePath(String uploadSavePath)
    {
        this.uploadSavePath = uploadSavePath;
    }

    public String getImageFolderName()
    {
        return imageFolderName;
    }

    public void setImageFolderName(String imageFolderName)
    {
        this.imageFolderName = imageFolderName;
    }

    public String getAudioFolderName()
    {
        return audioFolderName;
    }

    public void setAudioFolderName(String audioFolderName)
    {
        this.audioFolderName = audioFolderName;
    }

    public String getVideoFolderName()
    {
        return videoFolderName;
    }

    public void setVideoFolderName(String videoFolderName)
    {
        this.videoFolderName = videoFolderName;
    }
}
