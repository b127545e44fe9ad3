/*
 * Drives the JSON control API over real HTTP against a screen started on a prepared media folder.
 * The folder holds five empty files plus ad/x.mp4, a stored default plan of a.mp4 then b.mp4, and
 * material m1 pointing at m.mp4. Setup waits until a.mp4 plays, so every test starts from the same
 * state. Answers are checked through their code and msg. Effects are checked on the activity's
 * video view and pager, on AudioManager, and on a device command log under DEVICE_STUB_DIR.
 */
package com.mitefen.tv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import com.google.gson.JsonObject;
import com.mitefen.ftp.FsSettings;
import com.mitefen.tv.api.bean.Material;
import com.mitefen.tv.screen.App;
import com.mitefen.tv.screen.MainActivity;
import com.mitefen.tv.screen.MainActivityTest;
import com.mitefen.tv.screen.Screens;
import com.mitefen.tv.screen.media.MediaType;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screen's HTTP control API, over real HTTP on loopback against MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HttpPresenterTest {
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private File dir;

    @Before
    public void start() throws Exception {
        dir = Screens.mediaDir();
        // Empty files are enough because only paths are compared, never content.
        for (String name : new String[] {"a.mp4", "b.mp4", "a.jpg", "b.jpg", "m.mp4"}) {
            new File(dir, name).createNewFile();
        }
        new File(dir, "ad").mkdir();
        new File(dir, "ad/x.mp4").createNewFile();
        MainActivityTest.stored(dir, MediaType.VIDEO, "a.mp4");
        MainActivityTest.stored(dir, MediaType.VIDEO, "b.mp4");
        Material material = new Material(MediaType.VIDEO, path("m.mp4"));
        material.setItem_id("m1");
        App.ormaDatabase.insertIntoMaterial(material);
        screen = Screens.start();
        activity = screen.get();
        // a.mp4 is the stored plan's first item, so this marks the screen as ready.
        Screens.waitFor(() -> path("a.mp4").equals(playing()));
    }

    @After
    public void stop() throws Exception {
        Screens.stop(screen);
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    private String playing() {
        return shadowOf(activity.mVideoView).getVideoPath();
    }

    /**
     * Every answer carries a numeric code and a msg string.
     */
    private static void assertAnswer(int code, String msg, JsonObject answer) {
        assertEquals(code, answer.get("code").getAsInt());
        assertEquals(msg, answer.get("msg").getAsString());
    }

    @Test
    public void startStopNextAndStatusGiveTheRealResult() throws Exception {
        JsonObject status = Screens.get("/json/status");
        assertAnswer(1, "success", status);
        assertEquals(path("a.mp4"), status.getAsJsonObject("response").get("playingPath").getAsString());
        // playingType is the int value of MediaType.VIDEO.
        assertEquals(MediaType.VIDEO, status.getAsJsonObject("response").get("playingType").getAsInt());

        JsonObject started = Screens.get("/json/start");
        assertAnswer(1, "success", started);
        // playStatus is 1 after start and 2 after stop.
        assertEquals(1, started.getAsJsonObject("response").get("playStatus").getAsInt());
        assertEquals(2, Screens.get("/json/stop").getAsJsonObject("response").get("playStatus").getAsInt());

        JsonObject next = Screens.get("/json/next");
        assertAnswer(1, "success", next);
        // Checked without idling, so next switches the video before its answer returns, moving
        // from a.mp4 to b.mp4.
        assertEquals(path("b.mp4"), playing());
        assertEquals(path("b.mp4"), next.getAsJsonObject("response").get("playingPath").getAsString());

        assertAnswer(1, "success", Screens.get("/json/replay"));
        assertTrue(activity.mVideoView.isPlaying());
    }

    @Test
    public void playsImagesAndFilesAndPagesThroughImages() throws Exception {
        // The list holds an encoded space after a comma and a missing file. Two pages result, so
        // names are trimmed and missing files are dropped.
        assertAnswer(1, "success", Screens.get("/json/play?type=1&files=a.jpg,%20b.jpg,none.jpg"));
        Screens.idle(Duration.ZERO);
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        // Page 7 of 2 is accepted with an empty msg and lands on the last index, 1.
        assertAnswer(1, "", Screens.get("/json/image?page=7"));
        assertEquals(1, activity.viewPager.getCurrentItem());
        // A negative or missing page is refused with code 0 and leaves the pager where it was.
        assertAnswer(0, "page必须大于0", Screens.get("/json/image?page=-1"));
        assertAnswer(0, "page必须大于0", Screens.get("/json/image"));
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertAnswer(1, "success", Screens.get("/json/closecast"));
        assertEquals(View.GONE, activity.viewPager.getVisibility());

        assertAnswer(1, "success", Screens.get("/json/play?type=2&files=ad/x.mp4"));
        Screens.idle(Duration.ZERO);
        assertEquals(path("ad/x.mp4"), playing());
        // After completion ad/x.mp4 is still set, so a single cast video repeats instead of
        // falling back to the plan.
        shadowOf(activity.mVideoView).getOnCompletionListener().onCompletion(null);
        assertEquals(path("ad/x.mp4"), playing());
    }

    @Test
    public void playsAStoredMaterialAndRefusesWhatIsMissing() throws Exception {
        // videoId is looked up as a material's item_id.
        assertAnswer(1, "success", Screens.get("/json/play?videoId=m1"));
        Screens.idle(Duration.ZERO);
        assertEquals(path("m.mp4"), playing());
        // An unknown id and a material whose file is gone both give 10404; a type with no files
        // gives -1.
        assertAnswer(10404, "File Not Found", Screens.get("/json/play?videoId=none"));
        new File(path("m.mp4")).delete();
        assertAnswer(10404, "File Not Found", Screens.get("/json/play?videoId=m1"));
        assertAnswer(-1, "Parameter Error", Screens.get("/json/play?type=2"));
    }

    @Test
    public void setsVolumeGivesSettingsAndReboots() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertAnswer(1, "success", Screens.get("/json/volume?value=50"));
        Screens.idle(Duration.ZERO);
        // The value is a percentage of the stream maximum, rounded: with a max of 15, 50 gives
        // Math.round(7.5) = 8.
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Missing, non-numeric and empty values are each refused, and the volume stays at its
        // earlier level.
        assertAnswer(-1, "Parameter Error", Screens.get("/json/volume"));
        assertAnswer(-1, "Parameter Error", Screens.get("/json/volume?value=loud"));
        assertAnswer(-1, "Parameter Error", Screens.get("/json/volume?value="));
        Screens.idle(Duration.ZERO);
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // init hands out the FTP settings that FsSettings holds.
        JsonObject ftp = Screens.get("/json/init").getAsJsonObject("response");
        assertEquals(FsSettings.getUserName(), ftp.get("userName").getAsString());
        assertEquals(FsSettings.getPassWord(), ftp.get("password").getAsString());
        assertEquals(FsSettings.getPortNumber(), ftp.get("port").getAsInt());
        assertEquals(activity.deviceId, Screens.get("/json/getDeviceId").get("response").getAsString());

        assertAnswer(1, "success", Screens.get("/json/reboot"));
        // Reboot shows up as a "reboot " line, with a trailing space, in the stub's command log;
        // it is polled because the line is written asynchronously.
        File log = new File(System.getenv("DEVICE_STUB_DIR"), "commands.log");
        Screens.waitFor(() -> log.exists() && Files.readAllLines(Paths.get(log.getPath())).contains("reboot "));
    }
}
