package com.dortenia.mediacenter.core.upnp.ssdp;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A received SSDP packet: a search (M-SEARCH), an announcement (NOTIFY) or a search response,
 * with its headers (names ignore case) and its sender.
 */
public class SsdpPacket {

	private final String startLine;

	private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	private final String remoteAddress;

	private final int remotePort;

	/** False once the search it asks for is cancelled. */
	private volatile boolean active = true;

	public SsdpPacket(DatagramPacket packet) {
		String[] lines = new String(packet.getData(), packet.getOffset(), packet.getLength(),
				StandardCharsets.UTF_8).split("\r?\n");
		startLine = lines[0];
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0) {
				headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
			}
		}
		remoteAddress = packet.getAddress().getHostAddress();
		remotePort = packet.getPort();
	}

	/**
	 * The value of the header, or null.
	 */
	public String getHeaderValue(String name) {
		return headers.get(name);
	}

	public boolean isSearchRequest() {
		return startLine.startsWith("M-SEARCH");
	}

	public boolean isNotify() {
		return startLine.startsWith("NOTIFY");
	}

	public boolean isByeBye() {
		return "ssdp:byebye".equals(getHeaderValue("NTS"));
	}

	/**
	 * What is searched for or answered (ST), or announced (NT).
	 */
	public String getTarget() {
		return isNotify() ? getHeaderValue("NT") : getHeaderValue("ST");
	}

	/**
	 * The longest wait for the answers to a search in seconds; 0 when missing or not a number.
	 */
	public int getMx() {
		try {
			return Integer.parseInt(getHeaderValue("MX"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getHost() {
		return getHeaderValue("HOST");
	}

	/**
	 * The URL of the device description, or null.
	 */
	public String getLocation() {
		return getHeaderValue("LOCATION");
	}

	/**
	 * The UDN that the USN begins with ("uuid:1" for "uuid:1::upnp:rootdevice"), or null.
	 */
	public String getUDN() {
		String usn = getHeaderValue("USN");
		return (usn == null) ? null : usn.split("::")[0];
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}
}
