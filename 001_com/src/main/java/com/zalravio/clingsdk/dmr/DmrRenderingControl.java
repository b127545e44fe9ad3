/*
 * Volume and mute for a single Master channel. Set requests are broadcast to the host app and not
 * applied here. A volume read comes from the music stream, as a percentage of its maximum; a mute
 * read returns the last value set.
 */
package com.zalravio.clingsdk.dmr;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;

/**
 * The renderer's RenderingControl: volume (0..100) and mute go to the host app as an {@link #ACTION} broadcast,
 * and the volume it reports is the music stream's.
 */
public class DmrRenderingControl extends AbstractAudioRenderingControl {
    /**
     * A single action for both requests; each broadcast carries only one of the two extras, so a
     * receiver checks which one is present.
     */
    public static final String ACTION = "action_dmr";
    /** int extra: the volume in percent of the music stream's maximum. */
    public static final String EXTRA_VOLUME = "volume";
    /** boolean extra. */
    public static final String EXTRA_MUTE = "mute";

    private final Context context;
    /**
     * Starts false and changes only through setMute; the device's real mute state is never read.
     */
    private boolean mute;

    public DmrRenderingControl(Context context) {
        this.context = context;
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        return new UnsignedIntegerFourBytes[] {getDefaultInstanceID()};
    }

    @Override
    protected Channel[] getCurrentChannels() {
        return new Channel[] {Channel.Master};
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
        return mute;
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
        // Recorded before the broadcast, so a switch that reads the mute next sees the new value
        // even before the host acts on it.
        mute = desiredMute;
        context.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_MUTE, desiredMute));
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Converts the stream's step count to a percentage and rounds it: step 7 of 15 gives 700 /
        // 15 = 46.67, reported as 47.
        return new UnsignedIntegerTwoBytes(Math.round(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName,
            UnsignedIntegerTwoBytes desiredVolume) {
        // Passes the controller's 0 to 100 value on unchanged; the host turns it into a stream
        // volume.
        context.sendBroadcast(new Intent(ACTION).putExtra(EXTRA_VOLUME, desiredVolume.getValue().intValue()));
    }
}
