package com.dortenia.mediacenter.dlna.dmr;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.DLNAControlpoint;
import com.dortenia.mediacenter.core.dlna.LocalResourceConfiguration;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.GetPositionInfoResponse;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.dlna.dmc.SeekMode;
import com.dortenia.mediacenter.dlna.dmc.impl.DigitalMediaControllerImpl;
import com.dortenia.mediacenter.dlna.dmr.impl.DigitalMediaRendererImpl;
import com.dortenia.mediacenter.plugins.renderplay.MediaRenderPlayerActivity;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A renderer on 127.0.0.1 announces itself; a DMC casts to it and drives the host's player through it. */
@RunWith(RobolectricTestRunner.class)
public class DigitalMediaRendererTest {
    /**
     * Supplies a real local file for the cast in the first test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DLNAControlpoint controlpoint = new DLNAControlpoint();
    private final DigitalMediaControllerImpl controller = new DigitalMediaControllerImpl();
    /**
     * Built in setUp; each test gets a new renderer.
     */
    private DigitalMediaRendererImpl renderer;
    /**
     * The renderer as the control point found it; setUp fills it and the raw requests in the first
     * test post to it.
     */
    private Device device;

    /** The host's player: it records what it is told and plays at 0:00:05 of 0:01:40. */
    public static class TestPlayer extends MediaRenderPlayerActivity {
        /**
         * Records commands in the order they arrive; the tests compare its toString() and pick
         * entries by index.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Passing the launch intent to onCallHandleURL makes building the activity from the cast
         * intent load the media. onNewIntent does the same for a later cast into a running player.
         */
        @Override protected void onCreate(Bundle state) { super.onCreate(state); onCallHandleURL(getIntent()); }
        @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); onCallHandleURL(intent); }
        @Override protected void onHandleURLCompletion(Uri uri) { onCommandNewMedia(); }
        /**
         * The record uses getCurrentURI(), so a test can check which URI the player took; the
         * player then reports itself prepared.
         */
        @Override protected void onCommandNewMedia() { calls.add("NewMedia " + getCurrentURI()); onCallMediaPrepared(); }
        @Override protected void onCommandNext() { calls.add("Next"); }
        @Override protected void onCommandPrevious() { calls.add("Previous"); }
        @Override protected void onCommandPlay() { calls.add("Play"); }
        @Override protected void onCommandPause() { calls.add("Pause"); doPause(); }
        @Override protected void onCommandStop() { calls.add("Stop"); doStop(); }
        @Override protected void onCommandSeek(int ms) { calls.add("Seek " + ms); }
        @Override protected void onCommandTransform(TransformItem item) { calls.add(item.getName() + "=" + item.getValue()); }
        @Override protected boolean onCommandHandleBefore(String command) { return true; }
        @Override protected void onCommandHandleAfter(String command) { }
        /**
         * The fixed 100000 ms and 5000 ms are what GetPositionInfo reports as 0:01:40 and 0:00:05.
         */
        @Override protected boolean isMediaPlaying() { return false; }
        @Override protected int getMediaDuration() { return 100000; }
        @Override protected int getMediaCurrentPosition() { return 5000; }
        @Override protected boolean hasProgressUpdater() { return false; }
    }

    @Before
    public void setUp() throws Exception {
        // Binding port 0 on the loopback address gets a port that is free right now. The socket is
        // closed again before the port is handed to SSDP through the system property.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        // The renderer gets the application as its Android context and no local resource
        // configuration.
        renderer = new DigitalMediaRendererImpl(new DLNAContext() {
            public Context getContext() { return app; }
            public LocalResourceConfiguration getLocalResourceConfiguration() { return null; }
        });
        // Carries devices from the listener's thread to the test thread, which waits on it with a
        // timeout.
        final BlockingQueue<Device> found = new LinkedBlockingQueue<Device>();
        controlpoint.addDeviceChangeListener(new DeviceChangeListener() {
            public void deviceAdded(Device device) { found.add(device); }
            public void deviceRemoved(Device device) { }
        });
        // The control point is started before the renderer announces, so it is already listening
        // when the announcement goes out.
        assertTrue(controlpoint.start());
        assertTrue(renderer.start());
        renderer.announce();
        // Waits up to 5 s; if nothing was found, the next line throws on the null device.
        device = found.poll(5, SECONDS);
        assertEquals("urn:schemas-upnp-org:device:MediaRenderer:1", device.getDeviceType());
        controller.setControlpoint(controlpoint);
        controller.setTargetDevice(device.getUDN());
    }

    @After
    public void tearDown() {
        controlpoint.stop();
        renderer.stop();
    }

    private static void idle() {
        // Runs whatever is queued on the main looper, which is where the renderer's commands and
        // the activity's callbacks are delivered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player started by the last cast, once it has taken the media. */
    private ActivityController<TestPlayer> startedPlayer(Intent started) {
        // setup() takes the activity through create, start and resume, so onCreate handles the
        // cast intent. idle() then lets the posted completion and NewMedia run.
        ActivityController<TestPlayer> player = Robolectric.buildActivity(TestPlayer.class, started).setup();
        idle();
        return player;
    }

    @Test
    public void castMediaIsPlayedByTheHostsPlayerWhoseStateTheControllerReads() throws Exception {
        // With no URI set, Play is answered with 701, the AVTransport error for a transition that
        // is not available.
        assertEquals("NO_MEDIA_PRESENT", controller.getTransportInfo().getCurrentTransportState());
        assertEquals(701, controller.play().getCode());
        // Casting a local file starts an activity whose data is a URL under /localresource/ and
        // whose MIME type comes from the .mp4 name.
        assertTrue(controller.setAVTransportURI(folder.newFile("movie.mp4")).isSuccessed());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getDataString(), started.getDataString().contains("/localresource/"));
        assertEquals("video/mp4", started.getType());
        ActivityController<TestPlayer> activity = startedPlayer(started);
        TestPlayer player = activity.get();
        assertEquals("PLAYING", controller.getTransportInfo().getCurrentTransportState());

        // Each action reaches the player in the order it was sent. A REL_TIME seek of 0:00:10
        // arrives as 10000 ms.
        controller.play();
        controller.pause();
        controller.seek(SeekMode.REL_TIME, "0:00:10");
        controller.next();
        controller.previous();
        controller.stopPlay();
        idle();
        assertEquals("[NewMedia " + started.getData() + ", Play, Pause, Seek 10000, Next, Previous, Stop]",
                player.calls.toString());
        // The position is read from the player's fixed values, with the track URI being the cast
        // URL.
        GetPositionInfoResponse position = controller.getPositionInfo();
        assertEquals("0:00:05 0:01:40 " + started.getData(),
                position.getRelTime() + " " + position.getTrackDuration() + " " + position.getTrackURI());
        assertEquals("STOPPED", controller.getTransportInfo().getCurrentTransportState());
        // once stopped, Play starts the player again on the media
        controller.play();
        // After Stop, Play launches a new activity on the same media instead of sending a command
        // to this player.
        assertEquals(started.getData(), shadowOf(app).getNextStartedActivity().getData());

        // Remote URL only; whether it is fetched is up to the player.
        controller.setAVTransportURI(new URL("http://127.0.0.1:9/clip.mp4"));
        // The recorded intent is delivered to the running activity, so onNewIntent handles it.
        activity.newIntent(shadowOf(app).getNextStartedActivity());
        idle();
        // Index 7 comes after the seven calls recorded above, because the Play after Stop launched
        // an activity rather than calling this player.
        assertEquals("NewMedia http://127.0.0.1:9/clip.mp4", player.calls.get(7));
        assertEquals("http://127.0.0.1:9/clip.mp4", controller.getPositionInfo().getTrackURI());

        // a seek unit or target the player cannot take, another instance, an action not implemented
        assertEquals(710, controller.seek(SeekMode.ABS_TIME, "0:00:10").getCode());
        assertEquals(711, controller.seek(SeekMode.REL_COUNT, "half").getCode());
        // A raw request lets the test send InstanceID 1, which the controller would not send.
        BaseActionRequest request = new BaseActionRequest(device, ServiceType.AVTransport.getId(), "Pause");
        request.setArgumentValue("InstanceID", "1");
        assertEquals(718, request.post().getCode());
        request = new BaseActionRequest(device, ServiceType.AVTransport.getId(), "GetMediaInfo");
        request.setDefaultInstanceID();
        // GetMediaInfo with the default instance is answered with 401, the UPnP code for an
        // invalid action.
        assertEquals(401, request.post().getCode());
    }

    @Test
    public void volumeMuteAndTransformsReachThePlayer() throws Exception {
        // The player is built from the activity intent recorded for this remote cast.
        controller.setAVTransportURI(new URL("http://127.0.0.1:9/clip.mp4"));
        TestPlayer player = startedPlayer(shadowOf(app).getNextStartedActivity()).get();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Kept to show later that only the music stream changes.
        int system = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // The controller works on a 0..100 scale, whatever the stream's own maximum is.
        assertEquals(100, controller.getMaxVolume());

        assertTrue(controller.setVolume(30).isSuccessed());
        idle();
        assertEquals("30", controller.getVolume().getCurrentVolume());
        // 30 of 100 is scaled onto the stream's maximum and rounded. With a maximum of 15, 30 * 15
        // / 100 = 4.5 rounds to 5.
        assertEquals(Math.round(30 * max / 100f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // muted, a new volume is kept for when it is unmuted
        controller.setMute(true);
        controller.setVolume(60);
        idle();
        // While muted, the controller reports mute 1 and volume 60, but the stream stays at 0.
        assertEquals("1 60 0", controller.getMute().getCurrentMute() + " " + controller.getVolume().getCurrentVolume()
                + " " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.setMute(false);
        idle();
        assertEquals(Math.round(60 * max / 100f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // the player's media stream is set, not the system sounds'
        assertEquals(system, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // 101 is outside 0..100 and is answered with 402, the UPnP code for invalid arguments.
        assertEquals(402, controller.setVolume(101).getCode());

        assertTrue(controller.setTransforms("Zoom", "2").isSuccessed());
        idle();
        // Index 1 follows the NewMedia at index 0; the transform reaches the player as name=value.
        assertEquals("Zoom=2", player.calls.get(1));
        // The transforms come back as XML that contains each transform's name and value.
        assertTrue(controller.getTransforms().getCurrentTransformValues().contains("<transform name=\"Zoom\"><value>2</value>"));
    }
}
