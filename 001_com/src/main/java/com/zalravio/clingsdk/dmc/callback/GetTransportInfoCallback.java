/*
 * Runs AVTransport GetTransportInfo and reports the outcome to a Handler. Every successful reply
 * sends empty message 2 whatever the transport state, which is only logged. On failure, the
 * request type picks the message: 1 sends 16, 2 sends 17 and 3 sends 18; any other type is only
 * logged.
 */
package com.zalravio.clingsdk.dmc.callback;

import android.os.Handler;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetTransportInfo;
import org.jupnp.support.model.TransportInfo;

/**
 * 获取设备状态回调
 *
 */
public class GetTransportInfoCallback extends GetTransportInfo {

    private Handler handler;

    /**
     * Only appears in the log line; it does not change which message is sent.
     */
    private boolean isOnlyGetState;

    /**
     * Selects the failure message. For example, a callback built with type 2 that fails sends 17,
     * and one built with type 0 sends nothing.
     */
    private int type;

    /**
     * 构造
     *
     * @param service 具体服务
     * @param handler 处理器
     * @param isOnlyGetState 是否是仅仅是为了获取状态
     * @param type 请求类型，决定失败时发送的消息
     */
    public GetTransportInfoCallback(Service service, Handler handler,
                                    boolean isOnlyGetState, int type) {
        super(service);
        this.type = type;
        this.handler = handler;
        this.isOnlyGetState = isOnlyGetState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void received(ActionInvocation invocation, TransportInfo transportInfo) {
        LogUtil.i("state: " + transportInfo.getCurrentTransportState() +
                ", status: " + transportInfo.getCurrentTransportStatus() +
                ", isOnlyGetState: " + isOnlyGetState);
        // The state and status go only to the log; the handler gets the bare code 2 with no data.
        handler.sendEmptyMessage(2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        switch (type) {
            case 1:
                handler.sendEmptyMessage(16);
                break;
            case 2:
                handler.sendEmptyMessage(17);
                break;
            case 3:
                handler.sendEmptyMessage(18);
                break;
            default:
                LogUtil.w("get transportInfo failed: " + defaultMsg);
                break;
        }
    }
}
