package com.dortenia.mediacenter.dlna.dmt;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.dortenia.mediacenter.core.dlna.AsyncTaskCallback;
import com.dortenia.mediacenter.core.dlna.DLNAContext;
import com.dortenia.mediacenter.core.dlna.LocalDeviceConfiguration;
import com.dortenia.mediacenter.core.dlna.LocalResourceConfiguration;
import com.dortenia.mediacenter.core.dlna.handler.ResourceRequestHandler;
import com.dortenia.mediacenter.core.dlna.handler.UploadRequestHandler;
import com.dortenia.mediacenter.core.dlna.media.MediaParser;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.ContentDirectory;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.dlna.dmd.impl.DigitalMediaDownloaderImpl;
import com.dortenia.mediacenter.dlna.dmp.impl.DigitalMediaPlayerImpl;
import com.dortenia.mediacenter.dlna.dmp.model.ContainerItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItem;
import com.dortenia.mediacenter.dlna.dmp.model.ContentItemList;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.dmp.model.ObjectIdentity;
import com.dortenia.mediacenter.dlna.dms.impl.DigitalMediaServerImpl;
import com.dortenia.mediacenter.dlna.dmt.impl.DigitalMediaTransferImpl;
import com.dortenia.mediacenter.dlna.dmt.model.TransferItem;
import com.dortenia.mediacenter.dlna.dmt.model.TransferStatus;
import com.dortenia.mediacenter.dlna.dmu.impl.DigitalMediaUploaderImpl;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two DMS on 127.0.0.1; the transfer queue downloads from them, uploads and copies to them, and makes folders. */
@RunWith(RobolectricTestRunner.class)
public class DigitalMediaTransferTest {
    private static final int MB = 1 << 20;
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Concurrent because discovery callbacks add to it while setUp polls its size.
     */
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    private final DigitalMediaServerImpl[] servers = new DigitalMediaServerImpl[2];
    private DigitalMediaPlayerImpl player;
    private DigitalMediaTransferImpl transfer;
    private final DigitalMediaDownloaderImpl downloader = new DigitalMediaDownloaderImpl();
    private final DigitalMediaUploaderImpl uploader = new DigitalMediaUploaderImpl();
    private File shareA, shareB, dest;
    /**
     * One "title success" line per finished transfer; tests poll it to wait for a transfer's end.
     */
    private final BlockingQueue<String> stops = new LinkedBlockingQueue<String>();
    /**
     * One "title status transferred/size" line per progress callback, written from the transfer
     * side and read by the test.
     */
    private final List<String> updates = new CopyOnWriteArrayList<String>();
    /**
     * onStart refuses the transfer whose title equals this value.
     */
    private volatile String veto = "";
    /**
     * Once a transferring item has reached this many bytes, the listener stops it. It then resets
     * the value to Long.MAX_VALUE, so a continue or retry runs to its end.
     */
    private volatile long stopAt = Long.MAX_VALUE;

    @Before
    public void setUp() throws Exception {
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        final LocalResourceConfiguration configuration = new LocalResourceConfiguration();
        configuration.setUploadSavePath(folder.newFolder("Upload").getPath());
        DLNAContext context = new DLNAContext() {
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public LocalResourceConfiguration getLocalResourceConfiguration() { return configuration; }
        };
        // Each server gets its own parent folder, but both shared folders are named Share, which
        // item() depends on.
        shareA = new File(folder.newFolder("A"), "Share");
        shareB = new File(folder.newFolder("B"), "Share");
        dest = new File(folder.getRoot(), "Downloads");
        for (int i = 0; i < 2; i++) {
            (i == 0 ? shareA : shareB).mkdir();
            servers[i] = new DigitalMediaServerImpl(context);
            LocalDeviceConfiguration device = new LocalDeviceConfiguration();
            device.setFriendlyName(i == 0 ? "A" : "B");
            servers[i].setDeviceConfiguration(device);
            HttpRequestHandlerResolver resolver = new HttpRequestHandlerResolver();
            // The trailing "*" routes every path under the export and import URIs to the download
            // and upload handlers.
            resolver.register(ContentDirectory.CONTENT_EXPORT_URI + "*", new ResourceRequestHandler());
            resolver.register(ContentDirectory.CONTENT_IMPORT_URI + "*", new UploadRequestHandler());
            servers[i].setHandlerResolver(resolver);
            assertTrue(servers[i].start());
            assertTrue(servers[i].addShareDirectory(i == 0 ? shareA : shareB));
        }
        player = new DigitalMediaPlayerImpl(context);
        player.setHandlerResolver(new HttpRequestHandlerResolver());
        player.addDeviceChangeListener(new DeviceChangeListener() {
            public void deviceAdded(Device device) { devices.put(device.getFriendlyName(), device); }
            public void deviceRemoved(Device device) { }
        });
        assertTrue(player.start());
        // Then waits up to 100 * 50 ms = 5 s for both servers to be found.
        player.search("urn:schemas-upnp-org:device:MediaServer:1", 1);
        for (int i = 0; i < 100 && devices.size() < 2; i++) {
            Thread.sleep(50);
        }

        transfer = new DigitalMediaTransferImpl(context);
        transfer.start();
        transfer.setTransferListener(new ITransferListener() {
            public boolean onStart(TransferItem item, boolean exists) { return !veto.equals(item.getTitle()); }
            public void onUpdate(TransferItem item) {
                updates.add(item.getTitle() + " " + item.getTransferStatus() + " " + item.getTransferSize() + "/" + item.getFileSize());
                // The reset comes before stopTransfer, so updates that follow the stop don't try
                // to stop the item again.
                if (item.getTransferStatus() == TransferStatus.TRANSFERING && item.getTransferSize() >= stopAt) {
                    stopAt = Long.MAX_VALUE;
                    transfer.stopTransfer(item.getId());
                }
            }
            public void onStop(TransferItem item, boolean success) { stops.add(item.getTitle() + " " + success); }
        });
        // Both feed the same queue, so queryTransferList covers downloads and uploads together.
        downloader.setDigitalMediaTransfer(transfer);
        uploader.setDigitalMediaTransfer(transfer);
        uploader.start();
    }

    @After
    public void tearDown() {
        uploader.stop();
        transfer.stop();
        player.stop();
        servers[0].stop();
        servers[1].stop();
    }

    private static byte[] write(File file, int size) throws Exception {
        byte[] data = new byte[size];
        // The random generator is seeded with the size, so the same size always writes the same
        // bytes. The bytes are returned to compare against the copy.
        new Random(size).nextBytes(data);
        Files.write(file.toPath(), data);
        return data;
    }

    /** The item of that title in the server's shared folder; the folder itself for "Share". */
    private ContentItem item(String server, String title) throws Exception {
        final BlockingQueue<ContentItemList> browsed = new LinkedBlockingQueue<ContentItemList>();
        // The parsed result is added to the queue from the callback. Only the first root child is
        // used, which is the shared folder.
        player.browseRootChildren(devices.get(server), (response, code) -> browsed.add(MediaParser.parseResult(response.getResult())));
        ContentItem share = browsed.poll(5, SECONDS).get(0);
        if ("Share".equals(title)) {
            return share;
        }
        // The same queue is reused, because the earlier result has already been taken from it.
        player.browseDirectChildren(devices.get(server), share.getId(), (response, code) -> browsed.add(MediaParser.parseResult(response.getResult())));
        for (ContentItem item : browsed.poll(5, SECONDS)) {
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        throw new AssertionError(title);
    }

    /** Title=status of each item, by title. */
    private static Map<String, TransferStatus> states(List<TransferItem> items) {
        // A TreeMap orders by title, so toString() is stable; if two items share a title, the last
        // one wins.
        Map<String, TransferStatus> states = new TreeMap<String, TransferStatus>();
        for (TransferItem item : items) {
            states.put(item.getTitle(), item.getTransferStatus());
        }
        return states;
    }

    private int id(String title) {
        // Returns the id of the first item with that title.
        for (TransferItem item : transfer.queryTransferList()) {
            if (title.equals(item.getTitle())) {
                return item.getId();
            }
        }
        throw new AssertionError(title);
    }

    /** A plain HTTP server on 127.0.0.1: /chunked* sends the data chunked from a Range's start (206), any other path all of it with its length (200), whatever the Range. */
    private static HttpServer serve(final byte[] data) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            boolean chunked = exchange.getRequestURI().getPath().startsWith("/chunked");
            // Keeps only the digits of the Range header, which suits an open range:
            // "bytes=2097152-" gives 2097152.
            int from = chunked && range != null ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            try (OutputStream out = exchange.getResponseBody()) {
                // A length of 0 makes HttpServer send a chunked body. 206 is only sent for a
                // chunked path with a Range; any other path ignores the Range and sends all of the
                // data with 200.
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, chunked ? 0 : data.length);
                out.write(data, from, data.length - from);
            } catch (IOException stopped) {
            }
        });
        server.start();
        return server;
    }

    private static <T> AsyncTaskCallback<T> into(final BlockingQueue<Object> results) {
        // A BlockingQueue rejects null, so a null result is stored as the string "null".
        return (result, code) -> results.add(result == null ? "null" : result);
    }

    @Test
    public void downloadIsStoppedAndResumedByRangeAndAFailedOneRetriedAndDeleted() throws Exception {
        byte[] clip = write(new File(shareA, "clip.mp4"), 4 * MB);
        // The listener stops this 4 MB download once 2 MB has arrived.
        stopAt = 2 * MB;
        assertTrue(downloader.download((MediaItem) item("A", "clip.mp4"), dest));
        // A stopped download ends with success false and status FAILED, keeping what it has
        // already saved.
        assertEquals("clip.mp4 false", stops.poll(10, SECONDS));
        TransferItem stopped = transfer.queryDownloadList().get(0);
        assertEquals(TransferStatus.FAILED, stopped.getTransferStatus());
        long saved = stopped.getTransferSize();
        assertTrue(saved >= 2 * MB && saved < 4 * MB);

        updates.clear();
        assertTrue(transfer.continueTransfer(stopped.getId()));
        assertEquals("clip.mp4 true", stops.poll(10, SECONDS));
        assertArrayEquals(clip, Files.readAllBytes(new File(dest, "clip.mp4").toPath()));
        // the first progress after the continue counts on from the saved size: the rest came by Range
        assertEquals("clip.mp4 CONTINUE " + saved + "/" + 4 * MB, updates.get(0));
        String first = updates.get(1);
        // Splitting "clip.mp4 TRANSFERING n/m" on space or slash puts the transferred size n at
        // index 2.
        assertTrue(first, first.startsWith("clip.mp4 TRANSFERING ") && Long.parseLong(first.split("[ /]")[2]) > saved);

        // a source gone from the server fails, fails again on a retry, and is deleted
        File gone = new File(shareA, "gone.mp4");
        write(gone, 10);
        MediaItem goneItem = (MediaItem) item("A", "gone.mp4");
        // The item is browsed before its file is deleted, so its URL is known but no longer
        // served.
        gone.delete();
        // The overload that takes the destination as a path string.
        assertTrue(downloader.download(goneItem, dest.getPath()));
        assertEquals("gone.mp4 false", stops.poll(10, SECONDS));
        int id = id("gone.mp4");
        assertEquals(TransferStatus.FAILED, states(transfer.queryTransferList()).get("gone.mp4"));
        assertTrue(transfer.retryTransfer(id));
        assertEquals("gone.mp4 false", stops.poll(10, SECONDS));
        assertTrue(transfer.deleteTransfer(id));
        // Only clip.mp4 is left after gone.mp4 is deleted.
        assertEquals("{clip.mp4=SUCCESSED}", states(transfer.queryTransferList()).toString());

        // what the downloader refuses never reaches the queue
        assertFalse(downloader.download((MediaItem) null, dest));
        // An empty URL is refused as well.
        assertFalse(downloader.download("", new File(dest, "x")));
        assertEquals(1, transfer.queryTransferList().size());
    }

    @Test
    public void localFileIsUploadedIntoAServerFolderAndAnItemCopiedToAnotherServer() throws Exception {
        File song = new File(folder.getRoot(), "song.mp3");
        byte[] data = write(song, 2 * MB);
        ContainerItem shareOfA = (ContainerItem) item("A", "Share");
        BlockingQueue<Object> queued = new LinkedBlockingQueue<Object>();
        // The callback gets true once the upload is queued.
        uploader.upload(song, shareOfA, devices.get("A"), into(queued));
        assertEquals(true, queued.poll(5, SECONDS));
        assertEquals("song.mp3 true", stops.poll(10, SECONDS));
        // The uploaded file lands in A's shared folder itself.
        assertArrayEquals(data, Files.readAllBytes(new File(shareA, "song.mp3").toPath()));
        // The first progress report comes at 3 * MB / 2 = 1572864 bytes of 2097152, and the next
        // one is the final report.
        assertEquals("song.mp3 TRANSFERING " + 3 * MB / 2 + "/" + 2 * MB, updates.get(0));
        assertEquals("song.mp3 SUCCESSED " + 2 * MB + "/" + 2 * MB, updates.get(1));

        byte[] clip = write(new File(shareB, "clip.mp4"), MB);
        // An item browsed on B is copied into A's shared folder.
        uploader.upload((MediaItem) item("B", "clip.mp4"), shareOfA, devices.get("A"), into(queued));
        assertEquals(true, queued.poll(5, SECONDS));
        assertEquals("clip.mp4 true", stops.poll(10, SECONDS));
        assertArrayEquals(clip, Files.readAllBytes(new File(shareA, "clip.mp4").toPath()));
        assertEquals("{clip.mp4=SUCCESSED, song.mp3=SUCCESSED}", states(transfer.queryUploadList()).toString());

        // no item URL, a missing folder or a response without an import URI: nothing is queued
        uploader.upload(new MediaItem(), shareOfA, devices.get("A"), into(queued));
        // Refused uploads answer the callback with false.
        assertEquals(false, queued.poll(5, SECONDS));
        ContainerItem missing = new ContainerItem();
        missing.setId(new ObjectIdentity("99"));
        uploader.upload(song, missing, devices.get("A"), into(queued));
        assertEquals(false, queued.poll(5, SECONDS));
        // A CreateObjectResponse with no import URI is refused.
        assertFalse(uploader.enqueueUpload(song, devices.get("A"), new CreateObjectResponse()));
        // Still only the two uploads above.
        assertEquals(2, transfer.queryTransferList().size());
    }

    @Test
    public void folderIsCreatedOnAServer() throws Exception {
        BlockingQueue<Object> created = new LinkedBlockingQueue<Object>();
        // The callback gets the created container.
        uploader.createContainer("Albums", (ContainerItem) item("A", "Share"), devices.get("A"), into(created));
        ContainerItem albums = (ContainerItem) created.poll(5, SECONDS);
        assertEquals("Albums", albums.getTitle());
        assertTrue(new File(shareA, "Albums").isDirectory());
        // The new container's id matches the one a later browse returns.
        assertEquals(albums.getId().getId(), item("A", "Albums").getId().getId());

        // a missing parent folder, or no title at all, makes none
        ContainerItem missing = new ContainerItem();
        missing.setId(new ObjectIdentity("99"));
        uploader.createContainer("Other", missing, devices.get("A"), into(created));
        // The callback got null for a parent that does not exist.
        assertEquals("null", created.poll(5, SECONDS));
        uploader.createContainer(null, devices.get("A"), into(created));
        // Polled without waiting, so the callback must already have run before createContainer
        // returned.
        assertEquals("null", created.poll());
    }

    @Test
    public void aVetoedDownloadLetsTheQueueGoOnAndARetriedPartialOneStartsOver() throws Exception {
        write(new File(shareA, "vetoed.mp4"), 10);
        File big = new File(shareA, "big.mp4");
        write(big, 4 * MB);
        veto = "vetoed.mp4";
        stopAt = 2 * MB;
        // vetoed.mp4 is queued first. The listener refuses it and the queue goes on to big.mp4,
        // which is stopped at 2 MB.
        downloader.download((MediaItem) item("A", "vetoed.mp4"), dest);
        downloader.download((MediaItem) item("A", "big.mp4"), dest);
        assertEquals("vetoed.mp4 false", stops.poll(10, SECONDS));
        assertEquals("big.mp4 false", stops.poll(10, SECONDS));
        assertEquals("{big.mp4=FAILED, vetoed.mp4=FAILED}", states(transfer.queryTransferList()).toString());

        // the source is now shorter than the part already there: the retry must not keep its tail
        byte[] shorter = write(big, MB);
        // The retry starts over: the file must equal the new 1 MB data, with no leftover bytes
        // from the earlier 2 MB part.
        assertTrue(transfer.retryTransfer(id("big.mp4")));
        assertEquals("big.mp4 true", stops.poll(10, SECONDS));
        assertArrayEquals(shorter, Files.readAllBytes(new File(dest, "big.mp4").toPath()));
    }

    @Test
    public void aChunkedBodyIsReadToItsEndAndResumedAndAResumeAnsweredWithTheWholeBodyFails() throws Exception {
        byte[] data = write(folder.newFile("data"), 4 * MB);
        HttpServer server = serve(data);
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            // a chunked body of unknown length, stopped and continued by Range
            stopAt = 2 * MB;
            // Downloads a URL straight through the queue. The body is chunked, so its length is
            // unknown while it arrives.
            assertTrue(transfer.download(host + "chunked.bin", new File(dest, "chunked.bin")));
            assertEquals("chunked.bin false", stops.poll(10, SECONDS));
            updates.clear();
            // The continue sends a Range, and this path answers it with 206 and the data from that
            // offset.
            assertTrue(transfer.continueTransfer(id("chunked.bin")));
            assertEquals("chunked.bin true", stops.poll(10, SECONDS));
            assertArrayEquals(data, Files.readAllBytes(new File(dest, "chunked.bin").toPath()));
            // Once the body has ended, the last update reports the full 4 MB as both the
            // transferred size and the file size.
            assertEquals("chunked.bin SUCCESSED " + 4 * MB + "/" + 4 * MB, updates.get(updates.size() - 1));

            // a server that ignores the Range: the whole body must not land at the saved offset
            stopAt = 2 * MB;
            // This path ignores the Range and always answers 200 with the whole body.
            assertTrue(transfer.download(host + "whole.bin", new File(dest, "whole.bin")));
            assertEquals("whole.bin false", stops.poll(10, SECONDS));
            assertTrue(transfer.continueTransfer(id("whole.bin")));
            // The continue gets the whole body back instead of the rest, and fails.
            assertEquals("whole.bin false", stops.poll(10, SECONDS));
            // A retry starts from zero, so the whole body is right this time.
            assertTrue(transfer.retryTransfer(id("whole.bin")));
            assertEquals("whole.bin true", stops.poll(10, SECONDS));
            assertArrayEquals(data, Files.readAllBytes(new File(dest, "whole.bin").toPath()));
        } finally {
            // Stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
