package com.zalravio.clingsdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import com.mitefen.tv.screen.App;
import com.mitefen.tv.screen.MainActivity;
import com.mitefen.tv.screen.R;
import com.mitefen.tv.screen.Screens;
import com.mitefen.tv.screen.ui.MediaPlayerActivity;
import com.zalravio.clingsdk.dmr.ZxtMediaPlayer;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The SDK's controller example against the screen's renderer, two UPnP services on loopback in this process. The
 * screen starts first: jUPnP's HTTP server, one in the process, then answers for the renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class CastExampleTest {
    private ActivityController<MainActivity> screen;
    private ActivityController<CastExample> example;
    private File video;

    @Before
    public void start() throws Exception {
        Screens.mediaDir();
        video = File.createTempFile("clip", ".mp4");
        video.deleteOnExit();
        Files.write(video.toPath(), "the clip's bytes".getBytes("UTF-8"));
        screen = Screens.start();
        example = Robolectric.buildActivity(CastExample.class, new Intent(RuntimeEnvironment.getApplication(),
                CastExample.class).putExtra(CastExample.EXTRA_VIDEO, video.getPath())).setup();
    }

    @After
    public void stop() throws Exception {
        example.pause().stop().destroy();
        if (screen != null) {
            Screens.stop(screen);
        }
        ZxtMediaPlayer.setPlayer(null);
        Screens.idle(Duration.ZERO);
    }

    /** Taps the screen's renderer once the example lists it. */
    private void castToScreen() throws Exception {
        Screens.waitFor(() -> !example.get().renderers.isEmpty());
        assertEquals("MMF-" + App.getInstance().deviceId, example.get().renderers.getItem(0).toString());
        ((ListView) example.get().findViewById(R.id.renderers)).performItemClick(null, 0, 0);
    }

    @Test
    public void castsALocalVideoThatTheScreenPlaysAndObeys() throws Exception {
        castToScreen();
        // the screen asks for its player, which Robolectric only records: start it as Android would
        Intent[] cast = new Intent[1];
        Screens.waitFor(() -> (cast[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                != null);
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, cast[0]).setup().get();
        ShadowVideoView shown = shadowOf(player.videoView);
        Screens.waitFor(() -> shown.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(video.getName(), player.textTitle.getText().toString());
        try (Scanner served = new Scanner(new URL(shown.getVideoPath()).openStream(), "UTF-8")) {
            assertEquals("the clip's bytes", served.useDelimiter("\\A").next());
        }

        shown.setDuration(120_000);
        example.get().control.seek("00:01:05");
        Screens.waitFor(() -> player.videoView.getCurrentPosition() == 65_000);
        example.get().control.pause();
        Screens.waitFor(() -> shown.getCurrentVideoState() == ShadowVideoView.PAUSE);

        // the renderer's byebye goes to its own port on loopback: a new search finds it gone
        Screens.stop(screen);
        screen = null;
        example.get().findViewById(R.id.search).performClick();
        Screens.waitFor(() -> example.get().renderers.isEmpty());
        Thread.sleep(3500); // what answers a search does so within 3 s (its MX)
        Screens.idle(Duration.ZERO);
        assertTrue(example.get().renderers.isEmpty());
    }

    @Test
    public void aPlayThatFailsIsReported() throws Exception {
        // a player on screen that cannot play: the renderer answers Play with an error
        ZxtMediaPlayer.setPlayer((ZxtMediaPlayer.Player) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ZxtMediaPlayer.Player.class}, (proxy, method, args) -> {
                    if (method.getName().equals("play")) {
                        throw new IllegalStateException("cannot play");
                    }
                    return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                }));
        castToScreen();
        Screens.waitFor(() -> "投屏失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
