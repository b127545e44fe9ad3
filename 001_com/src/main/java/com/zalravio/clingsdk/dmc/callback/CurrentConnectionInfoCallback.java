/*
 * Handles the result of a ConnectionManager GetCurrentConnectionInfo action for one connection ID.
 * On success it logs the returned connection ID and status; on failure it logs the library's
 * message. Nothing is passed back to the caller.
 */
package com.zalravio.clingsdk.dmc.callback;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.connectionmanager.callback.GetCurrentConnectionInfo;
import org.jupnp.support.model.ConnectionInfo;

/**
 * 获得当前连接状态
 *
 */
public class CurrentConnectionInfoCallback extends GetCurrentConnectionInfo {

    /**
     * 构造
     *
     * @param service 设备的服务
     * @param controlPoint 控制点
     * @param connectionID ID
     */
    public CurrentConnectionInfoCallback(Service service, ControlPoint controlPoint, int connectionID) {
        // The service, control point and connection ID go straight to the library action, which
        // sends the request.
        super(service, controlPoint, connectionID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void received(ActionInvocation actionInvocation, ConnectionInfo connectionInfo) {
        LogUtil.i("received current connectionInfo: ConnectionID=" + connectionInfo.getConnectionID() + ", ConnectionStatus=" + connectionInfo.getConnectionStatus());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
        LogUtil.i("current connectionInfo failed: " + defaultMsg);
    }
}
