/*
 * Handles the AVTransport GetDeviceCapabilities action on the given service. It logs the supported
 * play media on success and a warning on failure, and reports neither result to other code.
 */
package com.zalravio.clingsdk.dmc.callback;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetDeviceCapabilities;
import org.jupnp.support.model.DeviceCapabilities;

/**
 * 获取设备性能的回调
 *
 */
public class GetDeviceCapabilitiesCallback extends GetDeviceCapabilities {
    /**
     * 构造
     *
     * @param service 具体的服务
     */
    public GetDeviceCapabilitiesCallback(Service service) {
        super(service);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void received(ActionInvocation actionInvocation, DeviceCapabilities deviceCapabilities) {
        // getPlayMediaString gives the renderer's play media list as one string for the log.
        LogUtil.i("received deviceCapabilities: " + deviceCapabilities.getPlayMediaString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
        LogUtil.w("get deviceCapabilities failed: " + defaultMsg);
    }
}
