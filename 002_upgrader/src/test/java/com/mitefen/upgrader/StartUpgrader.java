package com.mitefen.upgrader;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start of the upgrader under Robolectric (not a test: surefire runs it only when named):
 * mvn -q -pl 002_upgrader test -Dtest=StartUpgrader -Dapk=/path/to/app.apk
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpgrader {

    @Test
    public void start() throws Exception {
        Intent result = UpgradeTest.upgrade(System.getProperty("apk"));
        System.out.println("install result: " + result.getIntExtra(InstallService.RESULT, -1));
        String relaunch = null;
        for (String line : UpgradeTest.deviceLog()) {
            if (line.startsWith("am ")) {
                relaunch = line;
            }
        }
        System.out.println("relaunch asked for: " + relaunch);
    }
}
