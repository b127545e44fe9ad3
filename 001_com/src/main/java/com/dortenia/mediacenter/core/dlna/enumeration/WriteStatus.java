package com.dortenia.mediacenter.core.dlna.enumeration;

/**
 * The values of a DIDL-Lite object's upnp:writeStatus.
 */
public enum WriteStatus
{
    WRITABLE(0), PROTECTED(1), NOT_WRITABLE(2), UNKNOWN(3), MIXED(4);

    private final int value;

    private WriteStatus(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
