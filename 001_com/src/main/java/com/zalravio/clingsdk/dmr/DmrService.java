package com.zalravio.clingsdk.dmr;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.android.AndroidNetworkAddressFactory;
import org.jupnp.android.AndroidUpnpServiceConfiguration;
import org.jupnp.android.AndroidUpnpServiceImpl;
import org.jupnp.model.Constants;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.registry.Registry;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.DatagramIOConfigurationImpl;
import org.jupnp.transport.impl.DatagramIOImpl;
import org.jupnp.transport.spi.DatagramIO;
import org.jupnp.transport.spi.MulticastReceiver;
import org.jupnp.transport.spi.NetworkAddressFactory;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * The UPnP service the renderer runs in: jUPnP's Android service, started when it is created (jUPnP leaves that
 * to the app) and shut down at once, not in a thread of its own, so that nothing outlives the teardown.
 */
public class DmrService extends AndroidUpnpServiceImpl {
    /**
     * The one address UPnP runs on, from the system property "dmr.address" (e.g. 127.0.0.1); unset, jUPnP uses
     * every network it finds usable. A controller's UPnP (DmcService) and its built-in server run on it too.
     */
    public static final String ADDRESS = System.getProperty("dmr.address");

    /** In place of jUPnP's onCreate, whose service would shut down in a thread of its own. */
    @Override
    public void onCreate() {
        upnpService = new UpnpServiceImpl(createConfiguration()) {
            @Override
            protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
                return DmrService.this.createRouter(getConfiguration(), protocolFactory, DmrService.this);
            }
        };
        upnpService.startup();
    }

    @Override
    protected UpnpServiceConfiguration createConfiguration() {
        return ADDRESS == null ? new AndroidUpnpServiceConfiguration()
                : new AddressConfiguration(ADDRESS, datagramPort());
    }

    /** The port of UPnP's datagram socket on ADDRESS: 1900, where the renderer answers searches. */
    protected int datagramPort() {
        return Constants.UPNP_MULTICAST_PORT;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
    }

    /**
     * jUPnP's Android configuration on one address only. It joins no multicast group: its datagram socket is bound
     * to address:port (port 1900 hears the searches sent there), and what jUPnP sends to the multicast group
     * (announcements, searches) goes to address:1900.
     */
    static class AddressConfiguration extends AndroidUpnpServiceConfiguration {
        private final String address;

        AddressConfiguration(String address, int port) {
            super(0, port);
            this.address = address;
        }

        @Override
        protected NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
            return new AndroidNetworkAddressFactory(streamListenPort, multicastResponsePort) {
                @Override
                protected boolean isUsableNetworkInterface(NetworkInterface iface) {
                    for (InetAddress candidate : getInetAddresses(iface)) {
                        if (isUsableAddress(iface, candidate)) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                protected boolean isUsableAddress(NetworkInterface iface, InetAddress candidate) {
                    return candidate.getHostAddress().equals(address);
                }
            };
        }

        @Override
        public MulticastReceiver createMulticastReceiver(NetworkAddressFactory networkAddressFactory) {
            return null;
        }

        @Override
        public DatagramIO createDatagramIO(NetworkAddressFactory networkAddressFactory) {
            return new DatagramIOImpl(new DatagramIOConfigurationImpl()) {
                @Override
                public synchronized void send(DatagramPacket datagram) {
                    if (datagram.getAddress().isMulticastAddress()) {
                        datagram.setAddress(localAddress.getAddress());
                    }
                    super.send(datagram);
                }
            };
        }
    }
}
