package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.core.http.HTTP;
import com.dortenia.mediacenter.core.net.HostInterface;

/**
 * An SSDP request (M-SEARCH or NOTIFY) to the SSDP address and port, which its HOST header names.
 */
public class SsdpRequestMessage extends SsdpMessage {

	public SsdpRequestMessage(String method) {
		super(method + " * " + HTTP.VERSION_11);
		addHeader("HOST", HostInterface.getSsdpAddress() + ":" + HostInterface.getSsdpPort());
	}

	/**
	 * The request as sent.
	 */
	public String getHeader() {
		return toString();
	}
}
