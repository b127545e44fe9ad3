package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输状态 <br>
 * The unfinished states are numbered up to RENEW and the finished ones above it, since
 * TransferDao.queryUnCompleteItem reloads the rows whose status is at most RENEW.
 */
public enum TransferStatus
{
    WAITING(1), TRANSFERING(2), CONTINUE(3), RENEW(4), FAILED(5), PAUSED(6), SUCCESSED(7);

    private final int status;

    private TransferStatus(int status)
    {
        this.status = status;
    }

    public int getStatus()
    {
        return status;
    }

    /**
     * @return the state stored as that number, null if none is
     */
    public static TransferStatus getTransferStatus(int status)
    {
        for (TransferStatus transferStatus : values())
        {
            if (transferStatus.status == status)
            {
                return transferStatus;
            }
        }
        return null;
    }
}
