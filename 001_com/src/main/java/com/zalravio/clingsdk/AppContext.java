package com.zalravio.clingsdk;

import org.jupnp.android.AndroidUpnpService;

/**
 * Settings of the SDK that the host app gives, and the UPnP service while it is bound.
 */
public class AppContext {
    /** The name under which the renderer announces itself. */
    public static String renderName;
    /** The bound UPnP service; null before it connects and after the renderer's teardown. */
    public static AndroidUpnpService upnpService;
}
