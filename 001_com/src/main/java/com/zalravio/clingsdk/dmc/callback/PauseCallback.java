/*
 * Sends the AVTransport Pause action on the given service and only logs success or failure. No
 * Handler is involved, so callers get no signal either way.
 */
package com.zalravio.clingsdk.dmc.callback;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Pause;

/**
 * 暂停回调
 *
 *
 */
public class PauseCallback extends Pause {

    /**
     * 构造
     *
     * @param service 具体的服务
     */
    public PauseCallback(Service service) {
        super(service);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void success(ActionInvocation invocation) {
        // The library's own success handling runs before the log line.
        super.success(invocation);
        LogUtil.i("pause success");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        LogUtil.w("pause failed");
    }
}
