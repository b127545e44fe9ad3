package com.zalravio.clingsdk.dms;

import android.net.Uri;

import com.zalravio.clingsdk.AppContext;
import com.zalravio.clingsdk.utils.ClingHelper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.resource.Resource;
import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.contentdirectory.AbstractContentDirectoryService;
import org.jupnp.support.contentdirectory.ContentDirectoryException;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.BrowseResult;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.ProtocolInfos;
import org.jupnp.support.model.SortCriterion;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The controller's built-in media server (DMS): a MediaServer device, registered in the UPnP service that
 * AppContext holds, whose ContentDirectory lists the local files that ContentConverter shares, and an HTTP server of
 * its own that serves them (with ranges, so that a player can seek). Their URLs name the host given to
 * {@link #setServerHost} and the port of the server that runs.
 */
public class MediaServer {
    private static final String ROOT = "0";
    /** The shared items in the order shared (ids 1, 2, ...), and their files by their path here. */
    private static final List<Item> items = new ArrayList<>();
    private static final Map<String, File> files = new ConcurrentHashMap<>();
    private static String serverHost;
    private static int port;

    private final AndroidUpnpService upnpService;
    private final LocalDevice device;
    private final Server server;

    public static void setServerHost(String host) {
        serverHost = host;
    }

    /** Lists the item in the ContentDirectory, as a child of the root, and serves its file; answers the URL. */
    static synchronized String share(Item item, File file) {
        item.setId(String.valueOf(items.size() + 1));
        item.setParentID(ROOT);
        items.add(item);
        files.put("/" + item.getId() + "/" + file.getName(), file);
        return "http://" + serverHost + ":" + port + "/" + item.getId() + "/" + Uri.encode(file.getName());
    }

    /**
     * Starts the HTTP server on hostAddress and registers the device, named after hostName.
     */
    public MediaServer(String hostName, String hostAddress) {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(hostAddress);
        server.addConnector(connector);
        server.setHandler(new ResourceHandler() {
            @Override
            public Resource getResource(String path) {
                File file = files.get(path);
                return file == null ? null : Resource.newResource(file);
            }
        });
        try {
            server.start();
            device = new LocalDevice(new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(hostName.getBytes()))),
                    new UDADeviceType("MediaServer", 1), new DeviceDetails("MediaServer " + hostName),
                    new LocalService[] {
                            ClingHelper.localService(ContentDirectory.class, new ContentDirectory()),
                            ClingHelper.localService(ConnectionManagerService.class, new ConnectionManagerService(new ProtocolInfos(
                                    "http-get:*:video/*:*,http-get:*:image/*:*"), new ProtocolInfos()))});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        port = connector.getLocalPort();
        upnpService = AppContext.upnpService;
        upnpService.getRegistry().addDevice(device);
    }

    public LocalDevice getDevice() {
        return device;
    }

    /** Unregisters the device (if its UPnP service still runs) and stops the HTTP server. */
    public void release() {
        upnpService.getRegistry().removeDevice(device);
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A flat directory: the root holds every shared item. */
    public static class ContentDirectory extends AbstractContentDirectoryService {
        @Override
        public BrowseResult browse(String objectID, BrowseFlag browseFlag, String filter, long firstResult,
                long maxResults, SortCriterion[] orderby) throws ContentDirectoryException {
            DIDLContent content = new DIDLContent();
            synchronized (MediaServer.class) {
                if (browseFlag == BrowseFlag.METADATA && ROOT.equals(objectID)) {
                    content.addContainer(new Container(ROOT, "-1", "MediaServer", null,
                            new DIDLObject.Class("object.container"), items.size()));
                }
                for (Item item : items) {
                    boolean found = browseFlag == BrowseFlag.DIRECT_CHILDREN ? ROOT.equals(objectID)
                            : item.getId().equals(objectID);
                    if (found) {
                        content.addItem(item);
                    }
                }
            }
            try {
                return new BrowseResult(new DIDLParser().generate(content), content.getCount(), content.getCount());
            } catch (Exception e) {
                throw new ContentDirectoryException(ErrorCode.ACTION_FAILED, e.toString());
            }
        }
    }
}
