package com.dortenia.mediacenter.dlna.dmr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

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

    /**
     * Registers the receiver with the export flag (Context.RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED)
     * that Android 13 and later require; earlier versions take none.
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(receiver, filter, flags);
        }
        else
        {
            context.registerReceiver(receiver, filter);
        }
    }
}
