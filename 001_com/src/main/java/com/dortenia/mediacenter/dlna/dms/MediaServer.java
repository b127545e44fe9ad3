package com.dortenia.mediacenter.dlna.dms;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.xml.Node;

import java.util.UUID;

/**
 * A local media server (MediaServer:1) with the ContentDirectory and ConnectionManager services.
 */
public class MediaServer extends DLNADevice
{
    public MediaServer()
    {
        super(newDescription());
    }

    private static Node newDescription()
    {
        Node device = new Node("device", "");
        device.addNode(new Node("deviceType", "urn:schemas-upnp-org:device:MediaServer:1"));
        device.addNode(new Node("friendlyName", "Media Server"));
        device.addNode(new Node("UDN", "uuid:" + UUID.randomUUID()));
        Node services = new Node("serviceList", "");
        for (ServiceType type : new ServiceType[] {ServiceType.ContentDirectory, ServiceType.ConnectionManager})
        {
            Node service = new Node("service", "");
            service.addNode(new Node("serviceType", type.getId()));
            service.addNode(new Node("serviceId", "urn:upnp-org:serviceId:" + type.name()));
            service.addNode(new Node("SCPDURL", "/" + type.name() + "/scpd.xml"));
            service.addNode(new Node("controlURL", "/" + type.name() + "/control"));
            service.addNode(new Node("eventSubURL", "/" + type.name() + "/event"));
            services.addNode(service);
        }
        device.addNode(services);
        Node root = new Node("root", "");
        root.setAttribute("xmlns", "urn:schemas-upnp-org:device-1-0");
        root.addNode(device);
        return root;
    }
}
