/*
 * Tests the update check and the hand-off to the upgrader. startWithUpgrade serves
 * data/upgrade/version and new.apk from a ContentServer. startWithAnswer serves a fixed answer
 * text and collects uncaught exceptions in crashes. Outcomes are read from log.txt in the media
 * folder and from commands.log under DEVICE_STUB_DIR. The tests cover logging by the scheduled
 * job, download and install of a newer version, no download for an equal one, and no crash on
 * malformed answers or a failed download. They also cover cancelling the job from a fresh process
 * and installing the upgrader only once.
 */
package com.mitefen.tv.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import com.evernote.android.job.JobManager;
import com.mitefen.tv.screen.MainActivity;
import com.mitefen.tv.screen.Screens;
import com.mitefen.tv.screen.job.CheckUpdateJob;
import com.mitefen.tv.server.FtpStarter;
import com.mitefen.upgrader.InstallService;
import com.mitefen.upgrader.UpgradeActivity;
import contentserver.ContentServer;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The update check job, the APK update hand-off to the upgrader, and the upgrader's install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private ActivityController<MainActivity> screen;

    /**
     * The JVM-wide handler is saved here because startWithAnswer replaces it, and stop must
     * restore it for later tests.
     */
    private final Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();
    /** What a thread of the app threw and nothing caught: on a device, the end of the app. */
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @After
    public void stop() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        // The last two tests never start the screen, so screen is null there; each test sets
        // server, so it is always stopped.
        if (screen != null) {
            Screens.stop(screen);
        }
        server.stop();
    }

    private static List<String> deviceLog() throws Exception {
        Path log = Paths.get(System.getenv("DEVICE_STUB_DIR"), "commands.log");
        // A log not yet written reads as empty, so waitFor can poll before the first command.
        return log.toFile().exists() ? Files.readAllLines(log) : java.util.Collections.emptyList();
    }

    /** Starts the screen against a content server offering the given version and apk. */
    private void startWithUpgrade(String version, byte[] apk) throws Exception {
        // Creates the nested data/upgrade folder in one call.
        File upgrade = folder.newFolder("data", "upgrade");
        Files.write(new File(upgrade, "version").toPath(), version.getBytes());
        Files.write(new File(upgrade, "new.apk").toPath(), apk);
        server = new ContentServer(new File(folder.getRoot(), "data"), 0);
        System.setProperty("mmf.server", server.getUrl());
        Screens.mediaDir();
        screen = Screens.start();
    }

    /** Starts the screen against a content server whose update answer is the given text. */
    private File startWithAnswer(String answer) throws Exception {
        // An exception no one catches on any thread becomes an entry in crashes, which tests
        // assert is empty.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        File file = new File(folder.newFolder("data"), "answer");
        Files.write(file.toPath(), answer.getBytes());
        server = new ContentServer(folder.getRoot(), 0);
        // The base URL is the answer file's own address followed by '/'.
        System.setProperty("mmf.server", server.getUrl() + "/files/data/answer/");
        Screens.mediaDir();
        screen = Screens.start();
        return file;
    }

    /**
     * Counts log.txt lines containing the text, or 0 when there is no log yet.
     */
    private static long logLines(String text) throws Exception {
        File log = new File(FtpStarter.DIR, "log.txt");
        return log.exists() ? Files.readAllLines(log.toPath()).stream().filter(line -> line.contains(text)).count() : 0;
    }

    /**
     * Matches lines containing e.g. "7 update, " for version "7".
     */
    private static long updateLines(String version) throws Exception {
        File log = new File(FtpStarter.DIR, "log.txt");
        return log.exists() ? Files.readAllLines(log.toPath()).stream()
                .filter(line -> line.contains(version + " update, ")).count() : 0;
    }

    @Test
    public void theScheduledJobLogsTheAnswer() throws Exception {
        startWithUpgrade("7", new byte[] {1});
        // the check at start logs the answer once, the job once more
        Screens.waitFor(() -> updateLines("7") == 1);
        // One manual run adds exactly one more line, taking the count from 1 to 2.
        Screens.runScheduledJob(CheckUpdateJob.TAG);
        Screens.waitFor(() -> updateLines("7") == 2);
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalledByTheUpgrader() throws Exception {
        // The build's resource package serves as APK content, compared byte for byte after
        // download.
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        startWithUpgrade("2", apk);
        File downloaded = new File(FtpStarter.DIR, "mmf.apk");
        String handOff = "am start -W -a android.intent.action.VIEW -d mmf://screen/upgrade?filePath=" + downloaded;
        Screens.waitFor(() -> deviceLog().contains(handOff));
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));

        // the upgrader, as am starts it
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(UpgradeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(handOff.substring(handOff.indexOf("mmf://"))))).setup();
        Intent install = shadowOf(app).getNextStartedService();
        // Other services started meanwhile are skipped until the InstallService start turns up.
        while (!install.getComponent().getClassName().equals(InstallService.class.getName())) {
            install = shadowOf(app).getNextStartedService();
        }
        // Creates the service, then delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(InstallService.class, install).create().startCommand(0, 1);
        Screens.waitFor(() -> "已更新版本，重启后生效。".equals(ShadowToast.getTextOfLatestToast()));
        // reduce keeps the last "installed" line, so earlier installs in the log do not count.
        assertEquals("installed com.mitefen.tv.screen from " + downloaded,
                deviceLog().stream().filter(line -> line.startsWith("installed")).reduce((a, b) -> b).get());
    }

    @Test
    public void anEqualVersionDownloadsNothing() throws Exception {
        startWithUpgrade("1", new byte[] {1});
        Screens.waitFor(() -> updateLines("1") == 1);
        // The extra 500 ms gives a download, had one started, time to create mmf.apk.
        Thread.sleep(500);
        assertFalse(new File(FtpStarter.DIR, "mmf.apk").exists());
    }

    @Test
    public void anEmptyOrMalformedAnswerIsNoCrash() throws Exception {
        // Truncated JSON first, then an empty body. Each check logs one "----, CheckUpdate" line:
        // 1 at start, 2 after the job, 3 after the empty answer.
        File answer = startWithAnswer("{\"code\":1,");
        Screens.waitFor(() -> logLines("----, CheckUpdate") == 1);
        Screens.runScheduledJob(CheckUpdateJob.TAG);
        Screens.waitFor(() -> logLines("----, CheckUpdate") == 2);
        Files.write(answer.toPath(), new byte[0]);
        Screens.runScheduledJob(CheckUpdateJob.TAG);
        Screens.waitFor(() -> logLines("----, CheckUpdate") == 3);
        Thread.sleep(500);
        assertEquals(java.util.Collections.emptyList(), crashes);
    }

    @Test
    public void aFailedDownloadIsNoCrash() throws Exception {
        int closed;
        // The port is taken and its socket closed, leaving a port with nothing listening for the
        // download URL.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Version 2 with a download URL on that closed port.
        startWithAnswer("{\"code\":1,\"response\":{\"app_version\":\"2\",\"upgrade_file\":"
                + "\"http://127.0.0.1:" + closed + "/new.apk\"},\"msg\":\"success\"}");
        Screens.waitFor(() -> updateLines("2") == 1);
        Thread.sleep(1000);
        assertEquals(java.util.Collections.emptyList(), crashes);
        assertFalse(new File(FtpStarter.DIR, "mmf.apk").exists());
    }

    @Test
    public void theJobIsCancelledInALaterProcess() throws Exception {
        // Created only so stop has a server to stop.
        server = new ContentServer(folder.getRoot(), 0);
        JobManager.create(RuntimeEnvironment.getApplication());
        CheckUpdateJob.scheduleJob();
        Field jobId = CheckUpdateJob.class.getDeclaredField("jobId");
        jobId.setAccessible(true);
        // With the stored id reset, cancelJob has no remembered id, and the assertion shows that
        // no request with the tag remains.
        jobId.set(null, -1); // as a new process has it
        CheckUpdateJob.cancelJob();
        assertTrue(JobManager.instance().getAllJobRequestsForTag(CheckUpdateJob.TAG).isEmpty());
    }

    @Test
    public void theUpgraderIsInstalledOnce() throws Exception {
        server = new ContentServer(folder.getRoot(), 0);
        // Uninstalls first so the upgrader starts absent; two install calls must then add exactly
        // one "installed" line.
        ShellUtils.execCommand("pm uninstall com.mitefen.upgrader", true);
        int before = installs();
        UpgraderUtils.installUpgrader(RuntimeEnvironment.getApplication());
        UpgraderUtils.installUpgrader(RuntimeEnvironment.getApplication());
        assertEquals(before + 1, installs());
    }

    private static int installs() throws Exception {
        return deviceLog().stream().filter(line -> line.startsWith("installed com.mitefen.upgrader"))
                .collect(Collectors.toList()).size();
    }
}
