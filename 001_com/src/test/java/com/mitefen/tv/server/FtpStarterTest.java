/*
 * Tests FTP upload into the media folder. Before each test the screen starts and /json/init
 * supplies the FTP port, user name and password, and the Apache Commons Net client connects to
 * that port on loopback. After each test the client disconnects and the screen stops. One test
 * uploads a file and plays it through the HTTP API; the other checks that a wrong password is
 * refused.
 */
package com.mitefen.tv.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.mitefen.tv.screen.MainActivity;
import com.mitefen.tv.screen.Screens;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Uploads over FTP on loopback with what /json/init gives. */
@RunWith(RobolectricTestRunner.class)
public class FtpStarterTest {
    private ActivityController<MainActivity> screen;
    private JsonObject ftp;
    private final FTPClient client = new FTPClient();

    @Before
    public void start() throws Exception {
        Screens.mediaDir();
        screen = Screens.start();
        ftp = Screens.get("/json/init").getAsJsonObject("response");
        client.connect("127.0.0.1", ftp.get("port").getAsInt());
    }

    @After
    public void stop() throws Exception {
        client.disconnect();
        Screens.stop(screen);
    }

    @Test
    public void anUploadedVideoPlays() throws Exception {
        assertTrue(client.login(ftp.get("userName").getAsString(), ftp.get("password").getAsString()));
        // In passive mode the client opens the data connection to the server's port.
        client.enterLocalPassiveMode();
        // Binary type sends the bytes unchanged; ASCII mode may translate line endings.
        client.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(client.storeFile("clip.mp4", new ByteArrayInputStream(new byte[] {1, 2, 3})));
        client.logout();
        File uploaded = new File(FtpStarter.DIR, "clip.mp4");
        // All 3 bytes landed under FtpStarter.DIR, the folder the player reads from.
        assertEquals(3, uploaded.length());

        // type=2 with a file name relative to the media folder.
        Screens.get("/json/play?type=2&files=clip.mp4");
        // Runs the posted play request before checking the video view.
        Screens.idle(Duration.ZERO);
        assertEquals(uploaded.getPath(), shadowOf(screen.get().mVideoView).getVideoPath());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        assertFalse(client.login(ftp.get("userName").getAsString(), "wrong"));
    }
}
