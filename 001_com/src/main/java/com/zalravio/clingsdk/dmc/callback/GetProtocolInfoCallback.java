/*
 * Runs the ConnectionManager GetProtocolInfo action and reduces its outcome to one Handler signal:
 * empty message 1 on success and 0 on failure. The returned source and sink protocol lists are not
 * inspected, so success only means the renderer answered.
 */
package com.zalravio.clingsdk.dmc.callback;

import android.os.Handler;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.connectionmanager.callback.GetProtocolInfo;
import org.jupnp.support.model.ProtocolInfos;

/**
 *  获取支持的协议信息回调
 *
 *
 */
public class GetProtocolInfoCallback extends GetProtocolInfo {

    private Handler handler;

    /**
     * 构造
     *
     * @param service 具体服务
     * @param controlPoint 控制点
     * @param handler 处理器
     * @param type 类型
     */
    public GetProtocolInfoCallback(Service service, ControlPoint controlPoint,
                                   Handler handler, String type) {
        super(service, controlPoint);
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void received(ActionInvocation invocation, ProtocolInfos sourceInfos, ProtocolInfos sinkInfos) {
        LogUtil.i("received protocolInfo success");
        // Every successful reply sends message 1, whatever protocols the renderer lists.
        handler.sendEmptyMessage(1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse response, String defaultMsg) {
        LogUtil.w("get protocolInfo failure: " + defaultMsg);
        // Failure sends message 0, so the receiver gets exactly one message per request in either
        // case.
        handler.sendEmptyMessage(0);
    }
}
