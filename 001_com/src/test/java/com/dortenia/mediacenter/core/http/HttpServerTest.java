/*
 * Starts an embedded HTTP server on the loopback address and a free port, then drives it with two
 * clients: Apache HttpClient and the project's own HTTPRequest. The server has a GET handler that
 * serves a ten-byte text and a POST handler that stores request bodies in a temporary folder.
 * JUnit builds a new test object for every test, so each test gets a fresh server from
 * startServer, and stopServer shuts it down and clears the loopback-only property. The last three
 * tests need no server: they parse raw response bytes with HTTPResponse.readFromStream and
 * exercise the query and file-copy utilities directly.
 */
package com.dortenia.mediacenter.core.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dortenia.mediacenter.core.http.interceptor.MultiPartRequestInterceptor;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.util.HttpUtil;
import com.dortenia.mediacenter.core.util.MonitorFileUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The embedded server on 127.0.0.1 with a resource (GET) and an upload (POST) handler. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {
    /**
     * Ten bytes served by ResourceHandler; the range tests count on this length of 10, so
     * bytes=10- falls past the last index 9 and bytes=7- ends at 9.
     */
    private static final String DATA = "0123456789";

    /**
     * Receives the uploads: its root becomes the server's dir attribute, which UploadHandler reads
     * back from the HttpContext.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created with each test object, started in startServer and stopped in stopServer; the
     * post-stop check in the upload test relies on stop leaving isRunning false.
     */
    private final HttpServer server = new HttpServer();
    /**
     * Set in startServer from getFirstUsableAddress and reused in every client URL and post call.
     */
    private String host;

    /** Like ResourceRequestHandler: the item named by ?id=, posted with its length; closes. */
    static class ResourceHandler extends HttpGetRequestHandler {
        @Override
        protected boolean processRequest(HTTPRequest req, HTTPResponse res, HttpContext context) {
            // Only id=1 names a resource; any other value, or no id at all, fails this equality
            // and gets a bad-request answer, which the test expects as 400.
            if (!"1".equals(req.getParameterList().getValue("id"))) {
                req.returnBadRequest();
                return false;
            }
            res.setContentType("text/plain");
            res.setStatusCode(200);
            // Declares the full length of 10; the range requests in the tests are expected to be
            // answered with slices of this same body and headers derived from this length.
            res.setContentLength(DATA.length());
            res.setContentInputStream(new ByteArrayInputStream(DATA.getBytes()));
            // The handler posts the prepared response on the request itself and then returns
            // false, whereas UploadHandler only fills res and returns true.
            req.post(res);
            return false;
        }
    }

    /** Like UploadRequestHandler: copies the body into the context's folder; answers chunked. */
    static class UploadHandler extends HttpPostRequestHandler {
        @Override
        protected boolean processRequest(HTTPRequest req, HTTPResponse res, HttpContext context) {
            // A client that sent Expect: 100-continue waits for this interim 100 before sending
            // its body, so it must go out before the body stream is read below; the multipart
            // upload sends that header.
            if (req.is100Continue()) {
                req.returnResponse(100);
            }
            // The stored file is the name parameter resolved inside the dir attribute set in
            // startServer, e.g. name=sized.txt becomes sized.txt under the temporary folder's
            // root.
            File target = new File((File) context.getAttribute("dir"), req.getParameterList().getValue("name"));
            // Length and chunked flag both come from the request, so sized and chunked bodies go
            // through the same call; a false result answers 500 with no body.
            if (!MonitorFileUtil.copyWithChunk(req.getContentInputStream(), req.getContentLength(), target,
                    null, req.isChunked(), true)) {
                res.setStatusCode(500);
                return true;
            }
            res.setStatusCode(200);
            String answer = req.getLocalAddress() + ":" + req.getLocalPort() + " " + req.getHeaderValue("Content-Type");
            // No content length is set here, and the sized upload test expects the answer to
            // arrive chunked.
            res.setContentInputStream(new ByteArrayInputStream(answer.getBytes()));
            return true;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Must be set before getFirstUsableAddress is called below; with it the test expects that
        // address to be 127.0.0.1.
        System.setProperty(HostInterface.LOOPBACK_ONLY, "true");
        HttpRequestHandlerResolver resolver = new HttpRequestHandlerResolver();
        // The trailing * lets requests with a query string after the path reach these handlers;
        // /other matches neither pattern and the test expects it to get 501.
        resolver.register("/resource*", new ResourceHandler());
        resolver.register("/upload*", new UploadHandler());
        server.setHandlerResolver(resolver);
        // With this interceptor in place, the multipart test expects only the binary part's bytes
        // in the stored file, not the whole form.
        server.addRequestInterceptor(new MultiPartRequestInterceptor());
        // The handlers read server attributes through their HttpContext; UploadHandler looks this
        // one up under the same key, dir.
        server.setAttribute("dir", folder.getRoot());
        host = HostInterface.getFirstUsableAddress();
        assertEquals("127.0.0.1", host);
        // Port 0 lets the system pick a free port; getPort returns the bound one, which every
        // request below uses.
        assertTrue(server.start(host, 0));
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps the loopback-only setting from reaching later tests in the
        // same JVM.
        System.clearProperty(HostInterface.LOOPBACK_ONLY);
    }

    private static String text(InputStream in) {
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // remaining stream as one token; an empty stream would make it throw
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Sends a GET through the project's own client so its HTTPResponse can be inspected; a null
     * range sends no Range header.
     */
    private HTTPResponse get(String uri, String range) {
        HTTPRequest request = new HTTPRequest();
        request.setURI("http://" + host + ":" + server.getPort() + uri, true);
        if (range != null) {
            request.setHeader("Range", range);
        }
        return request.post(host, server.getPort(), false);
    }

    private String uploaded(String name) throws Exception {
        // Reads back what UploadHandler stored under the temporary folder's root, decoded as
        // UTF-8.
        return new String(Files.readAllBytes(new File(folder.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void getServesTheResourceWholeOrARangeOfIt() throws Exception {
        HttpClient client = HttpUtil.getDefaultHttpClient();
        HttpResponse whole = client.execute(new HttpGet("http://" + host + ":" + server.getPort() + "/resource?id=1"));
        assertEquals(200, whole.getStatusLine().getStatusCode());
        // The whole-body answer from ResourceHandler is expected to close the connection.
        assertEquals("close", whole.getFirstHeader("Connection").getValue());
        assertEquals("text/plain", whole.getFirstHeader("Content-Type").getValue());
        assertEquals(DATA, text(whole.getEntity().getContent()));
        // The connection manager is shut down here because the rest of this test uses the
        // project's client instead.
        client.getConnectionManager().shutdown();

        // Ranges are inclusive: indexes 2 to 5 of 0123456789 are 2345, four bytes, answered as 206
        // with content-range bytes 2-5/10. Header lookup ignores case, as content-range here and
        // Content-Range below both match.
        HTTPResponse part = get("/resource?id=1", "bytes=2-5");
        assertEquals(206, part.getStatusCode());
        assertEquals("bytes 2-5/10", part.getHeaderValue("content-range"));
        assertEquals(4, part.getContentLength());
        assertEquals("2345", text(part.getContentInputStream()));

        // An open-ended range runs to the last byte: 7- on ten bytes gives 7-9, that is 789.
        HTTPResponse tail = get("/resource?id=1", "bytes=7-");
        assertEquals("bytes 7-9/10", tail.getHeaderValue("Content-Range"));
        assertEquals("789", text(tail.getContentInputStream()));
        // A start of 10 is past the last index 9, so no byte can be served and 416 is expected.
        assertEquals(416, get("/resource?id=1", "bytes=10-").getStatusCode());
        // A unit other than bytes is ignored, and the whole body comes back with 200.
        assertEquals(200, get("/resource?id=1", "lines=1-2").getStatusCode());

        assertEquals(400, get("/resource?id=2", null).getStatusCode());
        assertEquals(501, get("/other", null).getStatusCode());
    }

    @Test
    public void postUploadsSizedChunkedAndMultipartBodies() throws Exception {
        // A sized body: setContent gives the request a known length, and the answer is expected to
        // be chunked because UploadHandler sets no length.
        HTTPRequest sized = new HTTPRequest();
        sized.setMethod("POST");
        sized.setURI("/upload?name=sized.txt", false);
        sized.setContentType("text/plain");
        sized.setContent("sized body");
        HTTPResponse answer = sized.post(host, server.getPort(), false);
        assertEquals(200, answer.getStatusCode());
        assertTrue(answer.isChunked());
        assertEquals("127.0.0.1:" + server.getPort() + " text/plain", text(answer.getContentInputStream()));
        assertEquals("sized body", uploaded("sized.txt"));

        // As DigitalMediaUploaderImpl builds it: chunked and with a Content-Length
        final long[] watched = new long[2];
        // The listener reports progress while the body is sent; after the post both values are
        // expected to equal the declared length, 10.
        HttpWatchRequest chunked = new HttpWatchRequest();
        // An array lets the lambda store values that the test reads once post has returned.
        chunked.setWatchListener((sent, total) -> {
            watched[0] = sent;
            watched[1] = total;
        });
        chunked.setContentLength(DATA.length());
        chunked.setContentInputStream(new ByteArrayInputStream(DATA.getBytes()));
        chunked.setMethod("POST");
        chunked.setTransferEncoding("chunked");
        chunked.setURI("/upload?name=chunked.bin", false);
        assertEquals(200, chunked.post(host, server.getPort(), false).getStatusCode());
        // The stored file is expected to hold the ten bytes alone, without the chunk-size lines of
        // the chunked framing.
        assertEquals(DATA, uploaded("chunked.bin"));
        assertEquals(10, watched[0]);
        assertEquals(10, watched[1]);

        HttpPost multipart = new HttpPost("http://" + host + ":" + server.getPort() + "/upload?name=part.jpg");
        // This header makes UploadHandler's is100Continue check true, so the interim 100 goes out
        // before the body is read.
        multipart.addHeader("Expect", "100-continue");
        multipart.setEntity(MultipartEntityBuilder.create()
                .addTextBody("title", "a picture")
                .addBinaryBody("file", "picture bytes".getBytes(), ContentType.create("image/jpeg"), "p.jpg")
                .build());
        HttpClient client = HttpUtil.getDefaultHttpClient();
        HttpResponse response = client.execute(multipart);
        assertEquals(200, response.getStatusLine().getStatusCode());
        // startsWith is used because a multipart Content-Type carries a boundary parameter after
        // multipart/form-data.
        assertTrue(text(response.getEntity().getContent()).startsWith("127.0.0.1:" + server.getPort() + " multipart/form-data"));
        client.getConnectionManager().shutdown();
        assertEquals("picture bytes", uploaded("part.jpg"));

        // The port is saved before stop so a request can still aim at it once nothing listens
        // there; that post is expected to report 500 rather than throw.
        int port = server.getPort();
        server.stop();
        assertFalse(server.isRunning());
        assertEquals(500, sized.post(host, port, false).getStatusCode());
    }

    @Test
    public void readsAResponseAndNothingAfterIt() throws Exception {
        // Chunk sizes are hex, with an optional extension after the semicolon: 3 and 2 bytes give
        // abcde. The zero chunk ends the body, and its trailer and blank line must be consumed so
        // that NEXT stays unread.
        String wire = "HTTP/1.1 200 OK\r\ntransfer-encoding: chunked\r\nX-A:  1 \r\n\r\n"
                + "3;ext=1\r\nabc\r\n2\r\nde\r\n0\r\nTrailer: x\r\n\r\nNEXT";
        InputStream in = new ByteArrayInputStream(wire.getBytes());
        HTTPResponse chunked = new HTTPResponse();
        assertTrue(chunked.readFromStream(in, false));
        assertEquals(200, chunked.getStatusCode());
        // The name matches x-a despite its case, and the value is expected without the spaces
        // around 1.
        assertEquals("1", chunked.getHeader("x-a").getValue());
        assertEquals("abcde", text(chunked.getContentInputStream()));
        assertEquals("NEXT", text(in));

        HTTPResponse head = new HTTPResponse();
        in = new ByteArrayInputStream("HTTP/1.0 404 Not Found\r\nContent-Length: 5\r\n\r\nNEXT".getBytes());
        // With true, the Content-Length of 5 is not followed: no content stream is made and NEXT
        // stays in the stream.
        assertTrue(head.readFromStream(in, true));
        assertEquals("HTTP/1.0", head.getHTTPVersion());
        assertEquals(404, head.getStatusCode());
        assertNull(head.getContentInputStream());
        assertEquals("NEXT", text(in));

        // Each must be rejected: a body three bytes short of its Content-Length of 5, a chunk size
        // zz that is not hex, and a first line that is no status line.
        String[] broken = {"HTTP/1.1 200 OK\r\nContent-Length: 5\r\n\r\nabc", "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nzz\r\n", "garbage\r\n\r\n"};
        for (String message : broken) {
            // The message is passed as the assertion label, so a failure names the input that was
            // wrongly accepted.
            assertFalse(message, new HTTPResponse().readFromStream(new ByteArrayInputStream(message.getBytes()), false));
        }
    }

    @Test
    public void readsABareQueryAndCopiesToABareFileName() throws Exception {
        // A query with its leading ? and no path before it still yields both parameters.
        ParameterList query = HttpUtil.getParameterList("?id=1&name=x");
        assertEquals("1", query.getValue("id"));
        assertEquals("x", query.getValue("name"));

        // a bare file name is a file in the working folder
        File bare = new File("copy-" + System.nanoTime() + ".tmp");
        // The file lands in the process's working folder rather than the temporary one, so finally
        // deletes it; nanoTime keeps its name apart from any leftover copy.
        try {
            assertTrue(MonitorFileUtil.copy(new ByteArrayInputStream(DATA.getBytes()), bare));
            assertEquals(DATA, new String(Files.readAllBytes(bare.toPath()), UTF_8));
        } finally {
            bare.delete();
        }
    }

    @Test
    public void aChunkedBodyCutAfterAChunkIsAFailedCopy() throws Exception {
        File cut = new File(folder.getRoot(), "cut.bin");
        // Starts true, so the last assertion passes only if the copy thread itself writes false.
        boolean[] copied = {true};
        // The copy runs on its own daemon thread with length -1 and chunked on, so a copy that
        // blocks on the cut body cannot hang the test: join gives up after ten seconds.
        Thread copy = new Thread(() -> copied[0] = MonitorFileUtil.copyWithChunk(
                new ByteArrayInputStream("3\r\nabc".getBytes()), -1, cut, null, true, false));
        copy.setDaemon(true);
        copy.start();
        copy.join(10000);
        // Not alive means the copy returned on its own; it must report failure because the stream
        // ends after the three-byte chunk, without a terminating zero-size chunk.
        assertFalse(copy.isAlive());
        assertFalse(copied[0]);
    }
}
