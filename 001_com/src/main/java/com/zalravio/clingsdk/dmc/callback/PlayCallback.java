/*
 * Sends AVTransport Play and reports to a Handler: empty message 13 on success and 18 on failure.
 * The failure code is the same one GetTransportInfoCallback sends for a failed type 3 request.
 */
package com.zalravio.clingsdk.dmc.callback;

import android.os.Handler;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.Play;

/**
 * 播放回调
 *
 *
 */
public class PlayCallback extends Play {

    private Handler handler;

    /**
     * 构造
     *
     * @param service 具体的服务
     * @param handler 处理器
     */
    public PlayCallback(Service service, Handler handler) {
        super(service);
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void success(ActionInvocation invocation) {
        // The library's success handling runs first, then message 13 is sent.
        super.success(invocation);
        LogUtil.i("play success");
        handler.sendEmptyMessage(13);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        LogUtil.w("play failed: " + defaultMsg);
        handler.sendEmptyMessage(18);
    }
}
