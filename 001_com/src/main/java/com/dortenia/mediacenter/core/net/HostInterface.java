package com.dortenia.mediacenter.core.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host's addresses that devices and control points serve and announce on.
 */
public class HostInterface {

    /**
     * System property: "true" limits the usable addresses to 127.0.0.1 (runs and tests on a
     * single machine).
     */
    public static final String LOOPBACK_ONLY = "dortenia.loopback";

    private static final String LOOPBACK_ADDRESS = "127.0.0.1";

    /**
     * System property: the SSDP port, 1900 unless given. With LOOPBACK_ONLY, SSDP joins no
     * multicast group: its devices listen on 127.0.0.1 at that port, and announcements and
     * searches are sent there.
     */
    public static final String SSDP_PORT = "dortenia.ssdp.port";

    private static final String SSDP_GROUP = "239.255.255.250";

    /**
     * The IPv4 addresses of the interfaces that are up, loopback excepted; only 127.0.0.1 when
     * the LOOPBACK_ONLY property is "true".
     */
    public static List<String> getUsableAddresses() {
        List<String> addresses = new ArrayList<String>();
        if (Boolean.getBoolean(LOOPBACK_ONLY)) {
            addresses.add(LOOPBACK_ADDRESS);
            return addresses;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            // No interface list: no usable address.
        }
        return addresses;
    }

    /**
     * The first usable address, or null when there is none.
     */
    public static String getFirstUsableAddress() {
        List<String> addresses = getUsableAddresses();
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * The address that SSDP announcements and searches go to: the multicast group, or 127.0.0.1
     * when the LOOPBACK_ONLY property is "true".
     */
    public static String getSsdpAddress() {
        return Boolean.getBoolean(LOOPBACK_ONLY) ? LOOPBACK_ADDRESS : SSDP_GROUP;
    }

    public static int getSsdpPort() {
        return Integer.getInteger(SSDP_PORT, 1900);
    }
}
