/*
 * Base of a DLNA controller that drives one target renderer through AVTransport and
 * RenderingControl actions, which subclasses implement. The target is chosen by Device, by
 * DeviceItem or by UDN, and the last call wins. Actions can go through scheduleActionRequest,
 * which posts a request inside a task given to the inherited scheduleTask and hands the response,
 * tagged with an action code, to an AsyncTaskCallback. The control point is only stored here, for
 * callers and subclasses to reach.
 */
package com.dortenia.mediacenter.dlna.dmc;

import com.dortenia.mediacenter.core.dlna.AsyncTaskCallback;
import com.dortenia.mediacenter.core.dlna.DLNAContextWrapper;
import com.dortenia.mediacenter.core.dlna.DLNAControlpoint;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.CommonControlPlayResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.GetPositionInfoResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.GetTransportInfoResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.avtransport.SetAVTransportURIResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetAllAvailableTransformsResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetAllowedTransformsResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetMuteResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetTransformsResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.GetVolumeResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetMuteResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetTransformsResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetVolumeResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.DeviceCache;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.File;
import java.net.URL;

/**
 * 数字媒体控制器(DMC)：控制目标渲染器的播放、音量与变换 <br>
 * With a listener set, actions run in the background and the listener gets (response, actionCode).
 */
public abstract class DigitalMediaController extends DLNAContextWrapper
{
    /**
     * Background callback kept for subclasses; it is null until setListener is called.
     */
    protected AsyncTaskCallback<BaseActionResponse> listener;

    /**
     * Renderer the actions address; it is null until a setTargetDevice call, and again after one
     * whose UDN is not in the device cache.
     */
    protected Device targetDevice;

    private DLNAControlpoint controlpoint;

    public DigitalMediaController()
    {
        // Hands null to DLNAContextWrapper, so no context is supplied at construction.
        super(null);
    }

    /**
     * The control point that serves local files to the renderer, for example the player's.
     */
    public void setControlpoint(DLNAControlpoint controlpoint)
    {
        this.controlpoint = controlpoint;
    }

    public DLNAControlpoint getControlpoint()
    {
        return controlpoint;
    }

    public void setListener(AsyncTaskCallback<BaseActionResponse> listener)
    {
        this.listener = listener;
    }

    /**
     * request.post() runs inside the scheduled task, not on the caller's thread. Its response goes
     * with actionCode to the given listener, so one callback can tell which action answered. The
     * listener is called without a null check.
     */
    protected void scheduleActionRequest(final BaseActionRequest request, final int actionCode,
            final AsyncTaskCallback<BaseActionResponse> listener)
    {
        scheduleTask(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onCompleted(request.post(), actionCode);
            }
        });
    }

    public void setTargetDevice(Device device)
    {
        this.targetDevice = device;
    }

    public void setTargetDevice(DeviceItem device)
    {
        // Goes through the UDN lookup, so the target is the cached Device for that UDN, or null if
        // it is no longer cached.
        setTargetDevice(device.getUdn());
    }

    /**
     * The device of that UDN in the device cache; null if it is not known.
     */
    public void setTargetDevice(String targetDeviceUuid)
    {
        this.targetDevice = DeviceCache.getInstance().getDeviceByUDN(targetDeviceUuid);
    }

    public abstract CommonControlPlayResponse exitPlayer();

    public abstract GetAllAvailableTransformsResponse getAllAvailableTransforms();

    public abstract GetAllowedTransformsResponse getAllowedTransforms();

    public abstract int getMaxVolume();

    public abstract GetMuteResponse getMute();

    public abstract GetPositionInfoResponse getPositionInfo();

    public abstract GetTransformsResponse getTransforms();

    public abstract GetTransportInfoResponse getTransportInfo();

    public abstract GetVolumeResponse getVolume();

    public abstract CommonControlPlayResponse next();

    public abstract CommonControlPlayResponse pause();

    public abstract CommonControlPlayResponse play();

    public abstract CommonControlPlayResponse previous();

    /**
     * seekMode supplies the Unit argument through SeekMode.getMode, and value is the target in
     * that unit, for example "0:01:30" with REL_TIME.
     */
    public abstract CommonControlPlayResponse seek(SeekMode seekMode, String value);

    public abstract SetAVTransportURIResponse setAVTransportURI(MediaItem mediaItem);

    public abstract SetAVTransportURIResponse setAVTransportURI(File file);

    public abstract SetAVTransportURIResponse setAVTransportURI(File file, int duration);

    public abstract SetAVTransportURIResponse setAVTransportURI(URL url);

    public abstract SetAVTransportURIResponse setAVTransportURI(URL url, String title, String mimeType,
            long length, int duration);

    public abstract SetMuteResponse setMute(boolean value);

    public abstract SetTransformsResponse setTransforms(String key, String value);

    public abstract SetVolumeResponse setVolume(int value);

    public abstract CommonControlPlayResponse stopPlay();
}
