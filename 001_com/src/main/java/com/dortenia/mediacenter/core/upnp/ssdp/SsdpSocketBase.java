package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.core.util.Debug;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A UDP socket that sends and receives SSDP messages (HTTP over UDP).
 */
public class SsdpSocketBase {

	private DatagramSocket socket = null;

	/**
	 * Bound to any address, on a free port.
	 */
	public SsdpSocketBase() {
		this("0.0.0.0", 0);
	}

	/**
	 * Bound to bindAddr:port (port 0: a free one); getDatagramSocket() is null if that fails.
	 */
	public SsdpSocketBase(String bindAddr, int port) {
		try {
			socket = new DatagramSocket(new InetSocketAddress(bindAddr, port));
		} catch (IOException e) {
			Debug.warning(e);
		}
	}

	protected SsdpSocketBase(DatagramSocket socket) {
		this.socket = socket;
	}

	public DatagramSocket getDatagramSocket() {
		return socket;
	}

	/**
	 * Sends the message to host:port; false if that fails.
	 */
	public boolean send(String host, int port, String message) {
		byte[] data = message.getBytes(StandardCharsets.UTF_8);
		try {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
			return true;
		} catch (IOException e) {
			Debug.warning(e);
			return false;
		}
	}

	/**
	 * Waits for the next packet; null once the socket is closed.
	 */
	public SsdpPacket receive() {
		DatagramPacket packet = new DatagramPacket(new byte[8 * 1024], 8 * 1024);
		try {
			socket.receive(packet);
			return new SsdpPacket(packet);
		} catch (IOException e) {
			return null;
		}
	}

	public void close() {
		if (socket != null) {
			socket.close();
		}
	}
}
