/*
 * Checks that SysUtils.setVolume maps a volume of 0..100 onto the music stream's own maximum: 100
 * gives the maximum and 20 gives a fifth of it, rounded.
 */
package com.dortenia.mediacenter.dlna.dmr;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The renderer's volume (0..100) lands on the stream's own scale. */
@RunWith(RobolectricTestRunner.class)
public class SysUtilsTest {
    @Test
    public void volumeIsScaledToTheStreamMaximum() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SysUtils.setVolume(context, AudioManager.STREAM_MUSIC, 100);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SysUtils.setVolume(context, AudioManager.STREAM_MUSIC, 20);
        // With a maximum of 15, 15 * 0.2 = 3.
        assertEquals(Math.round(max * 0.2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
