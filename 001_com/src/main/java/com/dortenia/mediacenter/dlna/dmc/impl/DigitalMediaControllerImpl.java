/*
 * Sends AVTransport and RenderingControl actions to the chosen renderer and returns their
 * responses. Each public action builds a request, usually with the keep-alive flag and the default
 * instance ID, and passes it to sendRequest with its own action code. With a listener set the
 * request is scheduled and null is returned; otherwise keep-alive requests go through
 * postWithRetry on one shared ActionRequest and the rest through sendDirect. That connection and
 * lastRequestTime are guarded by the instance lock, and changing device, stopping or exiting
 * closes it. Local files are registered on the control point and offered to the renderer by a URL
 * on its HTTP port.
 */
package com.dortenia.mediacenter.dlna.dmc.impl;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.common.util.Assert;
import com.dortenia.mediacenter.core.dlna.DLNAControlpoint;
import com.dortenia.mediacenter.core.dlna.enumeration.MediaClassType;
import com.dortenia.mediacenter.core.dlna.enumeration.ServiceType;
import com.dortenia.mediacenter.core.dlna.enumeration.WriteStatus;
import com.dortenia.mediacenter.core.dlna.media.MimeTypeMap;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.CommonControlPlayRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetPositionInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.GetTransportInfoRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.avtransport.SetAVTransportURIRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetAllAvailableTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetAllowedTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetMuteRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.GetVolumeRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetMuteRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetTransformsRequest;
import com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol.SetVolumeRequest;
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
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.DIDLLite;
import com.dortenia.mediacenter.core.dlna.service.contentdirectory.object.item.file.FileItemNode;
import com.dortenia.mediacenter.core.net.HostInterface;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.Service;
import com.dortenia.mediacenter.core.upnp.StateVariable;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.dlna.dmc.DigitalMediaController;
import com.dortenia.mediacenter.dlna.dmc.SeekMode;
import com.dortenia.mediacenter.dlna.dmp.model.MediaItem;
import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DigitalMediaControllerImpl extends DigitalMediaController {

    public Log logger = LogFactory.getLog(DigitalMediaControllerImpl.class);
    /**
     * Cap passed to removeOldestLocalResource before each new local file is registered.
     */
    private static final int MAX_LOCAL_RESOURCES = 50;
    /**
     * Milliseconds; getTransportInfo polls use the shared connection only after this long without
     * a completed keep-alive request.
     */
    private static final int KEEP_ALIVE_TIMEOUT = 14 * 1000;
    /**
     * Copied onto most requests as their keep-alive flag, which decides whether sendRequest routes
     * them through postWithRetry.
     */
    private boolean keepAlive = true;
    /**
     * Shared connection for keep-alive requests, created lazily in postWithRetry and closed by
     * resetActionRequest.
     */
    private ActionRequest actionRequest;
    /**
     * When a keep-alive request last completed; only postWithRetry updates it.
     */
    private long lastRequestTime;

    /**
     * Marks the control point as urgently requesting for the whole exchange, retry included, and
     * returns the second response whether or not that try succeeds.
     */
    private BaseActionResponse postWithRetry(BaseActionRequest request) {
        // Keep-alive requests share one connection; on failure the connection
        // is renewed and the request is sent once more.
        synchronized (this) {
            getControlpoint().setUrgentRequesting(true);

            if (actionRequest == null) {
                actionRequest = new ActionRequest();
            }

            request.setActionRequest(actionRequest);

            BaseActionResponse response = request.post();

            if (!response.isSuccessed()) {
                // resetActionRequest locks the same monitor; Java monitors are reentrant, so
                // calling it inside this block does not block.
                resetActionRequest();
                actionRequest = new ActionRequest();
                request.setActionRequest(actionRequest);
                response = request.post();
                logger.error("Action request failed, retry do it. ");
            }

            // Recorded after the first success or after the retry, feeding the timeout check in
            // getTransportInfo.
            lastRequestTime = System.currentTimeMillis();
            getControlpoint().setUrgentRequesting(false);

            return response;
        }
    }

    /**
     * actionCode tells the listener which action completed, for example 1 for SetAVTransportURI
     * and 10 for transport info polls.
     */
    private BaseActionResponse sendRequest(BaseActionRequest request, int actionCode) {
        isDeviceMissing();

        if (listener != null) {
            scheduleActionRequest(request, actionCode, listener);
            // In listener mode the outcome arrives through the listener, so the public action
            // methods return null to their callers.
            return null;
        } else {
            if (request.isKeepAliveRequest()) {
                return postWithRetry(request);
            } else {
                return sendDirect(request, actionCode);
            }
        }
    }
    
    /**
     * Builds an AVTransport control request for the given command name, carrying the current
     * keep-alive flag and the default instance ID.
     */
    private CommonControlPlayRequest newControlPlayRequest(Device device, String commond) {
        CommonControlPlayRequest controlPlayRequest = new CommonControlPlayRequest(device, commond);
        controlPlayRequest.setKeepAliveRequest(keepAlive);
        controlPlayRequest.setDefaultInstanceID();
        return controlPlayRequest;
    }
    /**
     * Serializes the item as DIDL-Lite and sends it as CurrentURIMetaData together with the URL,
     * always under action code 1.
     */
    private SetAVTransportURIResponse postSetAVTransportURI(FileItemNode node, String resourceURL) {
        DIDLLite didlLite = new DIDLLite();
        didlLite.setContentNode(node);
        String metaData = didlLite.toString();
        SetAVTransportURIRequest request = new SetAVTransportURIRequest(targetDevice);
        request.setDefaultInstanceID();
        request.setCurrentURI(resourceURL);
        request.setCurrentURIMetaData(metaData);
        return (SetAVTransportURIResponse) sendRequest(request, 1);
    }
    
    private String buildResourceUrl(Device digitalMediaRenderer, DLNAControlpoint controlpoint,
            FileItemNode node) {
        if (digitalMediaRenderer == null) {
            return null;
        } else {
            String hostAddress = digitalMediaRenderer.getInterfaceAddress();
            String baseUrl = "http://"
                + (hostAddress != null ? hostAddress : HostInterface.getFirstUsableAddress()) + ":"
                + controlpoint.getHTTPPort();
            return baseUrl + "/localresource/" + node.getID();
        }

    }

    /**
     * Hashes the path with MD5 and feeds the digest to nameUUIDFromBytes, which derives a
     * name-based UUID, so one path yields one ID and getLocalResourceById finds a file registered
     * before. If MD5 is unavailable the path itself becomes the ID.
     */
    private String md5ToUuid(String id) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(id.getBytes());
            id = UUID.nameUUIDFromBytes(md5.digest()).toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return id;
    }
    
    /**
     * Closes the shared connection; the next keep-alive request opens a new one. Takes the same
     * lock as postWithRetry, so a request in flight finishes before its connection is closed.
     */
    private synchronized void resetActionRequest() {
        if (actionRequest != null) {
            actionRequest.close();
            actionRequest = null;
        }
    }

    private BaseActionResponse sendDirect(BaseActionRequest request, int actionCode) {
        // transport info (10) and position info (11) polls are not urgent
        if (actionCode != 10 && actionCode != 11) {
            getControlpoint().setUrgentRequesting(true);
        }

        // The urgent flag is cleared after every direct post, including the polls that never set
        // it.
        BaseActionResponse baseActionResponse = request.post();
        getControlpoint().setUrgentRequesting(false);
        return baseActionResponse;
    }

    /**
     * Logs when setTargetDevice has not been called; the result is true only when no target is
     * set.
     */
    private boolean isDeviceMissing() {
        if (targetDevice == null) {
            logger.error("device is null, Must call setTargetDevice before. ");
            return true;
        }

        return false;
    }

    @Override
    public CommonControlPlayResponse exitPlayer() {
        resetActionRequest();
        CommonControlPlayRequest controlPlayRequest = newControlPlayRequest(targetDevice, "X_Exit");
        // With the connection already closed and keep-alive forced off, X_Exit is posted directly
        // instead of opening a new shared connection.
        controlPlayRequest.setKeepAliveRequest(false);
        return (CommonControlPlayResponse) sendRequest(controlPlayRequest, 18);
    }

    @Override
    public GetAllAvailableTransformsResponse getAllAvailableTransforms() {
        GetAllAvailableTransformsRequest request = new GetAllAvailableTransformsRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        return (GetAllAvailableTransformsResponse) sendRequest(request, 15);
    }

    @Override
    public GetAllowedTransformsResponse getAllowedTransforms() {
        GetAllowedTransformsRequest request = new GetAllowedTransformsRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        request.setDefaultInstanceID();
        return (GetAllowedTransformsResponse) sendRequest(request, 14);
    }

    @Override
    public int getMaxVolume() {
        // Reads the maximum of the Volume variable's allowed range from the renderer's
        // RenderingControl description; -1 means no service, no variable or a maximum that is not
        // an integer, such as null or "100.0".
        Service service = targetDevice.getService(ServiceType.RenderingControl.getId());

        if (service != null) {
            StateVariable stateVariable = service.getStateVariable("Volume");

            if (stateVariable != null) {
                String max = stateVariable.getAllowedValueRange().getMaximum();

                try {
                    return Integer.parseInt(max);
                } catch (NumberFormatException e) {
                }
            }
        }

        return -1;
    }

    @Override
    public GetMuteResponse getMute() {
        GetMuteRequest request = new GetMuteRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        request.setDefaultInstanceID();
        // "Master" selects the main channel of the RenderingControl service.
        request.setChannel("Master");
        return (GetMuteResponse) sendRequest(request, 12);
    }

    @Override
    public GetPositionInfoResponse getPositionInfo() {
        GetPositionInfoRequest request = new GetPositionInfoRequest(targetDevice);
        // The keep-alive flag stays at the request's default, unlike most other actions here.
        request.setDefaultInstanceID();
        return (GetPositionInfoResponse) sendRequest(request, 11);
    }

    @Override
    public GetTransformsResponse getTransforms() {
        GetTransformsRequest request = new GetTransformsRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        request.setDefaultInstanceID();
        return (GetTransformsResponse) sendRequest(request, 16);
    }

    @Override
    public GetTransportInfoResponse getTransportInfo() {
        GetTransportInfoRequest request = new GetTransportInfoRequest(targetDevice);

        // Example: a keep-alive request completed at 0 s; a poll at 10 s is not marked keep-alive,
        // while one at 15 s is and so refreshes the shared connection and lastRequestTime.
        if (System.currentTimeMillis() - lastRequestTime > KEEP_ALIVE_TIMEOUT) {
            request.setKeepAliveRequest(keepAlive);
        }

        request.setDefaultInstanceID();
        return (GetTransportInfoResponse) sendRequest(request, 10);
    }

    @Override
    public GetVolumeResponse getVolume() {
        GetVolumeRequest request = new GetVolumeRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        request.setDefaultInstanceID();
        request.setChannel("Master");
        return (GetVolumeResponse) sendRequest(request, 8);
    }

    @Override
    public CommonControlPlayResponse next() {
        CommonControlPlayRequest controlPlayRequest = newControlPlayRequest(targetDevice, "Next");
        return (CommonControlPlayResponse) sendRequest(controlPlayRequest, 7);
    }

    @Override
    public CommonControlPlayResponse pause() {
        CommonControlPlayRequest controlPlayRequest = newControlPlayRequest(targetDevice, "Pause");
        return (CommonControlPlayResponse) sendRequest(controlPlayRequest, 3);
    }

    @Override
    public CommonControlPlayResponse play() {
        CommonControlPlayRequest controlPlayRequest = newControlPlayRequest(targetDevice, "Play");
        // AVTransport Play requires a speed; "1" is normal playback.
        controlPlayRequest.setSpeed("1");
        return (CommonControlPlayResponse) sendRequest(controlPlayRequest, 2);
    }
    
    @Override
    public CommonControlPlayResponse previous() {
        CommonControlPlayRequest controlPlayRequest = newControlPlayRequest(targetDevice, "Previous");
        return (CommonControlPlayResponse) sendRequest(controlPlayRequest, 6);
    }
    
    @Override
    public CommonControlPlayResponse seek(SeekMode seekMode, String value) {
        CommonControlPlayRequest controlPlayRequest = newControlPlayRequest(targetDevice, "Seek");
        // The unit comes from the SeekMode and value is passed unchanged as the target, so its
        // format must match that unit.
        controlPlayRequest.setUnit(seekMode.getMode());
        controlPlayRequest.setTarget(value);
        return (CommonControlPlayResponse) sendRequest(controlPlayRequest, 5);
    }

    @Override
    public SetAVTransportURIResponse setAVTransportURI(MediaItem mediaItem) {
        // The item's own resource URL is sent as is; nothing is registered as a local resource.
        return postSetAVTransportURI(mediaItem.covertToItemNode(),
                mediaItem.getResourceURL());
    }

    @Override
    public SetAVTransportURIResponse setAVTransportURI(File file) {
        // -1 means no duration attribute is written.
        return setAVTransportURI(file, -1);
    }

    @Override
    public SetAVTransportURIResponse setAVTransportURI(File file, int duration) {
        String id = file.getAbsolutePath();
        // One path gives one ID, so playing the same file again reuses its registered item.
        id = md5ToUuid(id);
        DLNAControlpoint controlpoint = getControlpoint();
        Assert.notNull(controlpoint, "'controlpoint' can not be null. ");
        FileItemNode localFileItem = (FileItemNode) controlpoint.getLocalResourceById(id);
        
        // A registered item is reused unchanged, so title, size and duration stay as first
        // recorded.
        if (localFileItem == null) {
            localFileItem = new FileItemNode();
            String title = file.getName();
            String protocolInfo = null;
            String itemClass = null;
            int index = title.lastIndexOf(".");

            // index > 0 skips names without a dot and names starting with one, such as ".hidden".
            // For "clip.mp4" the extension is "mp4"; if the map knows it as type T, the class
            // comes from T and protocolInfo becomes http-get:*:T:*. Unknown extensions leave both
            // null.
            if (index > 0) {
                String extension = title.substring(index + 1);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                if (mimeTypeMap.hasExtension(extension)) {
                    String mimeType = mimeTypeMap.getMimeTypeFromExtension(extension);
                    itemClass = MediaClassType.getDefaultObjectClass(mimeType);
                    protocolInfo = "http-get:*:" + mimeType + ":*";
                }
            }

            localFileItem.setID(id);
            localFileItem.setFile(file);
            localFileItem.setTitle(title);
            localFileItem.setUPnPClass(itemClass);
            localFileItem.setPropertyAttribure("res", "protocolInfo", protocolInfo);
            // Size is the file length in bytes as a decimal string.
            localFileItem.setPropertyAttribure("res", "size", file.length() + "");
            localFileItem.setRestricted(0);

            if (duration > 0) {
                localFileItem.setPropertyAttribure("res", "duration", duration + "");
            }

            // Called with the cap before adding, so older entries can be evicted first.
            controlpoint.removeOldestLocalResource(MAX_LOCAL_RESOURCES);
            controlpoint.addLocalResource(localFileItem);
        }

        return postSetAVTransportURI(localFileItem,
            buildResourceUrl(targetDevice, controlpoint, localFileItem));
    }

    @Override
    public SetAVTransportURIResponse setAVTransportURI(URL url) {
        return setAVTransportURI(url, null, null, 0, 0);
    }

    @Override
    public SetAVTransportURIResponse setAVTransportURI(URL url, String title, String mimeType,
            long length, int duration) {
        // The comparison is exact, so https and file URLs are refused; the failure goes to the
        // listener with code 1 as well as being returned, and no request is sent.
        if (!"http".equals(url.getProtocol())) {
            SetAVTransportURIResponse response = new SetAVTransportURIResponse();
            response.setSuccessed(false);

            if (listener != null) {
                listener.onCompleted(response, 1);
            }

            logger.debug("Url is not start with 'http'. " + url.toString());
            return response;
        }

        String location = url.toString();
        FileItemNode fileItem = new FileItemNode();
        // The remote item is not a local resource, so it gets the fixed ID and parent ID "-1".
        fileItem.setID("-1");
        fileItem.setParentID("-1");
        fileItem.setTitle(title);

        String itemClass;
        // Without a MIME type the item is classed as video.
        if (mimeType != null) {
            itemClass = MediaClassType.getDefaultObjectClass(mimeType);
        } else {
            itemClass = MediaClassType.VIDEO.getDefaultObjectClass();
        }

        fileItem.setUPnPClass(itemClass);
        fileItem.setStorageUsed(length);
        fileItem.setWriteStatus(WriteStatus.NOT_WRITABLE.getValue());
        fileItem.setRestricted(0);

        // Without a MIME type no res entry with protocolInfo is written; the URL still travels as
        // CurrentURI.
        if (mimeType != null) {
            fileItem.setResource(location, "http-get:*:" + mimeType + ":*");
        }

        // Written even when zero, as passed by the one-argument overload.
        fileItem.setPropertyAttribure("res", "duration", duration + "");
        logger.debug(fileItem.toString());
        return postSetAVTransportURI(fileItem, location);
    }

    @Override
    public SetMuteResponse setMute(boolean value) {
        SetMuteRequest request = new SetMuteRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        request.setDefaultInstanceID();
        request.setChannel("Master");
        request.setMute(value);
        return (SetMuteResponse) sendRequest(request, 13);
    }

    @Override
    public void setTargetDevice(Device device) {
        super.setTargetDevice(device);
        // Closing the connection makes the next keep-alive request open a new one to the newly
        // chosen device; the other two overloads do the same.
        resetActionRequest();
    }

    @Override
    public void setTargetDevice(DeviceItem device) {
        super.setTargetDevice(device);
        resetActionRequest();
    }

    @Override
    public void setTargetDevice(String targetDeviceUuid) {
        super.setTargetDevice(targetDeviceUuid);
        resetActionRequest();
    }

    @Override
    public SetTransformsResponse setTransforms(String key, String value) {
        SetTransformsRequest request = new SetTransformsRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        request.setDefaultInstanceID();
        request.setTransform(key, value);
        return (SetTransformsResponse) sendRequest(request, 17);
    }

    @Override
    public SetVolumeResponse setVolume(int value) {
        SetVolumeRequest request = new SetVolumeRequest(targetDevice);
        request.setKeepAliveRequest(keepAlive);
        request.setDefaultInstanceID();
        request.setChannel("Master");
        request.setDesiredVolume(value);
        return (SetVolumeResponse) sendRequest(request, 9);
    }

    @Override
    public CommonControlPlayResponse stopPlay() {
        // As with exitPlayer, Stop goes out directly on a fresh request after the shared
        // connection is closed.
        resetActionRequest();
        CommonControlPlayRequest controlPlayRequest = newControlPlayRequest(targetDevice, "Stop");
        controlPlayRequest.setKeepAliveRequest(false);
        return (CommonControlPlayResponse) sendRequest(controlPlayRequest, 4);
    }

}
