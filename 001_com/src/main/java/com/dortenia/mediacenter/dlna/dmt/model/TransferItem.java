/*
 * Plain mutable holder of one transfer's row; UploadTask reads its source, destination and MIME
 * type and writes fileSize, transferSize and status back as it runs, mirroring them to the DAO by
 * id.
 */
package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输项：一次下载或上传，对应transfer表的一行 <br>
 * A download's destURL is the local file path; an upload's sourceURL is the local file path or the
 * source server's URL, and its destURL the import URI.
 */
public class TransferItem
{
    /**
     * The row id; every TransferDao update made by UploadTask is keyed by it.
     */
    private int id;

    private String title;

    private String sourceURL;

    private String destURL;

    private String sourceName;

    private String destName;

    /**
     * When null, UploadTask sends the upload without a Content-Type header.
     */
    private String mimeType;

    /**
     * Total length in bytes; UploadTask sets it only when the source reports a positive length, so
     * it can stay 0 when the length is unknown.
     */
    private long fileSize;

    /**
     * Bytes done so far; an upload sets it to 0 before sending and to each progress value after.
     */
    private long transferSize;

    private String fileName;

    /**
     * Kept in step with the row: UploadTask sets it here and then stores the same value through
     * updateStatus.
     */
    private TransferStatus transferStatus;

    private TransferType transferType;

    private String orgPn;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSourceURL()
    {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL)
    {
        this.sourceURL = sourceURL;
    }

    public String getDestURL()
    {
        return destURL;
    }

    public void setDestURL(String destURL)
    {
        this.destURL = destURL;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public void setSourceName(String sourceName)
    {
        this.sourceName = sourceName;
    }

    public String getDestName()
    {
        return destName;
    }

    public void setDestName(String destName)
    {
        this.destName = destName;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public long getTransferSize()
    {
        return transferSize;
    }

    public void setTransferSize(long transferSize)
    {
        this.transferSize = transferSize;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public TransferStatus getTransferStatus()
    {
        return transferStatus;
    }

    public void setTransferStatus(TransferStatus transferStatus)
    {
        this.transferStatus = transferStatus;
    }

    public TransferType getTransferType()
    {
        return transferType;
    }

    public void setTransferType(TransferType transferType)
    {
        this.transferType = transferType;
    }

    public String getOrgPn()
    {
        return orgPn;
    }

    public void setOrgPn(String orgPn)
    {
        this.orgPn = orgPn;
    }
}
