package com.dortenia.mediacenter.dlna.dmr;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.xml.Node;

import java.util.UUID;

/**
 * A local media renderer (MediaRenderer:1) with the AVTransport, RenderingControl and
 * ConnectionManager services; the controls of the first two hand the actions to its play controller.
 */
public class MediaRenderer extends DLNADevice
{
    private volatile MediaPlayController playController;

    public MediaRenderer()
    {
        super(newDescription());
    }

    private static Node newDescription()
    {
        Node device = new Node("device", "");
        device.addNode(new Node("deviceType", "urn:schemas-upnp-org:device:MediaRenderer:1"));
        device.addNode(new Node("friendlyName", "Media Renderer"));
        device.addNode(new Node("UDN", "uuid:" + UUID.randomUUID()));
        Node services = new Node("serviceList", "");
        for (ServiceType type : new ServiceType[] {ServiceType.AVTransport, ServiceType.RenderingControl, ServiceType.ConnectionManager})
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

    public MediaPlayController getPlayController()
    {
        return playController;
    }

    public void setPlayController(MediaPlayController playController)
    {
        this.playController = playController;
    }
}
