package com.dortenia.mediacenter.dlna.dmc;

/**
 * Seek的单位：AVTransport的A_ARG_TYPE_SeekMode中渲染器接受的值
 */
public enum SeekMode
{
    REL_TIME("REL_TIME"), ABS_TIME("ABS_TIME"), REL_COUNT("REL_COUNT"), TRACK_NR("TRACK_NR");

    private final String mode;

    private SeekMode(String mode)
    {
        this.mode = mode;
    }

    /** @return the Unit argument of the Seek action */
    public String getMode()
    {
        return mode;
    }
}
