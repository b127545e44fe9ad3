package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.ControlPoint;
import com.dortenia.mediacenter.core.upnp.Device;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SSDP group on one host address, shared by the devices and control points of the process:
 * each packet received goes to every member, as a multicast group gives it to every member. A
 * device gets the searches (through an SsdpSearchTask), a control point the announcements
 * (through an SsdpResponseHandler). It joins the multicast group on the address's interface;
 * with the loopback setting (HostInterface) it is 127.0.0.1 at the SSDP port and joins none.
 */
public class SsdpGroupSocket extends SsdpSocketBase implements Runnable {

	private static final Log log = LogFactory.getLog(SsdpGroupSocket.class);

	private static final Map<String, SsdpGroupSocket> sockets = new HashMap<String, SsdpGroupSocket>();

	private final String key;

	/** Devices and control points. */
	private final List<Object> members = new CopyOnWriteArrayList<Object>();

	private SsdpGroupSocket(String key, DatagramSocket socket) {
		super(socket);
		this.key = key;
	}

	/**
	 * Adds a Device or ControlPoint to the group socket of the address, which opens if it is not
	 * open yet; null if it cannot be opened.
	 */
	public static synchronized SsdpGroupSocket join(String address, Object member) {
		int port = HostInterface.getSsdpPort();
		String key = address + ":" + port;
		SsdpGroupSocket group = sockets.get(key);
		if (group == null) {
			try {
				InetAddress groupAddress = InetAddress.getByName(HostInterface.getSsdpAddress());
				DatagramSocket socket;
				if (groupAddress.isMulticastAddress()) {
					NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(address));
					MulticastSocket multicastSocket = new MulticastSocket(port);
					multicastSocket.setNetworkInterface(ni);
					multicastSocket.joinGroup(new InetSocketAddress(groupAddress, port), ni);
					socket = multicastSocket;
				} else {
					socket = new DatagramSocket(new InetSocketAddress(groupAddress, port));
				}
				group = new SsdpGroupSocket(key, socket);
			} catch (IOException e) {
				log.error("SSDP cannot listen on " + key, e);
				return null;
			}
			sockets.put(key, group);
			Thread thread = new Thread(group, "SsdpGroupSocket " + key);
			thread.setDaemon(true);
			thread.start();
		}
		group.members.add(member);
		return group;
	}

	/**
	 * Removes the member; the socket closes when it has none left.
	 */
	public void leave(Object member) {
		synchronized (SsdpGroupSocket.class) {
			members.remove(member);
			if (members.isEmpty()) {
				sockets.remove(key);
				close();
			}
		}
	}

	/**
	 * Sends the message to the SSDP address and port.
	 */
	public boolean send(String message) {
		return send(HostInterface.getSsdpAddress(), HostInterface.getSsdpPort(), message);
	}

	@Override
	public void run() {
		for (SsdpPacket packet = receive(); packet != null; packet = receive()) {
			for (Object member : members) {
				if (member instanceof Device && packet.isSearchRequest()) {
					new SsdpSearchTask((Device) member, (Device) member, packet).submit();
				} else if (member instanceof ControlPoint && packet.isNotify()) {
					new SsdpResponseHandler((ControlPoint) member, packet).process();
				}
			}
		}
	}
}
