package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.xml.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * A service of a device: its entry in the device description and its SCPD (actions and state
 * variables). A control point keeps its subscription (SID) here; a started local device keeps
 * the subscribers that it sends the events of the service to.
 */
public class Service {

	private static final long DEFAULT_TIMEOUT = 1800;

	private final Device device;

	private final Node serviceNode;

	private Node scpdNode = null;

	private final List<Action> actionList = new ArrayList<Action>();

	private final List<StateVariable> stateVariableList = new ArrayList<StateVariable>();

	/** The SID of a control point's subscription, null when it has none. */
	private volatile String sid = null;

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();

	/** A control point that has subscribed to the service of a local device. */
	private static class Subscriber {
		final String sid = "uuid:" + UUID.randomUUID();
		final String callback;
		long seq = 0;
		volatile long expiry;

		Subscriber(String callback) {
			this.callback = callback;
		}
	}

	Service(Device device, Node serviceNode) {
		this.device = device;
		this.serviceNode = serviceNode;
	}

	public Device getDevice() {
		return device;
	}

	public String getServiceType() {
		return serviceNode.getNodeValue("serviceType");
	}

	public String getServiceID() {
		return serviceNode.getNodeValue("serviceId");
	}

	public String getSCPDURL() {
		return serviceNode.getNodeValue("SCPDURL");
	}

	public String getControlURL() {
		return serviceNode.getNodeValue("controlURL");
	}

	public String getEventSubURL() {
		return serviceNode.getNodeValue("eventSubURL");
	}

	/**
	 * Sets the SCPD, whose actions and state variables the service then has.
	 */
	public void setSCPDNode(Node scpd) {
		scpdNode = scpd;
		actionList.clear();
		stateVariableList.clear();
		Node actions = scpd.getNodeEndsWith("actionList");
		for (int i = 0; actions != null && i < actions.getNNodes(); i++) {
			actionList.add(new Action(this, actions.getNode(i)));
		}
		Node variables = scpd.getNodeEndsWith("serviceStateTable");
		for (int i = 0; variables != null && i < variables.getNNodes(); i++) {
			stateVariableList.add(new StateVariable(this, variables.getNode(i)));
		}
	}

	Node getSCPDNode() {
		return scpdNode;
	}

	/**
	 * The action of that name, or null.
	 */
	public Action getAction(String name) {
		for (Action action : actionList) {
			if (action.getName().equals(name)) {
				return action;
			}
		}
		return null;
	}

	/**
	 * The state variable of that name, or null.
	 */
	public StateVariable getStateVariable(String name) {
		for (StateVariable stateVariable : stateVariableList) {
			if (stateVariable.getName().equals(name)) {
				return stateVariable;
			}
		}
		return null;
	}

	String getSID() {
		return sid;
	}

	void setSID(String sid) {
		this.sid = sid;
	}

	/**
	 * Answers a SUBSCRIBE (new with NT and CALLBACK, or a renewal with SID) or an UNSUBSCRIBE
	 * sent to the event URL of this local service; 412 for an unknown SID or a new subscription
	 * without callback. A new subscriber is then sent every evented variable.
	 */
	void subscriptionReceived(String method, HttpRequest request, HttpResponse response) {
		String sidValue = getHeaderValue(request, "SID");
		String callback = getHeaderValue(request, "CALLBACK");
		Subscriber subscriber = null;
		for (Subscriber s : subscribers) {
			if (s.sid.equals(sidValue)) {
				subscriber = s;
			}
		}
		if ("UNSUBSCRIBE".equalsIgnoreCase(method)) {
			response.setStatusCode(subscribers.remove(subscriber) ? HttpStatus.SC_OK : HttpStatus.SC_PRECONDITION_FAILED);
			return;
		}
		boolean isNew = sidValue == null && callback != null && callback.matches("\\s*<[^>]+>.*")
				&& "upnp:event".equals(getHeaderValue(request, "NT"));
		if (isNew) {
			subscriber = new Subscriber(callback.substring(callback.indexOf('<') + 1, callback.indexOf('>')));
		} else if (subscriber == null) {
			response.setStatusCode(HttpStatus.SC_PRECONDITION_FAILED);
			return;
		}
		String timeout = getHeaderValue(request, "TIMEOUT");
		long seconds = (timeout != null && timeout.matches("Second-\\d{1,9}")) ? Long.parseLong(timeout.substring(7))
				: DEFAULT_TIMEOUT;
		subscriber.expiry = System.currentTimeMillis() + seconds * 1000;
		response.setHeader("SID", subscriber.sid);
		response.setHeader("TIMEOUT", "Second-" + seconds);
		if (isNew) {
			subscribers.add(subscriber);
			final Subscriber newSubscriber = subscriber;
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<StateVariable> evented = new ArrayList<StateVariable>();
					for (StateVariable stateVariable : stateVariableList) {
						if (stateVariable.isSendEvents()) {
							evented.add(stateVariable);
						}
					}
					sendEvent(newSubscriber, evented);
				}
			}, "Event " + subscriber.sid).start();
		}
	}

	private static String getHeaderValue(HttpRequest request, String name) {
		Header header = request.getFirstHeader(name);
		return (header == null) ? null : header.getValue();
	}

	/**
	 * Sends the variables to every subscriber whose subscription has not expired.
	 */
	void sendEvent(List<StateVariable> stateVariables) {
		for (Subscriber subscriber : subscribers) {
			if (subscriber.expiry < System.currentTimeMillis()) {
				subscribers.remove(subscriber);
			} else {
				sendEvent(subscriber, stateVariables);
			}
		}
	}

	private void sendEvent(Subscriber subscriber, List<StateVariable> stateVariables) {
		Node propertySet = new Node("e:propertyset", "");
		propertySet.setAttribute("xmlns:e", "urn:schemas-upnp-org:event-1-0");
		for (StateVariable stateVariable : stateVariables) {
			Node property = new Node("e:property", "");
			property.addNode(new Node(stateVariable.getName(), stateVariable.getValue()));
			propertySet.addNode(property);
		}
		HTTPRequest request = new HTTPRequest();
		request.setMethod("NOTIFY");
		request.setURI(subscriber.callback, true);
		request.setHeader("NT", "upnp:event");
		request.setHeader("NTS", "upnp:propchange");
		request.setHeader("SID", subscriber.sid);
		request.setContentType(Device.XML_CONTENT_TYPE);
		request.setContent(Device.XML_DECLARATION + propertySet);
		// one event at a time per subscriber, so that they arrive in the order of their SEQ
		synchronized (subscriber) {
			request.setHeader("SEQ", Long.toString(subscriber.seq++));
			request.post(HTTP.getHost(subscriber.callback), HTTP.getPort(subscriber.callback), false);
		}
	}
}
