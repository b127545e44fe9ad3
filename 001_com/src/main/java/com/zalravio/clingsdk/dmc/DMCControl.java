package com.zalravio.clingsdk.dmc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalravio.clingsdk.dmc.callback.GetMuteCallback;
import com.zalravio.clingsdk.dmc.callback.GetPositionInfoCallback;
import com.zalravio.clingsdk.dmc.callback.GetProtocolInfoCallback;
import com.zalravio.clingsdk.dmc.callback.GetTransportInfoCallback;
import com.zalravio.clingsdk.dmc.callback.PauseCallback;
import com.zalravio.clingsdk.dmc.callback.PlayCallback;
import com.zalravio.clingsdk.dmc.callback.SeekCallback;
import com.zalravio.clingsdk.entity.DeviceEntity;
import com.zalravio.clingsdk.utils.LogUtil;
import com.zalravio.clingsdk.utils.ToastCenter;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.renderingcontrol.callback.SetMute;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

/**
 * Controls one cast to one renderer. The cast goes: the renderer's protocol info (1), SetAVTransportURI with the
 * DIDL metadata, its transport info (2), Play (13), then its position every second until it ends (20), is paused or
 * stopped, or the activity finishes. The callbacks report to the handler here on the main thread; a failed cast
 * (0, 16 to 18) is shown to the user.
 */
public class DMCControl {
    private static final long POLL_MILLIS = 1000;

    private final Activity activity;
    /** 1 image, 2 audio, 3 video, as GetTransportInfoCallback takes it: a failed cast of type t is message 15 + t. */
    private final int type;
    private final AndroidUpnpService upnpService;
    private final Service avTransport;
    private final Service renderingControl;
    private final Service connectionManager;
    private String uri;
    private String metadata;
    /** Whether SetAVTransportURI was sent: for a video the protocol info starts it, an image sets it at once. */
    private boolean pathSet;
    private boolean polling;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!pathSet) {
                        setCurrentPlayPath(uri, metadata);
                    }
                    break;
                case 2:
                    play();
                    break;
                case 12:
                    setMute(!msg.getData().getBoolean("mute"));
                    break;
                case 13:
                    if (!polling) {
                        polling = true;
                        postDelayed(poll, POLL_MILLIS);
                    }
                    break;
                case 14:
                    execute(new GetPositionInfoCallback(avTransport, activity, this));
                    break;
                case 20:
                    stopPolling();
                    break;
                case 0:
                case 16:
                case 17:
                case 18:
                    stopPolling();
                    ToastCenter.showLong(activity, "投屏失败");
                    break;
                default:
                    break;
            }
        }
    };

    /** Polls the position while the activity lives. */
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()) {
                polling = false;
                return;
            }
            execute(new GetPositionInfoCallback(avTransport, activity, handler));
            handler.postDelayed(this, POLL_MILLIS);
        }
    };

    /**
     * @param activity where a failure is shown
     * @param type 1 image, 2 audio, 3 video
     * @param device the renderer
     * @param upnpService the UPnP service to control it through
     * @param uri the URI of the media, sent when the protocol info has come
     * @param metadata its DIDL-Lite metadata
     */
    public DMCControl(Activity activity, int type, DeviceEntity device, AndroidUpnpService upnpService, String uri,
            String metadata) {
        this.activity = activity;
        this.type = type;
        this.upnpService = upnpService;
        this.uri = uri;
        this.metadata = metadata;
        Device renderer = device.getDevice();
        avTransport = renderer.findService(new UDAServiceType("AVTransport"));
        renderingControl = renderer.findService(new UDAServiceType("RenderingControl"));
        connectionManager = renderer.findService(new UDAServiceType("ConnectionManager"));
    }

    /** Asks the renderer for its protocol info; its answer carries the cast on. */
    public void getProtocolInfos(String mimeType) {
        execute(new GetProtocolInfoCallback(connectionManager, upnpService.getControlPoint(), handler, mimeType));
    }

    /** Sends the media to the renderer; then its transport info, and then Play. */
    public void setCurrentPlayPath(String uri, String metadata) {
        this.uri = uri;
        this.metadata = metadata;
        pathSet = true;
        execute(new SetAVTransportURI(avTransport, uri, metadata) {
            @Override
            public void success(ActionInvocation invocation) {
                LogUtil.i("set AVTransport URI success: " + uri);
                execute(new GetTransportInfoCallback(avTransport, handler, false, type));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                LogUtil.w("set AVTransport URI failed: " + defaultMsg);
                handler.sendEmptyMessage(15 + type);
            }
        });
    }

    public void play() {
        execute(new PlayCallback(avTransport, handler));
    }

    public void pause() {
        stopPolling();
        execute(new PauseCallback(avTransport));
    }

    public void stop() {
        stopPolling();
        execute(new Stop(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                LogUtil.w("stop failed: " + defaultMsg);
            }
        });
    }

    /** @param target the position, "HH:MM:SS" */
    public void seek(String target) {
        execute(new SeekCallback(avTransport, target, handler));
    }

    /** @param volume 0 to 100 */
    public void setVolume(long volume) {
        execute(new SetVolume(renderingControl, volume) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                LogUtil.w("set volume failed: " + defaultMsg);
            }
        });
    }

    /** Mutes the renderer if it is not muted, else ends its mute (its state comes first, as message 12). */
    public void switchMute() {
        execute(new GetMuteCallback(renderingControl, handler));
    }

    private void setMute(boolean mute) {
        execute(new SetMute(renderingControl, mute) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                LogUtil.w("set mute failed: " + defaultMsg);
            }
        });
    }

    private void stopPolling() {
        polling = false;
        handler.removeCallbacks(poll);
    }

    private void execute(ActionCallback callback) {
        upnpService.getControlPoint().execute(callback);
    }
}
