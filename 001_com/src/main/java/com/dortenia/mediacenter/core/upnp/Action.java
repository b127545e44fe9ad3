package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An action of a service, as its SCPD describes it, with the values of its arguments and the
 * status of a failed invocation (an UPnP error code and description).
 */
public class Action {

	private final Service service;

	private final Node actionNode;

	private final Map<String, String> argumentValues = new HashMap<String, String>();

	private int statusCode = 501;

	private String statusDescription = "Action Failed";

	public Action(Service service, Node actionNode) {
		this.service = service;
		this.actionNode = actionNode;
	}

	/**
	 * A copy with the same argument values and status.
	 */
	public Action(Action action) {
		this(action.service, action.actionNode);
		argumentValues.putAll(action.argumentValues);
		setStatus(action.statusCode, action.statusDescription);
	}

	public Service getService() {
		return service;
	}

	public String getName() {
		return actionNode.getNodeValue("name");
	}

	/**
	 * The names of the input ("in") or output ("out") arguments, in the order of the SCPD.
	 */
	public List<String> getArgumentNames(String direction) {
		List<String> names = new ArrayList<String>();
		Node arguments = actionNode.getNodeEndsWith("argumentList");
		for (int i = 0; arguments != null && i < arguments.getNNodes(); i++) {
			if (direction.equalsIgnoreCase(arguments.getNode(i).getNodeValue("direction"))) {
				names.add(arguments.getNode(i).getNodeValue("name"));
			}
		}
		return names;
	}

	/**
	 * The value of the argument, or null if it has none.
	 */
	public String getArgumentValue(String name) {
		return argumentValues.get(name);
	}

	public void setArgumentValue(String name, String value) {
		argumentValues.put(name, value);
	}

	public void setStatus(int code, String description) {
		statusCode = code;
		statusDescription = description;
	}

	/**
	 * The UPnP error code of a failed invocation (e.g. 402 Invalid Args), 501 Action Failed
	 * unless set.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusDescription() {
		return statusDescription;
	}
}
