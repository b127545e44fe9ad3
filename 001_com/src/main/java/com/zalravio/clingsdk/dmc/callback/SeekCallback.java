/*
 * Sends AVTransport Seek to a target position string and sends empty message 14 to the Handler on
 * success. A failed seek is only logged, so the handler gets no message for it.
 */
package com.zalravio.clingsdk.dmc.callback;

import android.os.Handler;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Seek;

/**
 * Seek 回调
 *
 *
 */
public class SeekCallback extends Seek {

    private Handler handler;

    /**
     * 构造
     *
     * @param service 具体的服务
     * @param target 目标
     * @param handler 处理器
     */
    public SeekCallback(Service service, String target, Handler handler) {
        // The target string is passed unchanged to the library Seek action.
        super(service, target);
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        LogUtil.i("seek success");
        // Message 14 is sent only after the library's own success handling.
        handler.sendEmptyMessage(14);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        LogUtil.w("seek failed: " + defaultMsg);
    }
}
