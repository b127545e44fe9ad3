package com.mitefen.tv.screen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.mitefen.tv.screen.ui.MediaPlayerActivity;
import com.mitefen.tv.server.FtpStarter;
import com.zalravio.clingsdk.AppContext;
import com.zalravio.clingsdk.dmr.ZxtMediaPlayer;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Start of the screen app under Robolectric (not a test: surefire runs it only when named). It
 * copies the files of -Dmedia into the media folder, starts App and MainActivity, and runs the
 * main looper until stopped, printing what plays. It starts the players that the DLNA renderer asks for, as
 * Android would (Robolectric only records the request).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        File dir = new File(FtpStarter.DIR);
        dir.mkdirs();
        File[] media = System.getProperty("media") == null ? null : new File(System.getProperty("media")).listFiles();
        if (media != null) {
            for (File file : media) {
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        MainActivity activity = Screens.start().get();
        System.out.println("screen MMF-" + activity.deviceId + " started, media folder " + FtpStarter.DIR);
        System.out.println("HTTP API on http://127.0.0.1:54321/json/: status start stop next replay closecast"
                + " play?type=1|2&files=..|videoId=.. image?page=n volume?value=0..100 init getDeviceId reboot");
        System.out.println("FTP into the media folder: ftp://127.0.0.1:" + com.mitefen.ftp.FsSettings.getPortNumber()
                + " (user and password: /json/init)");
        String address = System.getProperty("dmr.address");
        System.out.println("DLNA renderer " + AppContext.renderName + " on " + address + ", found by an M-SEARCH to "
                + address + ":1900");
        ActivityController<MediaPlayerActivity> player = null;
        String shown = null;
        while (true) {
            Screens.idle(Duration.ofMillis(100));
            if (player != null && player.get().isFinishing()) {
                player.pause().stop().destroy();
                player = null;
            }
            Intent cast = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (cast != null && cast.getComponent().getClassName().equals(MediaPlayerActivity.class.getName())) {
                if (player == null) {
                    player = Robolectric.buildActivity(MediaPlayerActivity.class, cast).setup();
                } else {
                    player.newIntent(cast);
                }
            }
            String now = player != null
                    ? "cast " + player.get().getIntent().getStringExtra(ZxtMediaPlayer.EXTRA_KIND) + " "
                            + player.get().getIntent().getStringExtra(ZxtMediaPlayer.EXTRA_URI)
                            + (player.get().isPlaying() ? ", playing" : ", paused")
                    : activity.mVideoView.getVisibility() == android.view.View.VISIBLE
                    ? "video " + shadowOf(activity.mVideoView).getVideoPath()
                    : "image page " + activity.viewPager.getCurrentItem();
            if (!now.equals(shown)) {
                System.out.println("playing: " + now);
                shown = now;
            }
            Thread.sleep(100);
        }
    }
}
