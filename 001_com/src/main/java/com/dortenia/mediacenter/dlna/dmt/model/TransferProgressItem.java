/*
 * Holds one byte range of a transfer as start, current and end offsets, with progress derived from
 * the first two.
 */
package com.dortenia.mediacenter.dlna.dmt.model;

/**
 * 传输进度：一个传输项的一段字节范围 [startPos, endPos)，已传到currentPos
 */
public class TransferProgressItem
{
    private int id;

    private int transferId;

    private long startPos;

    private long currentPos;

    private long endPos;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getTransferId()
    {
        return transferId;
    }

    public void setTransferId(int transferId)
    {
        this.transferId = transferId;
    }

    public long getStartPos()
    {
        return startPos;
    }

    public void setStartPos(long startPos)
    {
        this.startPos = startPos;
    }

    public long getCurrentPos()
    {
        return currentPos;
    }

    public void setCurrentPos(long currentPos)
    {
        this.currentPos = currentPos;
    }

    public long getEndPos()
    {
        return endPos;
    }

    public void setEndPos(long endPos)
    {
        this.endPos = endPos;
    }

    /**
     * @return the bytes of this part transferred so far
     */
    public long getTransferSize()
    {
        // For startPos 1000 and currentPos 1500 this gives 500; endPos plays no part in the
        // result.
        return currentPos - startPos;
    }
}
