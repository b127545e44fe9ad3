/*
 * Runs an embedded HTTP server on HttpCore. A daemon acceptor thread takes connections from the
 * bound socket, and each connection gets a daemon worker that keeps calling HttpService until the
 * connection closes. Requests are parsed by a factory that also accepts the UPnP eventing methods.
 * The request interceptors, the handler resolver and the attributes are shared by all workers, and
 * the set of open connections lets stop shut them down. start and stop are synchronized on the
 * instance and guard the server socket.
 */
package com.dortenia.mediacenter.core.http;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestFactory;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.RequestLine;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.impl.DefaultHttpRequestFactory;
import org.apache.http.impl.io.DefaultHttpRequestParserFactory;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ImmutableHttpProcessor;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;

/**
 * The embedded HTTP server of a device or control point, on Apache HttpCore: it listens on one
 * address and port, runs the request interceptors on each request, then the handler that the
 * resolver registers for its path (501 without one). Each connection is served on a thread of
 * its own; the attributes set here are in the HttpContext every handler gets.
 */
public class HttpServer {

    private static final Log log = LogFactory.getLog(HttpServer.class);

    /**
     * Each request iterates over a snapshot of this list, so adding an interceptor from another
     * thread while requests run cannot throw ConcurrentModificationException.
     */
    private final List<HttpRequestInterceptor> requestInterceptors =
            new CopyOnWriteArrayList<HttpRequestInterceptor>();

    /**
     * ResponseContent derives Content-Length or chunked Transfer-Encoding from the entity that
     * HTTPRequest.setReply sets, ResponseDate adds Date, and ResponseConnControl sets the
     * Connection header.
     */
    private final HttpProcessor responseProcessor = new ImmutableHttpProcessor(
            new ResponseDate(), new ResponseContent(), new ResponseConnControl());

    /** Interceptors may be added while the server runs, so the list is read for each request. */
    private final HttpProcessor processor = new HttpProcessor() {
        @Override
        public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
            for (HttpRequestInterceptor interceptor : requestInterceptors) {
                interceptor.process(request, context);
            }
        }

        @Override
        public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {
            responseProcessor.process(response, context);
        }
    };

    /** HttpCore's methods and those of UPnP eventing: SUBSCRIBE, UNSUBSCRIBE and NOTIFY (with a body). */
    private static final HttpRequestFactory REQUESTS = new HttpRequestFactory() {
        @Override
        public HttpRequest newHttpRequest(RequestLine line) throws MethodNotSupportedException {
            // Locale.ROOT keeps the upper-casing independent of the default locale, e.g. of a
            // Turkish dotless i.
            String method = line.getMethod().toUpperCase(Locale.ROOT);
            // NOTIFY carries a body, so it must be entity-enclosing for HTTPRequest to find its
            // content stream.
            if (method.equals("NOTIFY")) {
                return new BasicHttpEntityEnclosingRequest(line);
            }
            // endsWith matches both SUBSCRIBE and UNSUBSCRIBE, which have no body; any other
            // method goes to HttpCore's default factory, which rejects methods it does not know.
            return method.endsWith("SUBSCRIBE") ? new BasicHttpRequest(line)
                    : DefaultHttpRequestFactory.INSTANCE.newHttpRequest(line);
        }

        @Override
        public HttpRequest newHttpRequest(String method, String uri) throws MethodNotSupportedException {
            return newHttpRequest(new BasicRequestLine(method, uri, HttpVersion.HTTP_1_1));
        }
    };

    /**
     * Parent of every connection's context: a lookup that misses locally falls through to it, so
     * attributes set later are seen by connections already open, while attributes a handler sets
     * stay in its own connection.
     */
    private final HttpContext attributes = new BasicHttpContext();

    /**
     * Concurrent, because workers add and remove themselves while stop iterates.
     */
    private final Set<DefaultBHttpServerConnection> connections =
            Collections.newSetFromMap(new ConcurrentHashMap<DefaultBHttpServerConnection, Boolean>());

    /**
     * Read once per connection in serve, so a new resolver applies only to connections accepted
     * afterwards.
     */
    private volatile HttpRequestHandlerResolver handlerResolver = null;

    private ServerSocket serverSocket = null;

    public void setHandlerResolver(HttpRequestHandlerResolver handlerResolver) {
        this.handlerResolver = handlerResolver;
    }

    public void addRequestInterceptor(HttpRequestInterceptor interceptor) {
        requestInterceptors.add(interceptor);
    }

    public void setAttribute(String name, Object value) {
        attributes.setAttribute(name, value);
    }

    /**
     * Listens on address:port (port 0: any free port); false if that cannot be bound. A running
     * server stays as it is.
     */
    public synchronized boolean start(String address, int port) {
        // An already running server returns true even when address or port differ from the ones it
        // listens on.
        if (serverSocket != null) {
            return true;
        }
        try {
            final ServerSocket socket = new ServerSocket(port, 0, InetAddress.getByName(address));
            // The acceptor receives the socket itself, not the field, so it still holds it after
            // stop sets the field to null.
            serverSocket = socket;
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(socket);
                }
            }, "HttpServer " + address + ":" + socket.getLocalPort());
            acceptor.setDaemon(true);
            acceptor.start();
            return true;
        } catch (IOException e) {
            log.error("HTTP server cannot listen on " + address + ":" + port, e);
            return false;
        }
    }

    /**
     * Stops listening and closes the open connections.
     */
    public synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            // Closing the socket makes the blocked accept throw, which ends the acceptor loop.
            serverSocket.close();
        } catch (IOException e) {
        }
        serverSocket = null;
        for (DefaultBHttpServerConnection connection : connections) {
            try {
                // shutdown closes the socket at once, so a worker blocked reading gets an
                // exception and leaves its loop.
                connection.shutdown();
            } catch (IOException e) {
            }
        }
    }

    public synchronized boolean isRunning() {
        return serverSocket != null;
    }

    /**
     * The port listened on, -1 when stopped.
     */
    public synchronized int getPort() {
        return (serverSocket == null) ? -1 : serverSocket.getLocalPort();
    }

    private void accept(ServerSocket socket) {
        while (true) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                // closed by stop()
                return;
            }
            // One thread per connection, with no limit on how many.
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(client);
                }
            }, "HttpServer connection " + client.getRemoteSocketAddress());
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void serve(Socket socket) {
        // 8 KiB buffer and fragment sizes; the nulls take HttpCore's defaults, and the parser
        // builds requests through REQUESTS.
        DefaultBHttpServerConnection connection = new DefaultBHttpServerConnection(8 * 1024, 8 * 1024,
                null, null, null, null, null, new DefaultHttpRequestParserFactory(null, REQUESTS), null);
        connections.add(connection);
        // A new HttpService per connection, so it uses the resolver current at accept time.
        HttpService service = new HttpService(processor, handlerResolver);
        HttpContext context = new BasicHttpContext(attributes);
        try {
            connection.bind(socket);
            // Keep-alive loop: when a response does not allow reuse, for example after
            // HTTPRequest.answer sets Connection: close, HttpService closes the connection and
            // isOpen turns false.
            while (connection.isOpen()) {
                service.handleRequest(connection, context);
            }
        } catch (ConnectionClosedException e) {
            // the client closed the connection
        } catch (IOException | HttpException | RuntimeException e) {
            // Any other failure just drops the connection and is logged at debug level only.
            log.debug("HTTP connection ended: " + e);
        } finally {
            // Removed first, so stop does not shut down a connection that is already being
            // discarded.
            connections.remove(connection);
            try {
                connection.shutdown();
            } catch (IOException e) {
            }
        }
    }
}
