/*
 * Runs the control point and a DLNA device for real over loopback. Before each test a free UDP
 * port is found and stored in the SSDP port property. After each test whatever was started is
 * stopped. The first test registers files and fetches them over the control point's HTTP server,
 * checking content type, byte ranges, HEAD and eviction. The second test builds a renderer
 * description and starts a device from it, then loads that description back over HTTP. It then
 * subscribes to the device's RenderingControl events in NMPR mode, long enough that the
 * subscription has to be renewed.
 */
package com.dortenia.mediacenter.core.dlna;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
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

/** The control point serves local files; a DLNA device on 127.0.0.1 describes its services from the templates. */
@RunWith(RobolectricTestRunner.class)
public class DLNAControlpointTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private final DLNAControlpoint controlpoint = new DLNAControlpoint();
    private DLNADevice device;

    @Before
    public void setUp() throws Exception {
        // Binding to port 0 lets the system pick an unused port; the socket closes when the try
        // block ends, so the port is free again when the code under test opens it.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
    }

    @After
    public void tearDown() {
        controlpoint.stop();
        // The first test never creates a device, so the field can still be null.
        if (device != null) {
            device.stop();
        }
    }

    /**
     * A fixed-value resource; a null mime is allowed and is what the test passes for id "b".
     */
    private static DLNAControlpoint.LocalResource resource(final String id, final File file, final String mime) {
        return new DLNAControlpoint.LocalResource() {
            public String getID() { return id; }
            public File getFile() { return file; }
            public String getMimeType() { return mime; }
        };
    }

    private HTTPResponse get(String method, String path, String range) {
        HTTPRequest request = new HTTPRequest();
        request.setMethod(method);
        request.setURI(path, false);
        if (range != null) {
            request.setHeader("Range", range);
        }
        return request.post("127.0.0.1", controlpoint.getHTTPPort(), false);
    }

    private static String text(HTTPResponse response) {
        // The "\\A" delimiter makes Scanner return the whole body as one token.
        return new Scanner(response.getContentInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void servesItsLocalResourcesAtTheirPath() throws Exception {
        // A handler resolver is set before start so the HTTP server has one to route requests
        // through.
        controlpoint.setHandlerResolver(new HttpRequestHandlerResolver());
        assertTrue(controlpoint.start());
        File movie = folder.newFile("movie.mp4");
        // The file holds ten bytes, 0 to 9.
        Files.write(movie.toPath(), "0123456789".getBytes());
        controlpoint.addLocalResource(resource("a", movie, "video/mp4"));
        // The same file under a second id, with no MIME type.
        controlpoint.addLocalResource(resource("b", movie, null));

        HTTPResponse whole = get("GET", "/localresource/a", null);
        assertEquals("video/mp4", whole.getHeaderValue("Content-Type"));
        assertEquals("0123456789", text(whole));
        // The range 2-5 includes both ends: bytes at positions 2, 3, 4 and 5, which are "2345",
        // with status 206.
        HTTPResponse part = get("GET", "/localresource/a", "bytes=2-5");
        assertEquals(206, part.getStatusCode());
        assertEquals("2345", text(part));
        HTTPResponse head = get("HEAD", "/localresource/b", null);
        assertEquals(200, head.getStatusCode());
        // A resource without a MIME type is served as application/octet-stream.
        assertEquals("application/octet-stream", head.getHeaderValue("Content-Type"));
        // HEAD reports the full length of ten bytes.
        assertEquals("10", head.getHeaderValue("Content-Length"));
        // An id that was never registered gives 404.
        assertEquals(404, get("GET", "/localresource/c", null).getStatusCode());

        // room for one more within the limit of two: the oldest goes
        controlpoint.removeOldestLocalResource(2);
        assertNull(controlpoint.getLocalResourceById("a"));
        assertEquals(404, get("GET", "/localresource/a", null).getStatusCode());
        movie.delete();
        // "b" is still registered, but its file is gone, so it also gives 404.
        assertEquals(404, get("GET", "/localresource/b", null).getStatusCode());
    }

    @Test
    public void aDeviceDescribesItsServicesAndTheNmprControlpointRenewsItsSubscription() throws Exception {
        // The friendlyName and UDN placeholders are replaced by the configuration set below, as
        // the loaded values at 559 and 560 show.
        String description = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>-</friendlyName><UDN>-</UDN><serviceList>";
        for (ServiceType type : new ServiceType[] {ServiceType.AVTransport, ServiceType.RenderingControl}) {
            // For every service type, the service id and the three URLs are built from the type's
            // name, and the service type is built from its id.
            description += "<service><serviceType>" + type.getId() + "</serviceType><serviceId>" + type + "</serviceId>"
                    + "<SCPDURL>/serviceDescription/" + type + "</SCPDURL><controlURL>/control/" + type
                    + "</controlURL><eventSubURL>/event/" + type + "</eventSubURL></service>";
        }
        // The XML text is parsed into a node tree, and the device is built from that tree.
        device = new DLNADevice(new JaxpParser().parse(new ByteArrayInputStream(
                (description + "</serviceList></device></root>").getBytes("UTF-8"))));
        LocalDeviceConfiguration configuration = new LocalDeviceConfiguration();
        configuration.setFriendlyName("Living room");
        configuration.setUDN("uuid:dlna-1");
        device.setDeviceConfiguration(configuration);
        assertTrue(device.start());

        // Loads the description over HTTP from the location where the started device serves it.
        Device found = Device.load(device.getLocation());
        assertEquals("Living room", found.getFriendlyName());
        assertEquals("uuid:dlna-1", found.getUDN());
        Service renderingControl = found.getService(ServiceType.RenderingControl.getId());
        // The description given lists no state variables or actions, so the volume range and
        // X_Exit come from the device's own service descriptions.
        assertEquals("100", renderingControl.getStateVariable("Volume").getAllowedValueRange().getMaximum());
        assertTrue(found.getService(ServiceType.AVTransport.getId()).getAction("X_Exit") != null);

        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        // Each event is queued as name=value, so the test thread can wait for it with a timeout.
        controlpoint.addEventListener((sid, seq, name, value) -> events.add(name + "=" + value));
        controlpoint.setNMPRMode(true);
        assertTrue(controlpoint.start());
        // Asks for a subscription lasting 4 seconds.
        assertTrue(controlpoint.subscribe(renderingControl, 4));
        // The first event after subscribing carries LastChange with an empty value.
        assertEquals("LastChange=", events.poll(5, SECONDS));
        // renewed after 2 s, the subscription outlives its 4 s
        Thread.sleep(5000);
        device.getService(ServiceType.RenderingControl.getId()).getStateVariable("LastChange").setValue("Volume 7");
        // The change made on the device side arrives only if the subscription was renewed past its
        // 4 seconds.
        assertEquals("LastChange=Volume 7", events.poll(5, SECONDS));
    }
}
