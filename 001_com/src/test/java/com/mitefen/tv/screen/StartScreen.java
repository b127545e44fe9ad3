package com.mitefen.tv.screen;

import static org.robolectric.Shadows.shadowOf;

import com.mitefen.tv.server.FtpStarter;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of the screen app under Robolectric (not a test: surefire runs it only when named). It
 * copies the files of -Dmedia into the media folder, starts App and MainActivity, and runs the
 * main looper until stopped, printing what plays.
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
        String shown = null;
        while (true) {
            Screens.idle(Duration.ofMillis(100));
            String now = activity.mVideoView.getVisibility() == android.view.View.VISIBLE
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
