/*
 * Builds a Device from an inline description holding one ContentDirectory service, gives that
 * service a small SCPD with a CreateObject action, and overrides actionControlReceived to answer
 * it. The override reads the incoming Action through CreateObjectRequest and writes the reply into
 * the same Action through CreateObjectResponse. On the client side the same two classes build the
 * posted request and read its reply. Two requests share one keep-alive ActionRequest connection,
 * and a third, to another container, expects error 710. The SSDP port property is set to a free
 * port before the device is built, and the device is stopped after the test.
 */
package com.dortenia.mediacenter.core.dlna.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.dlna.protocols.request.contentdirectory.CreateObjectRequest;
import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.CreateObjectResponse;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import java.io.ByteArrayInputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A typed request posted to a device on 127.0.0.1, which answers it through the typed response. */
@RunWith(RobolectricTestRunner.class)
public class ActionProtocolTest {
    /**
     * Used both in the inline description and in the getService lookup, so the two must match.
     */
    private static final String CDS = "urn:schemas-upnp-org:service:ContentDirectory:1";
    /**
     * Assigned inside the test and stopped by tearDown.
     */
    private Device device;

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void createObjectAnswersTheImportUriOrItsError() throws Exception {
        // Binding to port 0 yields a free UDP port, which the try block releases again before its
        // number is stored. The property is set before the Device below is constructed.
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(HostInterface.SSDP_PORT, Integer.toString(free.getLocalPort()));
        }
        // One device with one service, whose control URL is where the posted requests go.
        device = new Device(new JaxpParser().parse(new ByteArrayInputStream(("<root><device><UDN>uuid:cds</UDN>"
                + "<serviceList><service><serviceType>" + CDS + "</serviceType><serviceId>cds</serviceId>"
                + "<controlURL>/cds/control</controlURL></service></serviceList></device></root>").getBytes("UTF-8")))) {
            // a folder of the title given, in container 5 only
            @Override
            protected boolean actionControlReceived(Action action, ActionRequest request) {
                // Both wrappers are built on the same Action: one reads its in arguments and the
                // other sets its out arguments.
                CreateObjectRequest received = new CreateObjectRequest(action);
                CreateObjectResponse response = new CreateObjectResponse(action);
                // Only container "5" is accepted; any other ID is answered through
                // returnNoSuchContainer, whose code the last request expects to be 710.
                if (!"5".equals(received.getContainerID())) {
                    return response.returnNoSuchContainer();
                }
                FileItemNode node = new FileItemNode();
                // The title comes from the first node of the Elements DIDL-Lite, so the reply
                // echoes back whichever title the client sent.
                node.setTitle(new DIDLLite(received.getElements()).getContentNode(0).getTitle());
                // The same import URI is given for every request; the client checks it in both
                // loop iterations.
                response.setImportURI(node, "http://127.0.0.1:1/import?id=9");
                DIDLLite result = new DIDLLite();
                result.setContentNode(node);
                // The out Result is the DIDL-Lite text of the node; returning true reports
                // success.
                response.setResult(result.toString());
                return true;
            }
        };
        // Gives CreateObject two in and two out arguments by name, the names the typed request and
        // response read and write. The SCPD is set before device.start.
        device.getService(CDS).setSCPDNode(new JaxpParser().parse(new ByteArrayInputStream(("<scpd><actionList><action>"
                + "<name>CreateObject</name><argumentList>"
                + "<argument><name>ContainerID</name><direction>in</direction></argument>"
                + "<argument><name>Elements</name><direction>in</direction></argument>"
                + "<argument><name>ObjectID</name><direction>out</direction></argument>"
                + "<argument><name>Result</name><direction>out</direction></argument>"
                + "</argumentList></action></actionList></scpd>").getBytes("UTF-8"))));
        assertTrue(device.start());

        // A single connection object shared by both loop requests and closed after the loop.
        ActionRequest connection = new ActionRequest();
        for (String title : new String[] {"Films", "Music"}) {
            CreateObjectRequest request = new CreateObjectRequest(device);
            request.setContainerID("5");
            request.setContainerElements(title);
            // With keep-alive set, both requests are meant to go over this one connection.
            request.setActionRequest(connection);
            request.setKeepAliveRequest(true);
            // post returns the generic response, which is cast to the typed one.
            CreateObjectResponse response = (CreateObjectResponse) request.post();
            assertTrue(response.isSuccessed());
            assertEquals(0, response.getCode());
            assertEquals("http://127.0.0.1:1/import?id=9", response.getImportURI());
            // Reading the echoed title back shows that Elements reached the handler and that
            // Result came back intact.
            assertEquals(title, new DIDLLite(response.getResult()).getContentNode(0).getTitle());
        }
        connection.close();

        // This request uses no shared connection and no keep-alive.
        CreateObjectRequest request = new CreateObjectRequest(device);
        request.setContainerID("6");
        request.setContainerElements("Films");
        CreateObjectResponse response = (CreateObjectResponse) request.post();
        assertFalse(response.isSuccessed());
        // The error code set by returnNoSuchContainer. No import URI is set on the error path, so
        // it reads back as null.
        assertEquals(710, response.getCode());
        assertEquals(null, response.getImportURI());
    }
}
