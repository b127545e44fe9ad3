package com.mitefen.upgrader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /** Runs the upgrader from its entry intent to the install_result broadcast; returns that broadcast. */
    static Intent upgrade(String apkPath) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mmf://screen/upgrade?filePath=" + apkPath));
        // Broadcasts already sent are counted so that only this run's are searched. Without this,
        // a second call in the same test would find the first run's result.
        int sent = shadowOf(app).getBroadcastIntents().size();
        Robolectric.buildActivity(UpgradeActivity.class, view).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(apkPath, started.getStringExtra(InstallService.APK_FILE_PATH));
        InstallService service = Robolectric.buildService(InstallService.class, started).create().get();
        // It is called directly, so the service's work runs on the test thread before polling
        // starts.
        service.onHandleIntent(started);
        // Polls up to 600 times with a 50 ms sleep, about 30 s in all. Each pass idles the main
        // looper so that posted work and broadcasts are delivered.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
            for (Intent broadcast : broadcasts.subList(sent, broadcasts.size())) {
                if (InstallService.APK_INSTALL_RESULT.equals(broadcast.getAction())) {
                    // the service's work returns only once the install has run and posted its result
                    assertEquals(0, i);
                    return broadcast;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no install_result broadcast");
    }

    static List<String> deviceLog() throws Exception {
        return Files.readAllLines(Paths.get(System.getenv("DEVICE_STUB_DIR"), "commands.log"));
    }

    @Test
    public void installsAGoodApkAndFailsOnAMissingFile() throws Exception {
        // the upgrader's own resource package, made by aapt, is a real apk
        File apk = File.createTempFile("mmf", ".apk");
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);

        Intent good = upgrade(apk.getPath());
        // The values 0 and 1 are those of PackageUtils.INSTALL_SUCCEEDED and INSTALL_FAILED.
        assertEquals(0, good.getIntExtra(InstallService.RESULT, -1));
        assertTrue(deviceLog().contains("installed com.mitefen.upgrader from " + apk.getPath()));
        assertTrue(deviceLog().contains("am start -W -a android.intent.action.VIEW -d mmf://box/play"));

        Intent missing = upgrade("/nonexistent/mmf.apk");
        assertEquals(1, missing.getIntExtra(InstallService.RESULT, -1));
    }
}
