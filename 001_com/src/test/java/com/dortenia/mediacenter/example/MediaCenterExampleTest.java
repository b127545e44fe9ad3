/*
 * Runs the media-center example end to end on loopback under Robolectric. A file in a temporary
 * share is published and then played by the host's player, which the test launches itself from the
 * intent the renderer recorded. It checks that the video view's URL really serves the file, and
 * that a prepared player drives the controller to PLAYING.
 */
package com.dortenia.mediacenter.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.net.HostInterface;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The library's example on 127.0.0.1: a shared folder's item is found, browsed, cast and played by the host. */
@RunWith(RobolectricTestRunner.class)
public class MediaCenterExampleTest {
    /**
     * Gives each test a fresh folder, removed afterwards, so the share holds only the one clip.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaCenterExample example;

    @After
    public void tearDown() {
        example.stop();
    }

    @Test
    public void castsTheSharedItemToItsRendererWhosePlayerPlaysIt() throws Exception {
        // Port 0 lets the system pick a free UDP port. The socket closes at the end of the block
        // so the example can bind that port, and the property must be set before the example is
        // built.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        File share = folder.newFolder("Share");
        Files.write(new File(share, "clip.mp4").toPath(), "the clip's bytes".getBytes("UTF-8"));
        example = new MediaCenterExample(app);
        example.start(share);

        // the renderer asks for the host's player, which Robolectric only records: start it as Android would
        Intent started = null;
        // Polls up to 200 times at 50 ms, about 10 s in all; if nothing starts, started stays null
        // and the assertion below fails.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertTrue(started.getDataString().contains(ContentDirectory.CONTENT_EXPORT_URI));
        MediaCenterExample.Player player = Robolectric.buildActivity(MediaCenterExample.Player.class, started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView video = shadowOf(player.video);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // The \A delimiter makes next() return the whole body as one token.
        try (Scanner served = new Scanner(new URL(video.getVideoURIString()).openStream(), "UTF-8")) {
            assertEquals("the clip's bytes", served.useDelimiter("\\A").next());
        }
        // Robolectric does not prepare media, so the prepared callback is fired by hand with no
        // MediaPlayer, and the looper is then run so its effects arrive.
        video.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PLAYING", example.controller.getTransportInfo().getCurrentTransportState());
    }
}
