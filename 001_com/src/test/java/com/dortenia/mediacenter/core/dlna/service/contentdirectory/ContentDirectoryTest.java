package com.dortenia.mediacenter.core.dlna.service.contentdirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.LocalResourceConfiguration;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.handler.ResourceRequestHandler;
import com.dortenia.mediacenter.core.dlna.handler.UploadRequestHandler;
import com.dortenia.mediacenter.core.dlna.service.SimpleServiceControlRegister;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.ContentNode;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.dlna.dms.MediaServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

/** A media server on 127.0.0.1 sharing a folder: Browse, Search, CreateObject, Import/ExportResource, DestroyObject, resources. */
@RunWith(RobolectricTestRunner.class)
public class ContentDirectoryTest {
    /**
     * The service type string, used both to look up the service and to fetch its control object.
     */
    private static final String CDS = ServiceType.ContentDirectory.getId();
    /**
     * JUnit gives each test a new temporary folder and deletes it afterwards, so Share and Upload
     * start empty each time.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaServer server;
    private File share;

    @Before
    public void setUp() throws Exception {
        // Binds port 0 to find a free UDP port, releases it, and stores it before the server
        // starts.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        share = folder.newFolder("Share");
        // File contents have known lengths: b.mp4 has ten bytes for the range checks, notes.xyz
        // has an unusual extension, and Sub holds d.mp4 for the search below the top level.
        write(new File(share, "b.mp4"), "0123456789");
        write(new File(share, "a.mp3"), "abc");
        write(new File(share, "c.jpg"), "jpg");
        write(new File(share, "notes.xyz"), "?");
        new File(share, "Sub").mkdir();
        write(new File(share, "Sub/d.mp4"), "d");
        final LocalResourceConfiguration configuration = new LocalResourceConfiguration();
        // Kept apart from Share. The configuration is returned by the DLNAContext below.
        configuration.setUploadSavePath(folder.newFolder("Upload").getPath());
        server = new MediaServer();
        server.setDLNAContext(new DLNAContext() {
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            public LocalResourceConfiguration getLocalResourceConfiguration() {
                return configuration;
            }
        });
        // register returns the register itself, so the call can be chained.
        server.setServiceControlResolver(new SimpleServiceControlRegister().register());
        HttpRequestHandlerResolver resolver = new HttpRequestHandlerResolver();
        // The trailing * lets URLs with a query string such as ?id=... reach these handlers.
        resolver.register(ContentDirectory.CONTENT_EXPORT_URI + "*", new ResourceRequestHandler());
        resolver.register(ContentDirectory.CONTENT_IMPORT_URI + "*", new UploadRequestHandler());
        server.setHandlerResolver(resolver);
        assertTrue(server.start());
        // The share is added only after start, through the ContentDirectory control object of the
        // running server.
        assertTrue(((ContentDirectory) server.getServiceControl(CDS)).addShareDirectory(share));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** The action posted with its input arguments (name, value, ...); its UPnP error code unless ok. */
    private Action post(boolean ok, int error, String name, String... arguments) {
        // Arguments come in name, value pairs, so the loop steps by two and an odd count would run
        // past the array. The outcome of post must equal ok, and the status code is checked only
        // on failure. The Action is returned so callers can read its out arguments.
        Action action = new Action(server.getService(CDS).getAction(name));
        for (int i = 0; i < arguments.length; i += 2) {
            action.setArgumentValue(arguments[i], arguments[i + 1]);
        }
        assertEquals(ok, new ActionRequest().post(action, false));
        if (!ok) {
            assertEquals(error, action.getStatusCode());
        }
        return action;
    }

    /**
     * The Filter is always "*"; callers choose the object, flag, page and sort.
     */
    private Action browse(String id, String flag, String start, String count, String sort) {
        return post(true, 0, "Browse", "ObjectID", id, "BrowseFlag", flag, "Filter", "*", "StartingIndex", start,
                "RequestedCount", count, "SortCriteria", sort);
    }

    /**
     * Formats a reply as its returned titles joined by commas, then " of " and TotalMatches; for
     * example "c.jpg,b.mp4 of 4" means two titles were returned from four matches.
     */
    private static String titles(Action action) {
        DIDLLite didlLite = new DIDLLite(action.getArgumentValue("Result"));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < didlLite.getNContentNodes(); i++) {
            titles.append(i == 0 ? "" : ",").append(didlLite.getContentNode(i).getTitle());
        }
        return titles + " of " + action.getArgumentValue("TotalMatches");
    }

    /**
     * Browses every child of the share (start 0, count 0) and returns the one with the given
     * title; otherwise it fails with that title as the message.
     */
    private ContentNode shared(String title) {
        DIDLLite children = new DIDLLite(browse(shareId(), "BrowseDirectChildren", "0", "0", "").getArgumentValue("Result"));
        for (int i = 0; i < children.getNContentNodes(); i++) {
            if (title.equals(children.getContentNode(i).getTitle())) {
                return children.getContentNode(i);
            }
        }
        throw new AssertionError(title);
    }

    private String shareId() {
        // Takes the first child of root "0"; the first test shows the share is the only one.
        return new DIDLLite(browse("0", "BrowseDirectChildren", "0", "0", "").getArgumentValue("Result")).getContentNode(0).getID();
    }

    @Test
    public void sharedFolderIsBrowsedAsPagesSortedAndSearched() {
        // The root has exactly one child, the share.
        assertEquals("Share of 1", titles(browse("0", "BrowseDirectChildren", "0", "0", "")));
        // Share holds five entries on disk, but four are counted. Sorted by title in descending
        // order, StartingIndex 1 skips the first entry and RequestedCount 2 takes the next two.
        Action page = browse(shareId(), "BrowseDirectChildren", "1", "2", "-dc:title");
        assertEquals("c.jpg,b.mp4 of 4", titles(page));
        // NumberReturned is the size of the page, while TotalMatches above is the count of the
        // whole listing.
        assertEquals("2", page.getArgumentValue("NumberReturned"));
        assertEquals("object.item.videoItem", shared("b.mp4").getUPnPClass());
        // BrowseMetadata on the share returns the share itself, whose childCount agrees with the
        // four matches counted above.
        ContentNode metadata = new DIDLLite(browse(shareId(), "BrowseMetadata", "0", "1", "").getArgumentValue("Result")).getContentNode(0);
        assertEquals("4", metadata.getAttribute("childCount").getValue());

        // The search starts at the root and reaches Sub, finding b.mp4 and d.mp4. It sorts them
        // ascending by title.
        assertEquals("b.mp4,d.mp4 of 2", titles(post(true, 0, "Search", "ContainerID", "0", "SearchCriteria",
                "upnp:class derivedfrom \"object.item.videoItem\"", "Filter", "*", "StartingIndex", "0",
                "RequestedCount", "0", "SortCriteria", "+dc:title")));

        // An unknown object ID gives 701. Filter and SortCriteria are left out.
        post(false, 701, "Browse", "ObjectID", "99", "BrowseFlag", "BrowseMetadata", "StartingIndex", "0", "RequestedCount", "0");
        // A sort key without a + or - prefix is rejected with 709.
        post(false, 709, "Browse", "ObjectID", "0", "BrowseFlag", "BrowseDirectChildren", "StartingIndex", "0",
                "RequestedCount", "0", "SortCriteria", "dc:title");
        // This search criterion is rejected with 708.
        post(false, 708, "Search", "ContainerID", "0", "SearchCriteria", "dc:title ~ x", "StartingIndex", "0", "RequestedCount", "0");
    }

    /**
     * Only sets up the connection; HttpURLConnection sends the request when a response is first
     * read. Headers come as name, value pairs.
     */
    private HttpURLConnection get(String url, String... headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        return connection;
    }

    private static String body(HttpURLConnection connection) throws Exception {
        // Reads the whole body as one string and closes the stream.
        try (InputStream in = connection.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void resourceIsServedWholeAndByRangeWithItsDlnaHeaders() throws Exception {
        String url = shared("b.mp4").getPropertyValue("res");
        // Asking for contentFeatures makes the reply carry a contentFeatures.dlna.org header. The
        // transfer mode sent is echoed back.
        HttpURLConnection whole = get(url, "getcontentFeatures.dlna.org", "1", "transferMode.dlna.org", "Streaming");
        assertEquals(200, whole.getResponseCode());
        assertEquals("0123456789", body(whole));
        assertEquals("video/mp4", whole.getContentType());
        assertEquals("*", whole.getHeaderField("contentFeatures.dlna.org"));
        assertEquals("Streaming", whole.getHeaderField("transferMode.dlna.org"));

        // Byte ranges are inclusive: 2-5 covers four bytes, "2345", and Content-Range gives the
        // file's total of 10 bytes.
        HttpURLConnection part = get(url, "Range", "bytes=2-5");
        assertEquals(206, part.getResponseCode());
        assertEquals("2345", body(part));
        assertEquals("bytes 2-5/10", part.getHeaderField("Content-Range"));

        // A range starting past the ten-byte file gives 416.
        assertEquals(416, get(url, "Range", "bytes=20-").getResponseCode());
        // Asking for the Interactive transfer mode on this video gives 406.
        assertEquals(406, get(url, "transferMode.dlna.org", "Interactive").getResponseCode());
        // Replacing the id in the query with an unknown one gives 400, not 404.
        assertEquals(400, get(url.replaceAll("id=\\w+", "id=99")).getResponseCode());
    }

    @Test
    public void createdObjectIsImportedThenDestroyed() throws Exception {
        // The item has an empty id and parentID and a res with a protocolInfo but no URL; the
        // server fills these in on creation.
        String elements = "<DIDL-Lite><item id=\"\" parentID=\"\" restricted=\"0\"><dc:title>copy</dc:title>"
                + "<upnp:class>object.item.videoItem</upnp:class><res protocolInfo=\"http-get:*:video/mp4:*\"></res></item></DIDL-Lite>";
        // An unknown container gives 710.
        post(false, 710, "CreateObject", "ContainerID", "99", "Elements", elements);
        // DLNA.ORG_AnyContainer lets the server choose where the object goes.
        Action created = post(true, 0, "CreateObject", "ContainerID", "DLNA.ORG_AnyContainer", "Elements", elements);
        String id = created.getArgumentValue("ObjectID");
        ContentNode node = new DIDLLite(created.getArgumentValue("Result")).getContentNode(0);
        // The title "copy" has an extension added from the video/mp4 protocolInfo.
        assertEquals("copy.mp4", node.getTitle());
        String importUri = node.getPropertyAttribureValue("res", "importUri");
        // The import URI ends with the new ObjectID, which is how an upload is matched to its
        // object.
        assertTrue(importUri, importUri.endsWith(ContentDirectory.CONTENT_IMPORT_URI + "?id=" + id));

        // The server pulls b.mp4 from its own export URL into the new object's import URI.
        post(true, 0, "ImportResource", "SourceURI", shared("b.mp4").getPropertyValue("res"), "DestinationURI", importUri);
        // Waits up to 100 × 50 ms for COMPLETED without asserting; the body check below fails if
        // the copy did not arrive.
        for (int i = 0; i < 100 && !"COMPLETED".equals(server.getService(CDS).getStateVariable("A_ARG_TYPE_TransferStatus").getValue()); i++) {
            Thread.sleep(50);
        }
        // b.mp4's URL with its id swapped for the new object's id, which is where the copy is
        // served.
        String served = shared("b.mp4").getPropertyValue("res").replaceAll("id=\\w+", "id=" + id);
        assertEquals("0123456789", body(get(served)));

        // The first destroy succeeds and the second gets 701. After that, the copy's URL answers
        // 400.
        post(true, 0, "DestroyObject", "ObjectID", id);
        post(false, 701, "DestroyObject", "ObjectID", id);
        assertEquals(400, get(served).getResponseCode());
    }

    @Test
    public void createObjectKeepsAKnownExtensionAndRefusesASizeThatIsNoNumber() {
        String clip = "<DIDL-Lite><item id=\"\" parentID=\"\" restricted=\"0\"><dc:title>clip.mp4</dc:title><upnp:class>"
                + "object.item.videoItem</upnp:class><res protocolInfo=\"http-get:*:video/mp4:*\" size=\"%s\"></res></item></DIDL-Lite>";
        // A title that already ends in .mp4 is kept as given and gets no second extension.
        Action created = post(true, 0, "CreateObject", "ContainerID", "DLNA.ORG_AnyContainer", "Elements", String.format(clip, "10"));
        assertEquals("clip.mp4", new DIDLLite(created.getArgumentValue("Result")).getContentNode(0).getTitle());
        // A size attribute that is not a number gives 712.
        post(false, 712, "CreateObject", "ContainerID", "DLNA.ORG_AnyContainer", "Elements", String.format(clip, "10 bytes"));
    }

    private String state(String name) {
        return server.getService(CDS).getStateVariable(name).getValue();
    }

    /** The transfer status once it is the one expected, or after 5 s. */
    private String awaitState(String name, String value) throws Exception {
        // Polls every 50 ms for up to 5 s. If the wait times out it returns the last value read,
        // so the caller's assertEquals reports the actual state.
        for (int i = 0; i < 100 && !value.equals(state(name)); i++) {
            Thread.sleep(50);
        }
        return state(name);
    }

    /** The export URL of b.mp4 on a source that answers with the parts put in the queue, up to an empty one. */
    private String source(final BlockingQueue<String> parts) throws Exception {
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket listener = socket; Socket client = listener.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // Skips the request line and headers up to the blank line; the path asked for is
                // never looked at.
                while (!request.readLine().isEmpty()) {
                }
                OutputStream out = client.getOutputStream();
                // take blocks until the test adds the next part, so the test decides when each
                // piece is sent. An empty string ends the reply and closes the connection.
                for (String part = parts.take(); !part.isEmpty(); part = parts.take()) {
                    out.write(part.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (Exception e) {
            }
        }).start();
        // The path and the id only give the URL the shape of an export URL; this source answers
        // any request the same way.
        return "http://127.0.0.1:" + socket.getLocalPort() + ContentDirectory.CONTENT_EXPORT_URI + "?id=" + shared("b.mp4").getID();
    }

    @Test
    public void transfersEndAsCompletedOnlyWhenTheWholeResourceArrived() throws Exception {
        // With no transfer running, ID 5 gives 717.
        post(false, 717, "StopTransferResource", "TransferID", "5");
        // The size of 10 matches the ten bytes of b.mp4.
        String elements = "<DIDL-Lite><item id=\"\" parentID=\"\" restricted=\"0\"><dc:title>copy</dc:title><upnp:class>"
                + "object.item.videoItem</upnp:class><res protocolInfo=\"http-get:*:video/mp4:*\" size=\"10\"></res></item></DIDL-Lite>";
        Action created = post(true, 0, "CreateObject", "ContainerID", "DLNA.ORG_AnyContainer", "Elements", elements);
        String importUri = new DIDLLite(created.getArgumentValue("Result")).getContentNode(0).getPropertyAttribureValue("res", "importUri");
        String served = shared("b.mp4").getPropertyValue("res").replaceAll("id=\\w+", "id=" + created.getArgumentValue("ObjectID"));
        String unreachable = "http://127.0.0.1:1" + ContentDirectory.CONTENT_EXPORT_URI + "?id=" + shared("b.mp4").getID();

        post(true, 0, "ExportResource", "SourceURI", unreachable, "DestinationURI", importUri);
        assertEquals("ERROR", awaitState("A_ARG_TYPE_TransferStatus", "ERROR"));
        // A failed transfer is also removed from TransferIDs.
        assertEquals("", awaitState("TransferIDs", ""));

        // a source without a Content-Length
        BlockingQueue<String> parts = new LinkedBlockingQueue<String>();
        // With no Content-Length, the end of the body is known only when the source closes the
        // connection after the empty part. All ten bytes must still count as a complete transfer.
        parts.add("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n0123456789");
        parts.add("");
        post(true, 0, "ExportResource", "SourceURI", source(parts), "DestinationURI", importUri);
        assertEquals("COMPLETED", awaitState("A_ARG_TYPE_TransferStatus", "COMPLETED"));
        assertEquals("0123456789", body(get(served)));

        // Pulling from the unreachable source fails the same way as pushing from it.
        post(true, 0, "ImportResource", "SourceURI", unreachable, "DestinationURI", importUri);
        assertEquals("ERROR", awaitState("A_ARG_TYPE_TransferStatus", "ERROR"));
        assertEquals("", awaitState("TransferIDs", ""));

        // a destination that refuses the resource
        post(true, 0, "ExportResource", "SourceURI", shared("b.mp4").getPropertyValue("res"), "DestinationURI",
                importUri.replaceAll("id=\\w+", "id=99"));
        // The destination here has id 99. TransferIDs is awaited first, and the status is read
        // once afterwards.
        assertEquals("", awaitState("TransferIDs", ""));
        assertEquals("ERROR", state("A_ARG_TYPE_TransferStatus"));

        // stopped after the first part, the rest arriving later
        parts.add("HTTP/1.1 200 OK\r\nContent-Length: 10\r\nConnection: close\r\n\r\n01234");
        String transferId = post(true, 0, "ExportResource", "SourceURI", source(parts), "DestinationURI", importUri)
                .getArgumentValue("TransferID");
        assertEquals("5", awaitState("A_ARG_TYPE_TransferLength", "5"));
        // The TransferID returned by ExportResource is the one stopped.
        post(true, 0, "StopTransferResource", "TransferID", transferId);
        // The remaining bytes and the empty part let the source finish and close. The status must
        // stay STOPPED even though the data then arrives.
        parts.add("56789");
        parts.add("");
        assertEquals("", awaitState("TransferIDs", ""));
        assertEquals("STOPPED", state("A_ARG_TYPE_TransferStatus"));
    }
}
