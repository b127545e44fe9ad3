/*
 * Tests plan sync against a ContentServer on loopback that serves a data tree built in a temporary
 * folder. Files under default/, materials/ and special/<name>/ end up as default plan, material
 * and special plan rows. Each test builds the tree with put and points the app at the server
 * through the mmf.server property before starting the screen. It then polls the database, the
 * downloaded files, the log and the video view. The tests cover a full sync with download, replay
 * and resync after changes, then a relay that injects a special without a video, and then a server
 * that answers with errors. After each test, stop ends the screen and then the server.
 */
package com.mitefen.tv.screen.mvp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitefen.tv.api.bean.DefaultPlan;
import com.mitefen.tv.screen.App;
import com.mitefen.tv.screen.MainActivity;
import com.mitefen.tv.screen.MainActivityTest;
import com.mitefen.tv.screen.Screens;
import com.mitefen.tv.screen.media.MediaType;
import com.mitefen.tv.screen.media.PlayItem;
import com.sun.net.httpserver.HttpServer;
import contentserver.ContentServer;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Sync from the content server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterTest {
    /**
     * Its root holds the data tree the server serves; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ContentServer server;
    private ActivityController<MainActivity> screen;

    @After
    public void stop() throws Exception {
        Screens.stop(screen);
        server.stop();
    }

    private File put(String path, String content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    /**
     * Collects whatever a selector yields into a list so tests can use size() and get(i) on query
     * results.
     */
    private static <T> List<T> rows(Iterable<T> selector) {
        List<T> rows = new ArrayList<>();
        selector.forEach(rows::add);
        return rows;
    }

    private static List<String> urls(Iterable<? extends PlayItem> items) {
        List<String> urls = new ArrayList<>();
        for (PlayItem item : items) {
            urls.add(item.getUrl().replaceAll(".*/files/", ""));
        }
        return urls;
    }

    private void startWith(String data) throws Exception {
        // Port argument 0; the address actually served is read back through getUrl.
        server = new ContentServer(new File(folder.getRoot(), data), 0);
        // Must be set before Screens.start so the app syncs from this server.
        System.setProperty("mmf.server", server.getUrl());
        screen = Screens.start();
    }

    @Test
    public void syncStoresDownloadsAndPlaysThePlans() throws Exception {
        Screens.mediaDir();
        put("data/default/v1.mp4", "video one");
        put("data/default/v2.mp4", "video two");
        put("data/default/i1.jpg", "image one");
        put("data/materials/m1.mp4", "material");
        put("data/special/1_8_30/s1.mp4", "special one");
        startWith("data");
        // Three default files (v1, v2, i1), one special and one material must all appear as rows
        // before the test goes on.
        Screens.waitFor(() -> rows(App.ormaDatabase.selectFromDefaultPlan()).size() == 3
                && rows(App.ormaDatabase.selectFromSpecialPlan()).size() == 1
                && rows(App.ormaDatabase.selectFromMaterial()).size() == 1);
        // the analytics event names the default plan's items
        Screens.waitFor(() -> ShadowLog.getLogsForTag("ZhugeSDK").stream()
                .anyMatch(log -> log.msg.equals("track 同步方案 {播放方案=i1.jpg,v1.mp4,v2.mp4}")));
        List<String> synced = new ArrayList<>();
        // Each default row's item_id is its path under data/, e.g. "default/v1.mp4", so its
        // download can be compared with the source file's bytes.
        for (DefaultPlan plan : App.ormaDatabase.selectFromDefaultPlan()) {
            Screens.waitFor(() -> new File(plan.getFilePath()).exists());
            assertEquals(new String(Files.readAllBytes(new File(folder.getRoot(), "data/" + plan.getItem_id()).toPath())),
                    new String(Files.readAllBytes(new File(plan.getFilePath()).toPath())));
            synced.add(plan.getFilePath());
        }
        // the next start plays the stored plan from the downloaded files
        Screens.stop(screen);
        screen = Screens.start();
        MainActivity activity = screen.get();
        // Waits until the main video view holds one of the downloaded paths; the play plan must
        // then list those files in the database's order.
        Screens.waitFor(() -> synced.contains(shadowOf(activity.mVideoView).getVideoPath()));
        assertEquals(synced, activity.getPlayPlan().stream().map(PlayItem::getFilePath).collect(Collectors.toList()));

        new File(folder.getRoot(), "data/default/v1.mp4").delete();
        new File(folder.getRoot(), "data/default/i1.jpg").delete();
        put("data/special/2_9_0/s2.mp4", "special two");
        new File(folder.getRoot(), "data/special/1_8_30/s1.mp4").delete();
        // Resync after the server lost v1 and i1, gained special s2 and lost special s1. The
        // default plan then mirrors the server with only v2, while the special plan keeps s1 and
        // adds s2, for two rows.
        activity.presenter.syncPlan();
        Screens.waitFor(() -> rows(App.ormaDatabase.selectFromSpecialPlan()).size() == 2);
        assertEquals(Arrays.asList("default/v2.mp4"), urls(App.ormaDatabase.selectFromDefaultPlan()));
        assertEquals(Arrays.asList("special/1_8_30/s1.mp4", "special/2_9_0/s2.mp4"),
                urls(App.ormaDatabase.selectFromSpecialPlan()));
        // The special added at index 1 is stored with the video type.
        assertEquals(MediaType.VIDEO, rows(App.ormaDatabase.selectFromSpecialPlan()).get(1).getType());
    }

    @Test
    public void aSpecialWithoutAVideoLeavesTheOthersDownloaded() throws Exception {
        Screens.mediaDir();
        put("data/default/v1.mp4", "video one");
        put("data/materials/m1.mp4", "material");
        put("data/special/1_8_30/s1.mp4", "special one");
        // The content server runs behind the relay; the app is pointed only at the relay.
        server = new ContentServer(new File(folder.getRoot(), "data"), 0);
        // the content server's answers, with a special of no video first in the plan's list
        HttpServer relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Forwards every request path and query to the content server and returns its JSON
        // unchanged, except for syncPlan answers.
        relay.createContext("/", exchange -> {
            JsonObject answer = new JsonParser().parse(new InputStreamReader(
                    new URL(server.getUrl() + exchange.getRequestURI()).openStream(), "UTF-8")).getAsJsonObject();
            if (exchange.getRequestURI().getPath().endsWith("syncPlan")) {
                JsonArray specials = answer.getAsJsonObject("response").getAsJsonArray("special");
                JsonObject noVideo = new JsonObject();
                // The injected entry copies only the first special's playTime, so it has a time
                // but no file. It goes first in the list, so the app meets it before the real
                // special.
                noVideo.add("playTime", specials.get(0).getAsJsonObject().get("playTime"));
                JsonArray all = new JsonArray();
                all.add(noVideo);
                all.addAll(specials);
                answer.getAsJsonObject("response").add("special", all);
            }
            // The length is taken from the UTF-8 bytes, not the string, as the body may hold
            // non-ASCII text.
            byte[] body = answer.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        relay.start();
        try {
            System.setProperty("mmf.server", "http://127.0.0.1:" + relay.getAddress().getPort());
            screen = Screens.start();
            // Only the real special is stored, and its file still downloads with the right
            // content.
            Screens.waitFor(() -> rows(App.ormaDatabase.selectFromSpecialPlan()).size() == 1);
            File special = new File(rows(App.ormaDatabase.selectFromSpecialPlan()).get(0).getFilePath());
            Screens.waitFor(special::exists);
            assertEquals("special one", new String(Files.readAllBytes(special.toPath())));
        } finally {
            // Stopped in finally so a failed assertion does not leave the relay bound; 0 means no
            // grace delay.
            relay.stop(0);
        }
    }

    @Test
    public void aServerErrorLeavesTheStoredPlanPlaying() throws Exception {
        // A stored default plan of one video, a.mp4, exists before the screen starts.
        DefaultPlan stored = MainActivityTest.stored(Screens.mediaDir(), MediaType.VIDEO, "a.mp4");
        // An empty data folder, so the server has nothing to sync from.
        folder.newFolder("empty");
        startWith("empty");
        // At least two OkHttp responses logged as "<-- 500" show that the failed requests have
        // come back.
        Screens.waitFor(() -> ShadowLog.getLogsForTag("OkHttp").stream()
                .filter(log -> log.msg.startsWith("<-- 500")).count() >= 2);
        // Drains pending main-looper work so any reaction to the failures has already run before
        // the checks.
        Screens.idle(java.time.Duration.ZERO);
        // The stored file still plays, and the database still holds exactly that one default row.
        assertEquals(stored.getFilePath(), shadowOf(screen.get().mVideoView).getVideoPath());
        assertArrayEquals(new String[] {stored.getFilePath()},
                rows(App.ormaDatabase.selectFromDefaultPlan()).stream().map(PlayItem::getFilePath).toArray());
    }
}
