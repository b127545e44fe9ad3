/*
 * Runs the screen app as a long-lived process inside Robolectric instead of checking anything. It
 * copies the -Dmedia files into the media folder, starts the app and runs the update job once. It
 * prints where the HTTP, FTP and DLNA services listen, then loops forever. Each pass advances the
 * main looper by 100 ms and tears down a player activity that has finished. It turns the next
 * MediaPlayerActivity intent into a live activity, or a new intent on the open one, and prints a
 * line when what is shown changes. Every VideoView in this runner gets DeviceVideoView through
 * @Config, so videos prepare and complete on their own.
 */
package com.mitefen.tv.screen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;
import com.mitefen.tv.screen.job.CheckUpdateJob;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Start of the screen app under Robolectric (not a test: surefire runs it only when named). It
 * copies the files of -Dmedia into the media folder, starts App and MainActivity, and runs the
 * main looper until stopped, printing what plays. It does the device's part, which Robolectric only records: it
 * starts the players that the DLNA renderer asks for, its video views open and end their videos, and the
 * scheduler runs the update job once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartScreen.DeviceVideoView.class)
public class StartScreen {

    /** The device's video player: a video path given is opened at once and ends after -Dvideo.seconds of play. */
    @Implements(VideoView.class)
    public static class DeviceVideoView extends ShadowVideoView {
        /**
         * Counts setVideoPath calls on this view. Each playback loop keeps its own number and
         * quits once a newer path has replaced it, so only the latest video can ever complete.
         */
        private int opened;

        @Implementation
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            int video = ++opened;
            // Video length in ms: with no property it is 10 * 1000 = 10000, and with
            // -Dvideo.seconds=3 it is 3000.
            long length = Long.getLong("video.seconds", 10) * 1000;
            Handler main = new Handler(Looper.getMainLooper());
            // Posted rather than called directly, so the prepared listener runs on the main looper
            // after setVideoPath has returned, as a real player's asynchronous prepare would.
            main.post(() -> getOnPreparedListener().onPrepared(null));
            main.post(new Runnable() {
                long played;

                @Override
                public void run() {
                    if (video != opened) {
                        return;
                    }
                    // Only playing time counts, so a paused view stretches the video. Each tick
                    // adds 100 ms, so a 10000 ms video needs 100 playing ticks before it
                    // completes.
                    played += isPlaying() ? 100 : 0;
                    if (played < length) {
                        main.postDelayed(this, 100);
                    } else {
                        pause(); // at its end the player no longer plays
                        getOnCompletionListener().onCompletion(null);
                    }
                }
            });
        }
    }

    @Test
    public void start() throws Exception {
        File dir = new File(FtpStarter.DIR);
        dir.mkdirs();
        // With no -Dmedia, or a path that is not a readable directory, listFiles yields null and
        // nothing is copied.
        File[] media = System.getProperty("media") == null ? null : new File(System.getProperty("media")).listFiles();
        if (media != null) {
            for (File file : media) {
                // REPLACE_EXISTING lets a rerun overwrite files of the same name instead of
                // failing because they already exist.
                Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        MainActivity activity = Screens.start().get();
        // Robolectric only records scheduled jobs, so the job with this tag is run by hand here,
        // once.
        Screens.runScheduledJob(CheckUpdateJob.TAG);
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
            // Lets the main looper run its due work, including DeviceVideoView's 100 ms ticks,
            // before this pass inspects the screen.
            Screens.idle(Duration.ofMillis(100));
            // A player that called finish is walked through pause, stop and destroy so its
            // lifecycle callbacks run and the next cast builds a fresh activity.
            if (player != null && player.get().isFinishing()) {
                player.pause().stop().destroy();
                player = null;
            }
            // Each pass consumes at most one recorded start; intents for any other activity are
            // taken and dropped.
            Intent cast = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (cast != null && cast.getComponent().getClassName().equals(MediaPlayerActivity.class.getName())) {
                if (player == null) {
                    player = Robolectric.buildActivity(MediaPlayerActivity.class, cast).setup();
                } else {
                    // A cast that arrives while a player is open goes to that activity as a new
                    // intent rather than building a second one.
                    player.newIntent(cast);
                }
            }
            // Precedence: an open player describes its cast kind, URI and play state; otherwise a
            // visible image pager gives page, page count and plan item; otherwise it reports the
            // main video view's path.
            String now = player != null
                    ? "cast " + player.get().getIntent().getStringExtra(ZxtMediaPlayer.EXTRA_KIND) + " "
                            + player.get().getIntent().getStringExtra(ZxtMediaPlayer.EXTRA_URI)
                            + (player.get().isPlaying() ? ", playing" : ", paused")
                    : activity.viewPager.isShown()
                    ? "image page " + activity.viewPager.getCurrentItem() + " of "
                            + activity.viewPager.getAdapter().getCount() + ", plan item "
                            + activity.getScreenStatus().getPlayingPath()
                    : "video " + shadowOf(activity.mVideoView).getVideoPath();
            // Printed only on change, so the log does not repeat the same line every 100 ms.
            if (!now.equals(shown)) {
                System.out.println("playing: " + now);
                shown = now;
            }
            // A real sleep keeps the endless loop from spinning; looper time is advanced
            // separately by the idle call above.
            Thread.sleep(100);
        }
    }
}
