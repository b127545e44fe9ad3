package com.dortenia.mediacenter.core.dlna;

import com.dortenia.mediacenter.core.config.TemplateApplicator;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.dlna.service.IServiceControlResolver;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 本地DLNA设备（媒体服务器、媒体渲染器）的基类 <br>
 * Each DLNA service that its description lists (ServiceType) gets its SCPD from the service's
 * template. The handlers of its HTTP server find the device in their HttpContext under "dlna_device".
 */
public class DLNADevice extends Device
{
    private static final String TEMPLATE_PATH = "com/dortenia/mediacenter/core/config/serviceDescription-";

    private final Node description;

    private volatile DLNAContext dlnaContext;

    private volatile IServiceControlResolver serviceControlResolver;

    /**
     * A device description: the device of that type and name, a new UDN, and the given services with their
     * description, control and event URLs under /<service name>/.
     */
    protected static Node newDescription(String deviceType, String friendlyName, ServiceType... types)
    {
        Node device = new Node("device", "");
        device.addNode(new Node("deviceType", deviceType));
        device.addNode(new Node("friendlyName", friendlyName));
        device.addNode(new Node("UDN", "uuid:" + UUID.randomUUID()));
        Node services = new Node("serviceList", "");
        for (ServiceType type : types)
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

    /**
     * @param description the root element of the device description
     */
    public DLNADevice(Node description)
    {
        super(description);
        this.description = description;
        for (ServiceType type : ServiceType.values())
        {
            Service service = getService(type.getId());
            if (service != null)
            {
                String scpd = TemplateApplicator.applyTemplate(TEMPLATE_PATH + type.name() + ".ftl", null);
                try
                {
                    service.setSCPDNode(new JaxpParser().parse(new ByteArrayInputStream(scpd.getBytes(StandardCharsets.UTF_8))));
                }
                catch (ParserException e)
                {
                    throw new IllegalStateException("Service description of " + type + " is not valid", e);
                }
            }
        }
        addRequestInterceptor(new HttpRequestInterceptor()
        {
            @Override
            public void process(HttpRequest request, HttpContext context)
            {
                context.setAttribute("dlna_device", DLNADevice.this);
            }
        });
    }

    public DLNAContext getDLNAContext()
    {
        return dlnaContext;
    }

    public void setDLNAContext(DLNAContext dlnaContext)
    {
        this.dlnaContext = dlnaContext;
    }

    /**
     * Sets the friendly name and the UDN that the configuration gives (those it leaves null stay);
     * before the device starts.
     */
    public void setDeviceConfiguration(LocalDeviceConfiguration configuration)
    {
        Node device = description.getNodeEndsWith("device");
        setValue(device, "friendlyName", configuration.getFriendlyName());
        setValue(device, "UDN", configuration.getUDN());
    }

    private static void setValue(Node device, String name, String value)
    {
        Node node = device.getNodeEndsWith(name);
        if (node != null && value != null)
        {
            node.setValue(value);
        }
    }

    /**
     * The controls that implement the device's services; each control gets the device.
     */
    public void setServiceControlResolver(IServiceControlResolver serviceControlResolver)
    {
        this.serviceControlResolver = serviceControlResolver;
        for (ServiceType type : ServiceType.values())
        {
            IServiceControl serviceControl = serviceControlResolver.getServiceControl(type.getId());
            if (serviceControl != null)
            {
                serviceControl.setDLNADevice(this);
            }
        }
    }

    /**
     * @param serviceType the service type (ServiceType.getId())
     * @return the control of that service, or null
     */
    public IServiceControl getServiceControl(String serviceType)
    {
        IServiceControlResolver resolver = serviceControlResolver;
        return (resolver == null) ? null : resolver.getServiceControl(serviceType);
    }

    /**
     * Hands the action to the control of its service.
     */
    @Override
    protected boolean actionControlReceived(Action action, ActionRequest request)
    {
        IServiceControl serviceControl = getServiceControl(action.getService().getServiceType());
        return serviceControl != null && serviceControl.actionControlReceived(action, request);
    }
}
