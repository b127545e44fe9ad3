/*
 * Queries AVTransport position info and sends empty message 20 to a Handler only when the reported
 * relative time is the string "-1". Any other position, like every failure, is only logged.
 */
package com.zalravio.clingsdk.dmc.callback;

import android.app.Activity;
import android.os.Handler;

import com.zalravio.clingsdk.utils.LogUtil;

import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.support.avtransport.callback.GetPositionInfo;
import org.jupnp.support.model.PositionInfo;

/**
 * 获取位置信息回调
 *
 *
 */
public class GetPositionInfoCallback extends GetPositionInfo {

    private Handler handler;
    private Activity activity;

    /**
     * 构造
     *
     * @param service 具体服务
     * @param activity 操作页面
     * @param handler 处理器
     */
    public GetPositionInfoCallback(Service service, Activity activity, Handler handler) {
        super(service);
        this.handler = handler;
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void received(ActionInvocation actionInvocation, PositionInfo positionInfo) {
        // The log shows both track duration and relative time, including replies that send no
        // message.
        LogUtil.i("received positionInfo: trackDuration=" + positionInfo.getTrackDuration() + ", realTime=" + positionInfo.getRelTime());
        // The literal goes first in equals, so a null relative time compares false instead of
        // throwing.
        if(("-1").equals(positionInfo.getRelTime())) {
            handler.sendEmptyMessage(20);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String defaultMsg) {
        LogUtil.w("get positionInfo failed: " + defaultMsg);
    }
}
