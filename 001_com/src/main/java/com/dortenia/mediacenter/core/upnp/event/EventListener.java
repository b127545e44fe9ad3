package com.dortenia.mediacenter.core.upnp.event;

/**
 * Told of the events of the services that a control point has subscribed to.
 */
public interface EventListener {

	/**
	 * One state variable of an event: the subscription's SID, the event's sequence number (0 for
	 * the first, which holds every evented variable), the variable's name and value.
	 */
	void eventNotifyReceived(String uuid, long seq, String varName, String value);
}
