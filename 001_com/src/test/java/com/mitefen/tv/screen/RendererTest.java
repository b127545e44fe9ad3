/*
 * Treats the running screen as a UPnP MediaRenderer and drives it by hand over loopback. An SSDP
 * M-SEARCH finds the description URL, and each serviceType and controlURL pair in the description
 * says where to POST SOAP actions. The test launches the player activity each cast requests.
 * Answers are read with regular expressions, and each request runs on another thread while the
 * main looper is run, so the screen can answer.
 */
package com.mitefen.tv.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import com.mitefen.tv.screen.ui.MediaPlayerActivity;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Base64;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The screen as a DLNA renderer, driven by a control point of plain SSDP and SOAP on loopback. */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {
    private ActivityController<MainActivity> screen;
    /**
     * Taken from the LOCATION header of the search answer; relative control URLs are resolved
     * against it.
     */
    private URL description;
    /**
     * The device description's XML, searched by call for each service's controlURL.
     */
    private String device;

    @Before
    public void start() throws Exception {
        Screens.mediaDir();
        screen = Screens.start();
        // A port 0 socket on loopback receives the unicast search answer. The 5 s timeout makes
        // the test fail with an exception if no answer comes.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: 127.0.0.1:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                    + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes();
            socket.send(new DatagramPacket(search, search.length, InetAddress.getLoopbackAddress(), 1900));
            socket.setSoTimeout(5000);
            DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
            socket.receive(answer);
            // Only the first answer is read, and LOCATION is matched case-insensitively because
            // header case may vary.
            description = new URL(find("(?i)LOCATION: *(\\S+)", new String(answer.getData(), 0, answer.getLength())));
        }
        device = read(description.openStream());
    }

    @After
    public void stop() throws Exception {
        Screens.stop(screen);
    }

    private static String find(String regex, String text) {
        // DOTALL lets . match line breaks, so one pattern can span the description's lines; only
        // the first match is used.
        Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        assertTrue(regex + " in " + text, matcher.find());
        return matcher.group(1);
    }

    private static String read(java.io.InputStream in) {
        // \A makes the whole stream one token, and an empty body makes next() throw
        // NoSuchElementException.
        try (Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return body.next();
        }
    }

    /** Invokes an action of the renderer, running the main looper meanwhile; answers the response's body. */
    private String call(String service, String action, String arguments) throws Exception {
        String type = "urn:schemas-upnp-org:service:" + service + ":1";
        // The non-greedy .*? picks the first controlURL after this service's type, and the path
        // found is resolved against the description URL.
        URL control = new URL(description, find(type + "</serviceType>.*?<controlURL>(.*?)</controlURL>", device));
        // Sent on another thread because the test thread must keep idling the main looper.
        // Anything posted there would not run while that thread waited on the answer.
        Future<String> answer = Executors.newSingleThreadExecutor().submit(() -> {
            HttpURLConnection connection = (HttpURLConnection) control.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + type + "#" + action + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                // InstanceID 0 always comes first inside the action element, followed by the given
                // argument elements.
                out.write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle="
                        + "\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action + " xmlns:u=\"" + type
                        + "\"><InstanceID>0</InstanceID>" + arguments + "</u:" + action + "></s:Body></s:Envelope>")
                        .getBytes("UTF-8"));
            }
            return read(connection.getInputStream());
        });
        // Returns once the request has finished; get rethrows any failure the request met.
        Screens.waitFor(answer::isDone);
        return answer.get();
    }

    private void cast(String uri, String title, String upnpClass) throws Exception {
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc="
                + "\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>" + title + "</dc:title><upnp:class>"
                + upnpClass + "</upnp:class><res protocolInfo=\"http-get:*:*:*\">" + uri + "</res></item></DIDL-Lite>";
        // The DIDL-Lite is sent as escaped text. & is replaced first, because otherwise the &lt;
        // made from < would become &amp;lt;.
        call("AVTransport", "SetAVTransportURI", "<CurrentURI>" + uri + "</CurrentURI><CurrentURIMetaData>"
                + didl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</CurrentURIMetaData>");
    }

    private String state() throws Exception {
        return find("<CurrentTransportState>(.*?)<", call("AVTransport", "GetTransportInfo", ""));
    }

    /** Starts the player that the renderer asked for, as Android would: Robolectric only records the request. */
    private static MediaPlayerActivity player() {
        // Takes the next recorded start; its component must be MediaPlayerActivity, and setup runs
        // it from create through resume.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void playsWhatIsCastAndObeysTheControls() throws Exception {
        assertEquals("MMF-" + App.getInstance().deviceId, find("<friendlyName>(.*?)<", device));
        assertEquals("NO_MEDIA_PRESENT", state());

        String video = "http://127.0.0.1:9/clip.mp4";
        cast(video, "Clip", "object.item.videoItem");
        // SetAVTransportURI alone already starts the player with the path and title; Play then
        // starts the video view.
        MediaPlayerActivity player = player();
        ShadowVideoView shown = shadowOf(player.videoView);
        assertEquals(video, shown.getVideoPath());
        assertEquals("Clip", player.textTitle.getText().toString());
        call("AVTransport", "Play", "<Speed>1</Speed>");
        assertEquals(ShadowVideoView.START, shown.getCurrentVideoState());
        assertEquals("PLAYING", state());

        // Trace: a duration of 120 000 ms reads as 00:02:00, and the 00:01:05 target, 65 000 ms,
        // comes back as the relative time.
        shown.setDuration(120_000);
        call("AVTransport", "Seek", "<Unit>REL_TIME</Unit><Target>00:01:05</Target>");
        String position = call("AVTransport", "GetPositionInfo", "");
        assertEquals("00:01:05", find("<RelTime>(.*?)<", position));
        assertEquals("00:02:00", find("<TrackDuration>(.*?)<", position));
        assertEquals(video, find("<TrackURI>(.*?)<", position));
        call("AVTransport", "Pause", "");
        assertEquals(ShadowVideoView.PAUSE, shown.getCurrentVideoState());
        assertEquals("PAUSED_PLAYBACK", state());
        call("AVTransport", "Stop", "");
        assertEquals(ShadowVideoView.STOP, shown.getCurrentVideoState());
        // Stop both stops the video and finishes the player, and the position returns to 00:00:00.
        assertTrue(player.isFinishing());
        assertEquals("STOPPED", state());
        assertEquals("00:00:00", find("<RelTime>(.*?)<", call("AVTransport", "GetPositionInfo", "")));

        // a 1x1 PNG from a server on loopback; Play comes before the player is up
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNgYGD4DwABBAEAwS2OUAAAAABJRU5ErkJggg==");
        // Port 0 picks a free port, and the handler answers every /photo request with the same
        // bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/photo", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            cast("http://127.0.0.1:" + server.getAddress().getPort() + "/photo", "Photo", "object.item.imageItem.photo");
            call("AVTransport", "Play", "<Speed>1</Speed>");
            MediaPlayerActivity image = player();
            // The drawable may arrive after setup, so the test polls for it instead of asserting
            // at once.
            Screens.waitFor(() -> image.imageView.getDrawable() != null);
            assertEquals(View.GONE, image.videoView.getVisibility());
            assertEquals("PLAYING", state());
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void setVolumeSetsTheMusicStream() throws Exception {
        call("RenderingControl", "SetVolume", "<Channel>Master</Channel><DesiredVolume>50</DesiredVolume>");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Expects 50 to set half the music stream's maximum, rounded: a maximum of 15 would give
        // 7.5, which rounds to 8.
        int half = Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2f);
        // Polled, since the volume may be set only after work on the main looper runs.
        Screens.waitFor(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == half);
    }
}
