package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.core.xml.Node;

import java.util.Collections;

/**
 * A state variable of a service, as its SCPD describes it, with its current value.
 */
public class StateVariable {

	private final Service service;

	private final Node stateVariableNode;

	private volatile String value = "";

	StateVariable(Service service, Node stateVariableNode) {
		this.service = service;
		this.stateVariableNode = stateVariableNode;
	}

	public String getName() {
		return stateVariableNode.getNodeValue("name");
	}

	/**
	 * True unless the SCPD says sendEvents="no".
	 */
	public boolean isSendEvents() {
		return stateVariableNode.getAttribute("sendEvents") == null
				|| !"no".equalsIgnoreCase(stateVariableNode.getAttribute("sendEvents").getValue());
	}

	public String getValue() {
		return value;
	}

	/**
	 * Sets the value; an evented variable of a started device sends it to the subscribers.
	 */
	public void setValue(String value) {
		this.value = value;
		if (isSendEvents()) {
			service.sendEvent(Collections.singletonList(this));
		}
	}

	/**
	 * The allowed value range, or null if the SCPD gives none.
	 */
	public AllowedValueRange getAllowedValueRange() {
		Node range = stateVariableNode.getNodeEndsWith("allowedValueRange");
		return (range == null) ? null : new AllowedValueRange(range);
	}

	public static class AllowedValueRange {

		private final Node rangeNode;

		AllowedValueRange(Node rangeNode) {
			this.rangeNode = rangeNode;
		}

		public String getMaximum() {
			return rangeNode.getNodeValue("maximum");
		}
	}
}
