package com.dortenia.mediacenter.core.upnp.control;

import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.http.HTTPRequest;
import com.dortenia.mediacenter.core.http.HTTPResponse;
import com.dortenia.mediacenter.core.http.HTTPStatus;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.util.Debug;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HttpContext;

/**
 * A SOAP control request. A control point posts actions with it (post), on one connection
 * while they ask for keep-alive, until close(); a device gets the actions invoked on it as
 * ActionRequests, and answers them with postResponse or postFault.
 */
public class ActionRequest extends HTTPRequest {

	public ActionRequest() {
	}

	/**
	 * A control request received by a device's embedded server.
	 */
	public ActionRequest(org.apache.http.HttpRequest request, org.apache.http.HttpResponse reply,
			HttpContext context) throws IOException {
		super(request, reply, context);
	}

	/**
	 * Invokes the action with its input arguments on its service's control URL. True with the
	 * output arguments set on the action; false with its status set to the UPnP error that the
	 * device answers, or else to the HTTP status.
	 */
	public boolean post(Action action, boolean isKeepAlive) {
		Service service = action.getService();
		String url = service.getDevice().getAbsoluteURL(service.getControlURL());
		setMethod(HTTP.POST);
		setURI(url, true);
		setContentType(Device.XML_CONTENT_TYPE);
		setHeader("SOAPACTION", "\"" + service.getServiceType() + "#" + action.getName() + "\"");
		setContent(envelope(newCall(action, action.getName(), "in")));
		HTTPResponse response = post(HTTP.getHost(url), HTTP.getPort(url), isKeepAlive);
		Node result = getBodyContent(response.getContentInputStream());
		if (HTTPStatus.isSuccessful(response.getStatusCode()) && result != null) {
			for (int i = 0; i < result.getNNodes(); i++) {
				action.setArgumentValue(localName(result.getNode(i)), result.getNode(i).getValue());
			}
			return true;
		}
		Node detail = (result == null) ? null : result.getNodeEndsWith("detail");
		Node error = (detail == null) ? null : detail.getNodeEndsWith("UPnPError");
		String errorCode = (error == null) ? "" : error.getNodeValue("errorCode");
		if (errorCode.matches("\\d{1,9}")) {
			action.setStatus(Integer.parseInt(errorCode), error.getNodeValue("errorDescription"));
		} else {
			action.setStatus(response.getStatusCode(), "HTTP status " + response.getStatusCode());
		}
		return false;
	}

	/**
	 * The service's action that this received request invokes: a copy with the input arguments
	 * given; null if the service has no such action or the body is no SOAP call.
	 */
	public Action getAction(Service service) {
		Node call = getBodyContent(getContentInputStream());
		Action action = (call == null) ? null : service.getAction(localName(call));
		if (action == null) {
			return null;
		}
		action = new Action(action);
		for (int i = 0; i < call.getNNodes(); i++) {
			action.setArgumentValue(localName(call.getNode(i)), call.getNode(i).getValue());
		}
		return action;
	}

	/**
	 * Answers the received request with the output arguments of the action.
	 */
	public boolean postResponse(Action action) {
		return post(newResponse(HttpStatus.SC_OK, newCall(action, action.getName() + "Response", "out")));
	}

	/**
	 * Answers the received request with an UPnP error, e.g. 402 Invalid Args.
	 */
	public boolean postFault(int errorCode, String errorDescription) {
		Node error = new Node("UPnPError", "");
		error.setAttribute("xmlns", "urn:schemas-upnp-org:control-1-0");
		error.addNode(new Node("errorCode", Integer.toString(errorCode)));
		error.addNode(new Node("errorDescription", errorDescription));
		Node detail = new Node("detail", "");
		detail.addNode(error);
		Node fault = new Node("s:Fault", "");
		fault.addNode(new Node("faultcode", "s:Client"));
		fault.addNode(new Node("faultstring", "UPnPError"));
		fault.addNode(detail);
		return post(newResponse(HttpStatus.SC_INTERNAL_SERVER_ERROR, fault));
	}

	private static HTTPResponse newResponse(int statusCode, Node content) {
		HTTPResponse response = new HTTPResponse();
		response.setStatusCode(statusCode);
		response.setContentType(Device.XML_CONTENT_TYPE);
		response.setHeader("EXT", "");
		response.setContent(envelope(content));
		return response;
	}

	/**
	 * The element named name in the service's namespace, with the action's arguments of the
	 * direction as children.
	 */
	private static Node newCall(Action action, String name, String direction) {
		Node call = new Node("u:" + name, "");
		call.setAttribute("xmlns:u", action.getService().getServiceType());
		for (String argument : action.getArgumentNames(direction)) {
			String value = action.getArgumentValue(argument);
			call.addNode(new Node(argument, (value == null) ? "" : value));
		}
		return call;
	}

	private static String envelope(Node content) {
		Node envelope = new Node("s:Envelope", "");
		envelope.setAttribute("xmlns:s", "http://schemas.xmlsoap.org/soap/envelope/");
		envelope.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
		Node body = new Node("s:Body", "");
		body.addNode(content);
		envelope.addNode(body);
		return Device.XML_DECLARATION + envelope;
	}

	/**
	 * The first element in the Body of the SOAP envelope read from the stream, or null.
	 */
	private static Node getBodyContent(InputStream in) {
		try {
			Node body = new JaxpParser().parse(in).getNodeEndsWith("Body");
			return (body == null || body.getNNodes() == 0) ? null : body.getNode(0);
		} catch (ParserException | RuntimeException e) {
			Debug.warning(e);
			return null;
		}
	}

	private static String localName(Node node) {
		return node.getName().substring(node.getName().indexOf(':') + 1);
	}
}
