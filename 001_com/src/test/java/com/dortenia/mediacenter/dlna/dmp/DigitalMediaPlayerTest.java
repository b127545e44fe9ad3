/*
 * Runs a DigitalMediaServerImpl that shares a temporary folder and a DigitalMediaPlayerImpl in one
 * process on the loopback address; both use one DLNAContext that sends uploads into a second
 * temporary folder. The player finds the server by searching for the MediaServer type, browses the
 * root and the shared folder, searches for video items and downloads one through its res URL. The
 * test then switches the server's content directory policy and back, checks the -1 failure code
 * and subscribes to ContentDirectory events. Browse and search results arrive on callbacks that
 * put either the DIDL-Lite string or the error code into one queue, which the helpers poll with a
 * five-second limit.
 */
package com.dortenia.mediacenter.dlna.dmp;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.dortenia.mediacenter.core.dlna.AsyncTaskCallback;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.LocalResourceConfiguration;
import com.dortenia.mediacenter.core.dlna.enumeration.ContentDirectoryPolicy;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.handler.ResourceRequestHandler;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.BrowseResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.SearchResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.dlna.dmp.impl.DigitalMediaPlayerImpl;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.dmp.model.RootIdentity;
import com.dortenia.mediacenter.dlna.dms.impl.DigitalMediaServerImpl;
import com.dortenia.mediacenter.dlna.model.DeviceItem;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A DMS shares a folder on 127.0.0.1; a DMP finds it, browses, searches, fetches a file and subscribes. */
@RunWith(RobolectricTestRunner.class)
public class DigitalMediaPlayerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private DigitalMediaServerImpl server;
    private DigitalMediaPlayerImpl player;
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    @Before
    public void setUp() throws Exception {
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // Binding port 0 yields a free UDP port; it is closed at once so the devices can bind
            // that number through SSDP_PORT.
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        final LocalResourceConfiguration configuration = new LocalResourceConfiguration();
        configuration.setUploadSavePath(folder.newFolder("Upload").getPath());
        // Server and player share this context; getContext returns the Robolectric application.
        DLNAContext context = new DLNAContext() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public LocalResourceConfiguration getLocalResourceConfiguration() { return configuration; }
        };
        server = new DigitalMediaServerImpl(context);
        HttpRequestHandlerResolver resolver = new HttpRequestHandlerResolver();
        // ResourceRequestHandler is registered for every path under the content export URI; the
        // res URL fetched in the test is answered by the server through this resolver.
        resolver.register(ContentDirectory.CONTENT_EXPORT_URI + "*", new ResourceRequestHandler());
        server.setHandlerResolver(resolver);
        player = new DigitalMediaPlayerImpl(context);
        player.setHandlerResolver(new HttpRequestHandlerResolver());
    }

    @After
    public void tearDown() {
        player.stop();
        server.stop();
    }

    /**
     * Code 0 queues the DIDL-Lite result string; any other code is queued as an Integer, which the
     * tests compare directly and which the cast in didl would reject.
     */
    private final AsyncTaskCallback<BrowseResponse> browsed = (response, code) -> results.add(code == 0 ? response.getResult() : code);

    private DIDLLite didl() throws InterruptedException {
        // poll returns null if nothing arrives within five seconds.
        return new DIDLLite((String) results.poll(5, SECONDS));
    }

    private String titles() throws InterruptedException {
        DIDLLite didlLite = didl();
        StringBuilder titles = new StringBuilder();
        // Joins the titles with commas in the order the server returned them, e.g. b.mp4,Sub.
        for (int i = 0; i < didlLite.getNContentNodes(); i++) {
            titles.append(i == 0 ? "" : ",").append(didlLite.getContentNode(i).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void playerFindsTheSharedFolderBrowsesSearchesFetchesAndSubscribes() throws Exception {
        // One file at the top and one in a subfolder: browsing Share lists b.mp4 and Sub, and
        // d.mp4 only appears in the search.
        File share = folder.newFolder("Share");
        Files.write(new File(share, "b.mp4").toPath(), "0123456789".getBytes());
        new File(share, "Sub").mkdir();
        Files.write(new File(share, "Sub/d.mp4").toPath(), "d".getBytes());
        assertTrue(server.start());
        // The folder is added after start, and queryShareDirectory then lists this one entry.
        assertTrue(server.addShareDirectory(share));
        assertEquals(1, server.queryShareDirectory().size());

        final BlockingQueue<Device> found = new LinkedBlockingQueue<Device>();
        player.addDeviceChangeListener(new DeviceChangeListener() {
            public void deviceAdded(Device device) { found.add(device); }
            public void deviceRemoved(Device device) { }
        });
        assertTrue(player.start());
        player.search("urn:schemas-upnp-org:device:MediaServer:1", 1);
        Device device = found.poll(5, SECONDS);
        // getDevice is expected to find the same Device from the UDN alone, wrapped in a
        // DeviceItem.
        assertEquals(device, player.getDevice(new DeviceItem(device.getUDN())));

        player.browseRootChildren(device, browsed);
        // The root's first child is the shared folder, titled with the folder's name.
        ContentNode shared = didl().getContentNode(0);
        assertEquals("Share", shared.getTitle());
        player.browseDirectChildren(device, new ObjectIdentity(shared.getID()), browsed);
        assertEquals("b.mp4,Sub", titles());
        // Searches from the root for video items sorted ascending by title; b.mp4 sorts before
        // d.mp4, so the first node's res serves b.mp4's ten bytes.
        player.queryMediaContent(device, new RootIdentity(), 0, 0,
                "upnp:class derivedfrom \"object.item.videoItem\"", null, "+dc:title",
                (SearchResponse response, int code) -> results.add(response.getResult()));
        String url = didl().getContentNode(0).getPropertyValue("res");
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("0123456789", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        // the MediaStore policy replaces the folders; applying it twice is one change
        server.setContentDirectoryPolicy(ContentDirectoryPolicy.MediaStore);
        server.setContentDirectoryPolicy(ContentDirectoryPolicy.MediaStore);
        player.browseRootChildren(device, browsed);
        // Under MediaStore the shared folder no longer appears at the root; switching back to
        // CustomDirectory leaves Share as its only child.
        assertFalse(titles().contains("Share"));
        server.setContentDirectoryPolicy(ContentDirectoryPolicy.CustomDirectory);
        player.browseRootChildren(device, browsed);
        assertEquals("Share", titles());

        // an unknown object fails with -1; an unknown device answers at once without a request
        player.browseDirectChildren(device, new ObjectIdentity("99"), browsed);
        // Polls with a timeout because this browse goes to the server and fails there.
        assertEquals(-1, results.poll(5, SECONDS));
        player.browseRootChildren(new DeviceItem("uuid:none"), browsed);
        // Polls without a timeout: for the unknown UDN the callback has already run when
        // browseRootChildren returns.
        assertEquals(-1, results.poll());

        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // Records only the variable name of each event.
        player.addEventListener((sid, seq, name, value) -> events.add(name));
        Service contentDirectory = device.getService(ServiceType.ContentDirectory.getId());
        player.subscribe(contentDirectory, 60);
        // Any first event within five seconds is enough; which variable it names is not checked.
        assertTrue(events.poll(5, SECONDS) != null);
        assertTrue(player.isSubscribed(contentDirectory));
    }
}
