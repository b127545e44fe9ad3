package com.zalravio.clingsdk;

import org.jupnp.android.AndroidUpnpService;

/**
 * Settings of the SDK that the host app gives, and the UPnP service while it is bound.
 */
public class AppContext {
    /** The name under which the renderer announces itself. */
    public static String renderName;
    /** The host and address of this device on the network, which the controller's built-in server uses. */
    public static String hostName;
    public static String hostAddress;
    /** The bound UPnP service (the one that connected last); null before it connects and after a teardown. */
    public static AndroidUpnpService upnpService;
}
