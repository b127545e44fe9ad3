package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.core.http.HTTP;

/**
 * An SSDP message to send: its start line and headers; toString() gives it as sent, ending with
 * the empty line.
 */
public class SsdpMessage {

	private final StringBuilder message = new StringBuilder();

	/**
	 * @param startLine e.g. "HTTP/1.1 200 OK"
	 */
	public SsdpMessage(String startLine) {
		message.append(startLine).append(HTTP.CRLF);
	}

	/**
	 * Appends a header line.
	 */
	public void addHeader(String name, Object value) {
		message.append(name).append(": ").append(value).append(HTTP.CRLF);
	}

	@Override
	public String toString() {
		return message + HTTP.CRLF;
	}
}
