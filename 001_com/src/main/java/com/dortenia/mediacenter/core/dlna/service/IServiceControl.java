package com.dortenia.mediacenter.core.dlna.service;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;

/**
 * The implementation of a service of a local device (ContentDirectory, ConnectionManager, ...);
 * the actions invoked on the service are handed to it.
 */
public interface IServiceControl
{
    /**
     * The device whose service it implements.
     */
    void setDLNADevice(DLNADevice device);

    /**
     * Answers the action: true with its output arguments set, false with its status set to the
     * UPnP error.
     */
    boolean actionControlReceived(Action action, ActionRequest request);
}
