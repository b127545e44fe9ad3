package com.dortenia.mediacenter.dlna.dmr;

import android.content.Context;
import android.media.AudioManager;

/**
 * 渲染器用到的系统操作
 */
public class SysUtils
{
    /**
     * Sets the volume of a stream from the renderer's volume, 0..100 (the range of RenderingControl's
     * Volume), scaled to the stream's own maximum.
     */
    public static void setVolume(Context context, int streamType, int value)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(streamType);
        audioManager.setStreamVolume(streamType, Math.round(value * max / 100f), 0);
    }
}
