package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HTTPStatus;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.http.HttpServer;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.device.DeviceChangeListener;
import com.dortenia.mediacenter.core.upnp.event.EventListener;
import com.dortenia.mediacenter.core.upnp.ssdp.SearchResponseSocket;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpGroupSocket;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpRequestMessage;
import com.dortenia.mediacenter.core.util.ListenerList;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * A UPnP control point on the first usable host address: it searches for devices (SSDP
 * M-SEARCH) and hears their announcements, keeps the devices it finds in the DeviceCache and
 * tells its DeviceChangeListeners; it subscribes to the events of their services and tells its
 * EventListeners of the events, which its embedded HTTP server receives.
 */
public class ControlPoint {

	private static final String EVENT_PATH = "/eventSub";

	private final HttpServer httpServer = new HttpServer();

	private final ListenerList deviceChangeListeners = new ListenerList();

	private final ListenerList eventListeners = new ListenerList();

	/** The subscribed services by SID. */
	private final Map<String, Service> subscriptions = new HashMap<String, Service>();

	private volatile String address = null;

	private SearchResponseSocket searchSocket = null;

	private SsdpGroupSocket ssdpSocket = null;

	/** The events (NOTIFY) of the subscribed services; 412 for an unknown SID. */
	private final HttpRequestHandler eventHandler = new HttpRequestHandler() {
		@Override
		public void handle(HttpRequest request, HttpResponse response, HttpContext context)
				throws HttpException, IOException {
			Header sid = request.getFirstHeader("SID");
			Header seq = request.getFirstHeader("SEQ");
			// waits for a subscribe() that is still posting, whose SID the first event may bear
			synchronized (subscriptions) {
				if (sid == null || !subscriptions.containsKey(sid.getValue())
						|| !(request instanceof HttpEntityEnclosingRequest)) {
					response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
					return;
				}
			}
			Node propertySet;
			try {
				propertySet = new JaxpParser().parse(((HttpEntityEnclosingRequest) request).getEntity().getContent());
			} catch (ParserException e) {
				response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
				return;
			}
			long seqNumber = (seq != null && seq.getValue().matches("\\d{1,18}")) ? Long.parseLong(seq.getValue()) : 0;
			for (int i = 0; i < propertySet.getNNodes(); i++) {
				for (int j = 0; j < propertySet.getNode(i).getNNodes(); j++) {
					Node variable = propertySet.getNode(i).getNode(j);
					for (Object listener : eventListeners.toArray()) {
						((EventListener) listener).eventNotifyReceived(sid.getValue(), seqNumber, variable.getName(),
								variable.getValue());
					}
				}
			}
		}
	};

	public ControlPoint() {
		setHandlerResolver(new HttpRequestHandlerResolver());
	}

	/**
	 * Registers the event handler in the resolver, which may hold handlers of its own for other
	 * paths, and serves through it.
	 */
	public void setHandlerResolver(HttpRequestHandlerResolver handlerResolver) {
		handlerResolver.register(EVENT_PATH, eventHandler);
		httpServer.setHandlerResolver(handlerResolver);
	}

	public void addRequestInterceptor(HttpRequestInterceptor interceptor) {
		httpServer.addRequestInterceptor(interceptor);
	}

	/**
	 * Starts the HTTP server, the search socket and listening for announcements; false if one
	 * cannot start.
	 */
	public synchronized boolean start() {
		if (isRunning()) {
			return true;
		}
		address = HostInterface.getFirstUsableAddress();
		if (address == null || !httpServer.start(address, 0)) {
			return false;
		}
		searchSocket = new SearchResponseSocket(address, 0);
		ssdpSocket = SsdpGroupSocket.join(address, this);
		if (searchSocket.getDatagramSocket() == null || ssdpSocket == null) {
			stop();
			return false;
		}
		searchSocket.setControlPoint(this);
		searchSocket.startSearch();
		return true;
	}

	public synchronized boolean stop() {
		if (searchSocket != null) {
			searchSocket.stopSearch();
			searchSocket.close();
			searchSocket = null;
		}
		if (ssdpSocket != null) {
			ssdpSocket.leave(this);
			ssdpSocket = null;
		}
		httpServer.stop();
		return true;
	}

	public synchronized boolean isRunning() {
		return httpServer.isRunning();
	}

	/**
	 * The port of the embedded HTTP server, -1 when stopped.
	 */
	public int getHTTPPort() {
		return httpServer.getPort();
	}

	/**
	 * Sends an M-SEARCH for the target (e.g. "upnp:rootdevice" or "ssdp:all"); the devices answer
	 * within mx seconds.
	 */
	public synchronized void search(String target, int mx) {
		if (searchSocket == null) {
			return;
		}
		SsdpRequestMessage request = new SsdpRequestMessage("M-SEARCH");
		request.addHeader("MAN", "\"ssdp:discover\"");
		request.addHeader("MX", mx);
		request.addHeader("ST", target);
		searchSocket.sendRequest(HostInterface.getSsdpAddress(), HostInterface.getSsdpPort(), request);
	}

	public void addDeviceChangeListener(DeviceChangeListener listener) {
		deviceChangeListeners.add(listener);
	}

	public void removeDeviceChangeListener(DeviceChangeListener listener) {
		deviceChangeListeners.remove(listener);
	}

	public void addEventListener(EventListener listener) {
		eventListeners.add(listener);
	}

	public void removeEventListener(EventListener listener) {
		eventListeners.remove(listener);
	}

	/**
	 * Adds a found device to the DeviceCache and tells the listeners, unless it is there already.
	 */
	public void addDevice(Device device) {
		device.setInterfaceAddress(address);
		if (DeviceCache.getInstance().addDevice(device)) {
			for (Object listener : deviceChangeListeners.toArray()) {
				((DeviceChangeListener) listener).deviceAdded(device);
			}
		}
	}

	/**
	 * Removes the device of that UDN from the DeviceCache and tells the listeners.
	 */
	public void removeDevice(String udn) {
		Device device = DeviceCache.getInstance().getDeviceByUDN(udn);
		if (device != null && DeviceCache.getInstance().removeDevice(device)) {
			for (Object listener : deviceChangeListeners.toArray()) {
				((DeviceChangeListener) listener).deviceRemoved(device);
			}
		}
	}

	/**
	 * Subscribes to the events of the service for timeout seconds, or renews the subscription;
	 * false if the device refuses.
	 */
	public boolean subscribe(Service service, long timeout) {
		synchronized (subscriptions) {
			String sid = service.getSID();
			HTTPResponse response = (sid == null)
					? postEventRequest(service, "SUBSCRIBE", "CALLBACK",
							"<http://" + address + ":" + getHTTPPort() + EVENT_PATH + ">", "NT", "upnp:event",
							"TIMEOUT", "Second-" + timeout)
					: postEventRequest(service, "SUBSCRIBE", "SID", sid, "TIMEOUT", "Second-" + timeout);
			String newSid = HTTPStatus.isSuccessful(response.getStatusCode()) ? response.getHeaderValue("SID") : null;
			if (newSid == null) {
				return false;
			}
			subscriptions.remove(sid);
			subscriptions.put(newSid, service);
			service.setSID(newSid);
			return true;
		}
	}

	/**
	 * Ends the subscription to the service's events; false if there is none or the device
	 * refuses.
	 */
	public boolean unsubscribe(Service service) {
		synchronized (subscriptions) {
			String sid = service.getSID();
			if (sid == null) {
				return false;
			}
			subscriptions.remove(sid);
			service.setSID(null);
			return HTTPStatus.isSuccessful(postEventRequest(service, "UNSUBSCRIBE", "SID", sid).getStatusCode());
		}
	}

	public boolean isSubscribed(Service service) {
		return service.getSID() != null;
	}

	/**
	 * Sends the request with the headers (name, value, name, value...) to the service's event URL.
	 */
	private static HTTPResponse postEventRequest(Service service, String method, String... headers) {
		String url = service.getDevice().getAbsoluteURL(service.getEventSubURL());
		HTTPRequest request = new HTTPRequest();
		request.setMethod(method);
		request.setURI(url, true);
		for (int i = 0; i < headers.length; i += 2) {
			request.setHeader(headers[i], headers[i + 1]);
		}
		return request.post(HTTP.getHost(url), HTTP.getPort(url), false);
	}
}
