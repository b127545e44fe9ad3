/*
 * Asks a rendering-control service for its mute state and forwards the answer to a Handler as
 * message 12, with the boolean stored under the key "mute". A failure is only logged and sends no
 * message.
 */
package com.zalravio.clingsdk.dmc.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.renderingcontrol.callback.GetMute;

/**
 * 获取到设备的静音状态
 *
 */
public class GetMuteCallback extends GetMute {
    private Handler handler;

    /**
     * 构造
     *
     * @param service 具体的服务
     * @param handler 处理器
     */
    public GetMuteCallback(Service service, Handler handler) {
        super(service);
        // Stored without a null check; received dereferences it directly.
        this.handler = handler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void received(ActionInvocation actionInvocation, boolean currentMute) {
        LogUtil.i("get mute success: " + currentMute);
        // A new Message is built for each reply. Receivers must match what=12 and read the state
        // from the Bundle, not from arg1.
        Message msg = new Message();
        msg.what = 12;
        Bundle bundle = new Bundle();
        bundle.putBoolean("mute", currentMute);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
        LogUtil.w("get mute failed: " + defaultMsg);
    }
}
