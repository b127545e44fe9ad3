/*
 * Builds a renderer from inline description XML with AVTransport and RenderingControl services,
 * and answers its AVTransport actions by recording the CurrentURI argument. A
 * DigitalMediaControllerImpl, pointed at the renderer as loaded back from its location, reads the
 * maximum volume and then casts a local file. The recorded URI must lead to the control point's
 * own HTTP server, which serves the file's bytes. A second round with a listener covers the
 * asynchronous path: the call returns null and the answer arrives on the listener, while an https
 * URL is refused without reaching the renderer.
 */
package com.dortenia.mediacenter.dlna.dmc;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.dlna.DLNAControlpoint;
import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import com.dortenia.mediacenter.dlna.dmc.impl.DigitalMediaControllerImpl;
import java.io.ByteArrayInputStream;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A DMC casts a local file, served by its control point, to a renderer on 127.0.0.1 and reads its maximum volume. */
@RunWith(RobolectricTestRunner.class)
public class DigitalMediaControllerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Its HTTP server serves the cast file, so it is started before setAVTransportURI.
     */
    private final DLNAControlpoint controlpoint = new DLNAControlpoint();
    private DLNADevice renderer;

    @After
    public void tearDown() {
        controlpoint.stop();
        renderer.stop();
    }

    @Test
    public void castsALocalFileServedByTheControlpoint() throws Exception {
        // Binding port 0 yields a free UDP port; it is closed at once so the devices can bind that
        // number through SSDP_PORT.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        String description = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>-</friendlyName><UDN>uuid:dmr-1</UDN><serviceList>";
        for (ServiceType type : new ServiceType[] {ServiceType.AVTransport, ServiceType.RenderingControl}) {
            // Each service's id and paths are named after the enum constant, e.g.
            // /control/AVTransport, and its type is the enum's id.
            description += "<service><serviceType>" + type.getId() + "</serviceType><serviceId>" + type + "</serviceId>"
                    + "<SCPDURL>/serviceDescription/" + type + "</SCPDURL><controlURL>/control/" + type
                    + "</controlURL><eventSubURL>/event/" + type + "</eventSubURL></service>";
        }
        renderer = new DLNADevice(new JaxpParser().parse(new ByteArrayInputStream(
                (description + "</serviceList></device></root>").getBytes("UTF-8"))));
        final BlockingQueue<String> uris = new LinkedBlockingQueue<String>();
        final IServiceControl avTransport = new IServiceControl() {
            public void setDLNADevice(DLNADevice device) { }
            // Records the CurrentURI of each AVTransport action and reports success.
            public boolean actionControlReceived(Action action, ActionRequest request) {
                uris.add(action.getArgumentValue("CurrentURI"));
                return true;
            }
        };
        // Only the AVTransport type resolves to a control; every other service type gets null.
        renderer.setServiceControlResolver(type -> ServiceType.AVTransport.getId().equals(type) ? avTransport : null);
        assertTrue(renderer.start());
        // Starts with an empty resolver, yet the cast file is expected under /localresource/ on
        // this server.
        controlpoint.setHandlerResolver(new HttpRequestHandlerResolver());
        assertTrue(controlpoint.start());

        DigitalMediaControllerImpl controller = new DigitalMediaControllerImpl();
        controller.setControlpoint(controlpoint);
        // Device.load builds a separate Device from the renderer's description location, the way a
        // remote controller would see it.
        controller.setTargetDevice(Device.load(renderer.getLocation()));
        assertEquals(100, controller.getMaxVolume());
        File movie = folder.newFile("movie.mp4");
        Files.write(movie.toPath(), "0123456789".getBytes());
        // Without a listener the call returns the response itself.
        assertTrue(controller.setAVTransportURI(movie).isSuccessed());
        String uri = uris.poll(5, SECONDS);
        assertTrue(uri, uri.contains("/localresource/"));
        // Fetching the recorded URI must return the file's ten bytes.
        try (InputStream in = new URL(uri).openStream()) {
            assertEquals("0123456789", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }

        // with a listener the answer comes later; the same file keeps its URL; https fails at once
        final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
        controller.setListener((response, code) -> answers.add(code + ":" + response.isSuccessed()));
        // With a listener set, the call returns null and the listener later gets code 1 with a
        // successful response.
        assertNull(controller.setAVTransportURI(movie));
        assertEquals("1:true", answers.poll(5, SECONDS));
        // Casting the same file again is expected to send the same URI as the first time.
        assertEquals(uri, uris.poll(5, SECONDS));
        controller.setAVTransportURI(new URL("https://127.0.0.1/a.mp4"));
        // poll has no timeout because the https failure reaches the listener before the call
        // returns; the renderer records no URI.
        assertEquals("1:false", answers.poll());
        assertTrue(uris.isEmpty());
    }
}
