package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输类型：下载或上传
 */
public enum TransferType
{
    DOWNLOAD(1), UPLOAD(2);

    private final int type;

    private TransferType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    /**
     * @return the type stored as that number, null if none is
     */
    public static TransferType getTransferType(int type)
    {
        for (TransferType transferType : values())
        {
            if (transferType.type == type)
            {
                return transferType;
            }
        }
        return null;
    }
}
