package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HTTPStatus;
import com.dortenia.mediacenter.core.http.HttpRequestHandlerResolver;
import com.dortenia.mediacenter.core.http.HttpServer;
import com.dortenia.mediacenter.core.http.IRequestExecutor;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpDispatcher;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpGroupSocket;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpMessage;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpPacket;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpRequestMessage;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpSearchTask;
import com.dortenia.mediacenter.core.upnp.ssdp.SsdpTaskManager;
import com.dortenia.mediacenter.core.util.Debug;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * A UPnP device as its description tells it: the root device, its embedded devices and their
 * services. A control point loads a device it finds (load). A local device is built from its
 * description; started, it serves the description, the SCPDs, control and eventing of its
 * services over HTTP on the first usable host address, answers the SSDP searches and announces
 * itself (announce, byebye). Its subclasses answer the actions (actionControlReceived).
 */
public class Device implements SsdpDispatcher, IRequestExecutor {

	public static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

	public static final String XML_CONTENT_TYPE = "text/xml; charset=\"utf-8\"";

	private static final String DESCRIPTION_PATH = "/description.xml";

	private static final String SERVER = "Android UPnP/1.0 mediacenter/1.0";

	private final Node rootNode;

	private final Node deviceNode;

	private final Device rootDevice;

	private final DeviceList deviceList = new DeviceList();

	private final List<Service> serviceList = new ArrayList<Service>();

	/** The URL of the description: where a found device was loaded from, or a started one serves it. */
	private volatile String location = null;

	private volatile String interfaceAddress = null;

	private final HttpServer httpServer = new HttpServer();

	private SsdpGroupSocket ssdpSocket = null;

	private SsdpTaskManager taskManager = null;

	/** The description, the SCPDs, control and eventing of a local device. */
	private final HttpRequestHandler requestHandler = new HttpRequestHandler() {
		@Override
		public void handle(HttpRequest request, HttpResponse response, HttpContext context)
				throws HttpException, IOException {
			String method = request.getRequestLine().getMethod();
			String path = request.getRequestLine().getUri().split("\\?")[0];
			if (HTTP.GET.equals(method) && DESCRIPTION_PATH.equals(path)) {
				setXML(response, rootNode);
				return;
			}
			for (Device device : getAllDevices()) {
				for (Service service : device.serviceList) {
					if (HTTP.GET.equals(method) && path.equals(getPath(service.getSCPDURL()))
							&& service.getSCPDNode() != null) {
						setXML(response, service.getSCPDNode());
						return;
					} else if (HTTP.POST.equals(method) && path.equals(getPath(service.getControlURL()))) {
						control(new ActionRequest(request, response, context), service);
						return;
					} else if (method.endsWith("SUBSCRIBE") && path.equals(getPath(service.getEventSubURL()))) {
						service.subscriptionReceived(method, request, response);
						return;
					}
				}
			}
			response.setStatusCode(HttpStatus.SC_NOT_FOUND);
		}
	};

	/**
	 * A root device from the root element of its description.
	 */
	public Device(Node rootNode) {
		this(rootNode, rootNode.getNodeEndsWith("device"), null);
		setHandlerResolver(new HttpRequestHandlerResolver());
	}

	private Device(Node rootNode, Node deviceNode, Device rootDevice) {
		this.rootNode = rootNode;
		this.deviceNode = deviceNode;
		this.rootDevice = (rootDevice == null) ? this : rootDevice;
		Node services = deviceNode.getNodeEndsWith("serviceList");
		for (int i = 0; services != null && i < services.getNNodes(); i++) {
			serviceList.add(new Service(this, services.getNode(i)));
		}
		Node devices = deviceNode.getNodeEndsWith("deviceList");
		for (int i = 0; devices != null && i < devices.getNNodes(); i++) {
			deviceList.add(new Device(rootNode, devices.getNode(i), this.rootDevice));
		}
	}

	/**
	 * Loads a found device: its description from the location and the SCPDs of its services;
	 * null if one of them cannot be read.
	 */
	public static Device load(String location) {
		try {
			Device device = new Device(getXML(location));
			device.location = location;
			for (Device embedded : device.getAllDevices()) {
				for (Service service : embedded.serviceList) {
					service.setSCPDNode(getXML(device.getAbsoluteURL(service.getSCPDURL())));
				}
			}
			return device;
		} catch (ParserException | RuntimeException e) {
			Debug.warning(e);
			return null;
		}
	}

	private static Node getXML(String url) throws ParserException {
		HTTPRequest request = new HTTPRequest();
		request.setURI(url, true);
		HTTPResponse response = request.post(HTTP.getHost(url), HTTP.getPort(url), false);
		if (!HTTPStatus.isSuccessful(response.getStatusCode())) {
			throw new ParserException(new IOException(url + ": HTTP status " + response.getStatusCode()));
		}
		return new JaxpParser().parse(response.getContentInputStream());
	}

	private static void setXML(HttpResponse response, Node node) {
		response.setEntity(new StringEntity(XML_DECLARATION + node, ContentType.create("text/xml", "utf-8")));
	}

	public String getDeviceType() {
		return deviceNode.getNodeValue("deviceType");
	}

	public String getFriendlyName() {
		return deviceNode.getNodeValue("friendlyName");
	}

	public String getUDN() {
		return deviceNode.getNodeValue("UDN");
	}

	/**
	 * The embedded devices.
	 */
	public DeviceList getDeviceList() {
		return deviceList;
	}

	private List<Device> getAllDevices() {
		List<Device> devices = new ArrayList<Device>();
		devices.add(this);
		for (Device device : deviceList) {
			devices.addAll(device.getAllDevices());
		}
		return devices;
	}

	/**
	 * The service of that type or ID, of this device or of an embedded one; null if none.
	 */
	public Service getService(String serviceType) {
		for (Device device : getAllDevices()) {
			for (Service service : device.serviceList) {
				if (service.getServiceType().equals(serviceType) || service.getServiceID().equals(serviceType)) {
					return service;
				}
			}
		}
		return null;
	}

	public String getLocation() {
		return rootDevice.location;
	}

	/**
	 * The local address of the control point that found the device, or null.
	 */
	public String getInterfaceAddress() {
		return rootDevice.interfaceAddress;
	}

	void setInterfaceAddress(String interfaceAddress) {
		rootDevice.interfaceAddress = interfaceAddress;
	}

	/**
	 * The URL resolved against the description's URLBase, or else its location.
	 */
	public String getAbsoluteURL(String url) {
		String base = rootNode.getNodeValue("URLBase");
		try {
			return new URL(new URL(base.length() > 0 ? base : getLocation()), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}

	private String getPath(String url) {
		try {
			return new URL(getAbsoluteURL(url)).getPath();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Answers an action invoked on a service of this local device: sets its output arguments and
	 * returns true, or sets its status (an UPnP error) and returns false. This device knows no
	 * action.
	 */
	protected boolean actionControlReceived(Action action, ActionRequest request) {
		return false;
	}

	private void control(ActionRequest request, Service service) {
		Action action = request.getAction(service);
		if (action == null) {
			request.postFault(401, "Invalid Action");
		} else if (actionControlReceived(action, request)) {
			request.postResponse(action);
		} else {
			request.postFault(action.getStatusCode(), action.getStatusDescription());
		}
	}

	/**
	 * Registers the device's handler for every path in the resolver, which may hold handlers of
	 * its own for other paths, and serves through it.
	 */
	public void setHandlerResolver(HttpRequestHandlerResolver handlerResolver) {
		handlerResolver.register("*", requestHandler);
		httpServer.setHandlerResolver(handlerResolver);
	}

	public void addRequestInterceptor(HttpRequestInterceptor interceptor) {
		httpServer.addRequestInterceptor(interceptor);
	}

	/**
	 * Serves the device over HTTP and answers SSDP searches on the first usable host address;
	 * false if it cannot.
	 */
	public synchronized boolean start() {
		if (isRunning()) {
			return true;
		}
		String address = HostInterface.getFirstUsableAddress();
		if (address == null || !httpServer.start(address, 0)) {
			return false;
		}
		location = "http://" + address + ":" + httpServer.getPort() + DESCRIPTION_PATH;
		taskManager = new SsdpTaskManager();
		ssdpSocket = SsdpGroupSocket.join(address, this);
		if (ssdpSocket == null) {
			stop();
			return false;
		}
		return true;
	}

	public synchronized boolean stop() {
		if (ssdpSocket != null) {
			ssdpSocket.leave(this);
			ssdpSocket = null;
		}
		if (taskManager != null) {
			taskManager.shutdownNow();
			taskManager = null;
		}
		httpServer.stop();
		return true;
	}

	public synchronized boolean isRunning() {
		return httpServer.isRunning();
	}

	/**
	 * The targets that the device announces and answers searches for, each with its USN: the root
	 * device, then the UDN and the type of each device, and the type of each of its services.
	 */
	private List<String[]> getTargets() {
		List<String[]> targets = new ArrayList<String[]>();
		targets.add(new String[] {"upnp:rootdevice", getUDN() + "::upnp:rootdevice"});
		for (Device device : getAllDevices()) {
			targets.add(new String[] {device.getUDN(), device.getUDN()});
			targets.add(new String[] {device.getDeviceType(), device.getUDN() + "::" + device.getDeviceType()});
			for (Service service : device.serviceList) {
				targets.add(new String[] {service.getServiceType(), device.getUDN() + "::" + service.getServiceType()});
			}
		}
		return targets;
	}

	/**
	 * Announces the started device (NOTIFY ssdp:alive for each of its targets).
	 */
	public void announce() {
		sendNotify("ssdp:alive");
	}

	/**
	 * Tells that the started device leaves (NOTIFY ssdp:byebye for each of its targets).
	 */
	public void byebye() {
		sendNotify("ssdp:byebye");
	}

	private synchronized void sendNotify(String nts) {
		for (String[] target : getTargets()) {
			SsdpRequestMessage notify = new SsdpRequestMessage("NOTIFY");
			if (nts.equals("ssdp:alive")) {
				notify.addHeader("CACHE-CONTROL", "max-age=1800");
				notify.addHeader("LOCATION", location);
				notify.addHeader("SERVER", SERVER);
			}
			notify.addHeader("NT", target[0]);
			notify.addHeader("NTS", nts);
			notify.addHeader("USN", target[1]);
			if (ssdpSocket != null) {
				ssdpSocket.send(notify.getHeader());
			}
		}
	}

	/**
	 * Answers a search (M-SEARCH) with a response for each target that it asks for (ST), sent to
	 * the searcher.
	 */
	@Override
	public synchronized void dispatch(SsdpPacket packet) {
		String searchTarget = packet.getTarget();
		for (String[] target : getTargets()) {
			if (ssdpSocket != null && packet.isActive()
					&& ("ssdp:all".equals(searchTarget) || target[0].equals(searchTarget))) {
				SsdpMessage response = new SsdpMessage(HTTP.VERSION_11 + " 200 OK");
				response.addHeader("CACHE-CONTROL", "max-age=1800");
				response.addHeader("EXT", "");
				response.addHeader("LOCATION", location);
				response.addHeader("SERVER", SERVER);
				response.addHeader("ST", target[0]);
				response.addHeader("USN", target[1]);
				ssdpSocket.send(packet.getRemoteAddress(), packet.getRemotePort(), response.toString());
			}
		}
	}

	/**
	 * Runs a search task on the task manager of the started device.
	 */
	@Override
	public synchronized void ssdpRequestExecute(SsdpSearchTask task) {
		if (taskManager != null) {
			taskManager.submit(task);
		}
	}
}
