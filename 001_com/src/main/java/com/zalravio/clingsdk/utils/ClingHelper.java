package com.zalravio.clingsdk.utils;

import android.content.Context;

import com.zalravio.clingsdk.dmr.DmrService;

import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.DefaultServiceManager;
import org.jupnp.model.meta.LocalService;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The network address of this device, and jUPnP's log in the Android log.
 */
public class ClingHelper {
    /** jUPnP logs through SLF4J to java.util.logging; kept here, as java.util.logging holds loggers weakly. */
    private static final Logger JUPNP = Logger.getLogger("org.jupnp");

    /** What {@link #getIP} found. */
    public interface IpInfoCallback {
        /**
         * @param hostName the host that others reach this device by: its address as text, so that they need no
         *                 name lookup
         * @param hostAddress the address
         */
        void getIpInfo(String hostName, String hostAddress);

        void onFailure(Exception e);
    }

    /**
     * Sends what jUPnP logs to the Android log (LogUtil's tag), once; not also to java.util.logging's own handlers.
     */
    public static void initJavaLog() {
        if (JUPNP.getHandlers().length > 0) {
            return;
        }
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                String msg = record.getLoggerName() + ": " + getFormatter().formatMessage(record);
                if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
                    LogUtil.w(msg);
                } else {
                    LogUtil.i(msg);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        handler.setFormatter(new SimpleFormatter());
        JUPNP.setUseParentHandlers(false);
        JUPNP.addHandler(handler);
    }

    /**
     * Finds the address of this device, at once, on the calling thread: the "dmr.address" setting if given (UPnP
     * runs there), else the first IPv4 address of a network that is up, other than loopback.
     */
    public static void getIP(Context context, IpInfoCallback callback) {
        String address;
        try {
            address = DmrService.ADDRESS != null ? DmrService.ADDRESS : lanAddress();
        } catch (SocketException e) {
            callback.onFailure(e);
            return;
        }
        callback.getIpInfo(address, address);
    }

    private static String lanAddress() throws SocketException {
        for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (iface.isUp() && !iface.isLoopback()) {
                for (InetAddress candidate : Collections.list(iface.getInetAddresses())) {
                    if (candidate instanceof Inet4Address) {
                        return candidate.getHostAddress();
                    }
                }
            }
        }
        throw new SocketException("no network address");
    }

    /** A local UPnP service of the annotated type, answered by the given implementation. */
    @SuppressWarnings("unchecked")
    public static <T> LocalService<T> localService(Class<T> type, T implementation) {
        LocalService<T> service = new AnnotationLocalServiceBinder().read(type);
        service.setManager(new DefaultServiceManager<T>(service, type) {
            @Override
            protected T createServiceInstance() {
                return implementation;
            }
        });
        return service;
    }
}
