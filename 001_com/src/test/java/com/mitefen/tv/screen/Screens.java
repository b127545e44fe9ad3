package com.mitefen.tv.screen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitefen.tv.server.FtpStarter;
import com.mitefen.tv.server.RxAsyncHttp;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import net.vrallev.android.cat.CatLog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the screen as the launcher does, and waits on it. */
public final class Screens {

    /** An empty media folder. */
    public static File mediaDir() {
        File dir = new File(FtpStarter.DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.mkdirs();
        return dir;
    }

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle(Duration.ZERO);
        return screen;
    }

    /** Ends the screen and forgets its HTTP server, as the end of the app's process would. */
    public static void stop(ActivityController<MainActivity> screen) throws Exception {
        screen.destroy();
        // the closed server socket goes only when its selector wakes: knock until the port is free,
        // or the next screen's listen fails and its requests are refused
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 54321)) {
                Thread.sleep(50);
            } catch (ConnectException closed) {
                break;
            }
        }
        Field server = RxAsyncHttp.class.getDeclaredField("sAsyncHttpServer");
        server.setAccessible(true);
        server.set(null, null);
    }

    /** Runs the scheduled job of the tag once, as the device's job scheduler does. */
    public static void runScheduledJob(String tag) {
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        new JobProxy.Common(service, new CatLog() {
            @Override
            protected String getTag() {
                return "Screens";
            }
        }, request.getJobId()).executeJobRequest(request);
    }

    /** GETs a path of the screen's HTTP API on loopback, running the main looper meanwhile. */
    public static JsonObject get(String path) throws Exception {
        Future<String> answer = Executors.newSingleThreadExecutor().submit(() -> {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:54321" + path).openConnection();
            try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return body.next();
            }
        });
        waitFor(answer::isDone);
        return new JsonParser().parse(answer.get()).getAsJsonObject();
    }

    /** Runs the main looper, the clock moved on by the given time. */
    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, at most 10 s of real time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
