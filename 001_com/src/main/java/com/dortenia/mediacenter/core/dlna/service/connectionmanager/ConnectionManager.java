/*
 * Answers ConnectionManager actions from fixed values and one mutable protocolInfo string,
 * describing a single output connection with id 0. setCurrentProtocolInfo may be called from
 * another thread at any time; the volatile field lets the next GetCurrentConnectionInfo see the
 * latest value. The device is not needed, so setDLNADevice ignores it.
 */
package com.dortenia.mediacenter.core.dlna.service.connectionmanager;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;

/**
 * The ConnectionManager service of a local device: one connection (0), whose protocolInfo is the
 * one of the resource being served ("" when none is).
 */
public class ConnectionManager implements IServiceControl
{
    private volatile String currentProtocolInfo = "";

    @Override
    public void setDLNADevice(DLNADevice device)
    {
    }

    public void setCurrentProtocolInfo(String protocolInfo)
    {
        currentProtocolInfo = protocolInfo;
    }

    @Override
    public boolean actionControlReceived(Action action, ActionRequest request)
    {
        String name = action.getName();
        if ("GetProtocolInfo".equals(name))
        {
            // Offers HTTP GET of any content as a source and lists no sink formats.
            action.setArgumentValue("Source", "http-get:*:*:*");
            action.setArgumentValue("Sink", "");
        }
        else if ("GetCurrentConnectionIDs".equals(name))
        {
            action.setArgumentValue("ConnectionIDs", "0");
        }
        else if ("GetCurrentConnectionInfo".equals(name))
        {
            // Any id other than "0", including a null one, gets 706.
            if (!"0".equals(action.getArgumentValue("ConnectionID")))
            {
                action.setStatus(706, "Invalid connection reference");
                return false;
            }
            // -1 stands for no RenderingControl, AVTransport or peer connection.
            action.setArgumentValue("RcsID", "-1");
            action.setArgumentValue("AVTransportID", "-1");
            action.setArgumentValue("ProtocolInfo", currentProtocolInfo);
            action.setArgumentValue("PeerConnectionManager", "");
            action.setArgumentValue("PeerConnectionID", "-1");
            action.setArgumentValue("Direction", "Output");
            action.setArgumentValue("Status", "OK");
        }
        else
        {
            // Any other name, for example PrepareForConnection, gets 401.
            action.setStatus(401, "Invalid Action");
            return false;
        }
        return true;
    }
}
