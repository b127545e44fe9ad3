package com.dortenia.mediacenter.core.dlna.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.http.HttpServer;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's HTTP server answers a service description request from its template. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDescriptionRequestHandlerTest {
    /**
     * Created with the test instance and stopped in stopServer after each test, so each test must
     * start it itself.
     */
    private final HttpServer server = new HttpServer();

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends the request to whatever port the server actually bound. The Accept-Language is de, yet
     * every reply below is expected to carry Content-Language en.
     */
    private HTTPResponse get(String uri) {
        HTTPRequest request = new HTTPRequest();
        request.setURI(uri, false);
        request.setHeader("Accept-Language", "de");
        return request.post("127.0.0.1", server.getPort(), false);
    }

    @Test
    public void rendersTheDescriptionOfEachServiceFromItsTemplate() throws Exception {
        HttpRequestHandlerResolver resolver = new HttpRequestHandlerResolver();
        // The trailing wildcard sends any service name to the handler, including the unknown one
        // checked at the end.
        resolver.register("/serviceDescription/*", new ServiceDescriptionRequestHandler());
        server.setHandlerResolver(resolver);
        // Port 0 leaves the choice of port to the server; the get helper reads it back through
        // getPort.
        assertTrue(server.start("127.0.0.1", 0));

        // Each row holds the service name put in the URL, an action that its description must
        // contain, and a state variable that it must declare with sendEvents="no".
        String[][] services = {{"ContentDirectory", "GetTransferProgress", "A_ARG_TYPE_TransferStatus"},
            {"ConnectionManager", "GetCurrentConnectionInfo", "A_ARG_TYPE_ConnectionStatus"},
            {"AVTransport", "X_Exit", "A_ARG_TYPE_SeekMode"},
            {"RenderingControl", "GetAllAvailableTransforms", "A_ARG_TYPE_Channel"}};
        Map<String, String> descriptions = new HashMap<>();
        for (String[] service : services) {
            HTTPResponse response = get("/serviceDescription/" + service[0]);
            assertEquals(200, response.getStatusCode());
            assertEquals("text/xml; charset=\"utf-8\"", response.getHeaderValue("Content-Type"));
            assertEquals("en", response.getHeaderValue("Content-Language"));
            // The \A delimiter makes the Scanner return the whole stream as a single token.
            String xml = new Scanner(response.getContentInputStream(), "UTF-8").useDelimiter("\\A").next();
            // The body is passed as the message, so a failure prints the XML; the prolog must be
            // followed by a newline and then the scpd element.
            assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<scpd "));
            // Parsing the text again shows that it is well-formed XML and not only a string with
            // the right prefix.
            Node scpd = new JaxpParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            assertEquals("scpd", scpd.getName());
            assertTrue(xml.contains("<action><name>" + service[1] + "</name>"));
            assertTrue(xml.contains("<stateVariable sendEvents=\"no\"><name>" + service[2] + "</name>"));
            // Kept by service name for the service-specific fragments checked after the loop.
            descriptions.put(service[0], xml);
        }
        // These fragments contain no whitespace between elements, so the template must be rendered
        // without indentation.
        String browse = "<action><name>Browse</name><argumentList><argument><name>ObjectID</name>"
                + "<direction>in</direction><relatedStateVariable>A_ARG_TYPE_ObjectID</relatedStateVariable>";
        String volume = "<name>Volume</name><dataType>ui2</dataType><allowedValueRange><minimum>0</minimum>"
                + "<maximum>100</maximum><step>1</step></allowedValueRange>";
        assertTrue(descriptions.get("ContentDirectory").contains(browse));
        assertTrue(descriptions.get("ContentDirectory").contains(
                "<allowedValue>BrowseMetadata</allowedValue><allowedValue>BrowseDirectChildren</allowedValue>"));
        assertTrue(descriptions.get("RenderingControl").contains(volume));

        // The name matches the wildcard but has no template.
        assertEquals(404, get("/serviceDescription/Unknown").getStatusCode());
    }
}
