/*
 * Handles AVTransport actions for a renderer by dispatching on the action name. SetAVTransportURI
 * and the playback commands are forwarded to the renderer's MediaPlayController, while
 * GetTransportInfo and GetPositionInfo are answered by copying state variables of the action's own
 * service into output arguments. setDLNADevice must be given a MediaRenderer before any action
 * arrives, because actionControlReceived casts the device and calls it. Only instance "0" is
 * accepted, and playback commands fail with 701 while the AVTransportURI state variable is empty.
 */
package com.dortenia.mediacenter.core.dlna.service.avtransport;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.dlna.dmr.MediaPlayController;
import com.dortenia.mediacenter.dlna.dmr.MediaRenderer;

/**
 * The AVTransport service of a local renderer (instance 0): the transport actions go to the
 * renderer's play controller, the state is read from the service's state variables, which the
 * controller keeps.
 */
public class AVTransport implements IServiceControl
{
    private volatile DLNADevice device;

    @Override
    public void setDLNADevice(DLNADevice device)
    {
        this.device = device;
    }

    @Override
    public boolean actionControlReceived(Action action, ActionRequest request)
    {
        // The controller is fetched before any check, so a missing device fails here. A null
        // controller makes every action return false without this method setting a status.
        MediaPlayController controller = ((MediaRenderer) device).getPlayController();
        String name = action.getName();
        if (controller == null)
        {
            return false;
        }
        // The InstanceID is checked before the name, so a wrong instance gives 718 even for an
        // unknown action. Because the constant comes first, a null InstanceID also takes this path
        // instead of throwing.
        if (!"0".equals(action.getArgumentValue("InstanceID")))
        {
            action.setStatus(718, "Invalid InstanceID");
            return false;
        }
        if ("SetAVTransportURI".equals(name))
        {
            controller.setAVTransportURI(action.getArgumentValue("CurrentURI"), action.getArgumentValue("CurrentURIMetaData"));
        }
        else if ("GetTransportInfo".equals(name))
        {
            answer(action, "CurrentTransportState", "TransportState", "CurrentTransportStatus", "TransportStatus",
                "CurrentSpeed", "TransportPlaySpeed");
        }
        else if ("GetPositionInfo".equals(name))
        {
            answer(action, "Track", "CurrentTrack", "TrackDuration", "CurrentTrackDuration", "TrackMetaData",
                "CurrentTrackMetaData", "TrackURI", "CurrentTrackURI", "RelTime", "RelativeTimePosition");
            // These three are fixed values and are not read from the player; 2147483647 is
            // Integer.MAX_VALUE.
            action.setArgumentValue("AbsTime", "NOT_IMPLEMENTED");
            action.setArgumentValue("RelCount", "2147483647");
            action.setArgumentValue("AbsCount", "2147483647");
        }
        else if (!name.matches("Play|Pause|Stop|Seek|Next|Previous|X_Exit"))
        {
            action.setStatus(401, "Invalid Action");
            return false;
        }
        else if (action.getService().getStateVariable("AVTransportURI").getValue().length() == 0)
        {
            action.setStatus(701, "Transition not available");
            return false;
        }
        else if ("Seek".equals(name))
        {
            // Seek returns its own result so that its 710 and 711 statuses reach the caller.
            return seek(action, controller);
        }
        else if ("Play".equals(name))
        {
            controller.play();
        }
        else if ("Pause".equals(name))
        {
            controller.pause();
        }
        else if ("Stop".equals(name))
        {
            controller.stop();
        }
        else if ("Next".equals(name))
        {
            controller.next();
        }
        else if ("Previous".equals(name))
        {
            controller.previous();
        }
        else
        {
            // Only X_Exit can reach this branch, since the pattern above admits no other name.
            controller.exit();
        }
        return true;
    }

    /**
     * Sets each output argument (name, then its state variable) to its state variable's value.
     */
    private static void answer(Action action, String... arguments)
    {
        // Steps by two over name and state variable pairs. An odd-length list would throw on
        // arguments[i + 1].
        for (int i = 0; i < arguments.length; i += 2)
        {
            action.setArgumentValue(arguments[i], action.getService().getStateVariable(arguments[i + 1]).getValue());
        }
    }

    /**
     * Seeks to a time (REL_TIME, h:mm:ss), a fraction of the duration (REL_COUNT) or a track
     * (TRACK_NR, from 1), the units the player takes.
     */
    private static boolean seek(Action action, MediaPlayController controller)
    {
        String unit = action.getArgumentValue("Unit");
        String target = action.getArgumentValue("Target");
        if (!"REL_TIME".equals(unit) && !"REL_COUNT".equals(unit) && !"TRACK_NR".equals(unit))
        {
            action.setStatus(710, "Seek mode not supported");
            return false;
        }
        // Examples by unit. For REL_TIME, "1:02:03" and "0:00:05.5" pass (hours of any width,
        // two-digit minutes and seconds). For REL_COUNT, "3", ".5" and "0.25" pass and "3." fails.
        // For TRACK_NR, one to nine digits such as "12" pass, which stays below Integer.MAX_VALUE.
        // A null target fails before matches is called.
        if (target == null || !target.matches("REL_TIME".equals(unit) ? "\\d+:\\d{2}:\\d{2}(\\.\\d+)?"
            : "REL_COUNT".equals(unit) ? "\\d*\\.?\\d+" : "\\d{1,9}"))
        {
            action.setStatus(711, "Illegal seek target");
            return false;
        }
        controller.seek(unit, target);
        return true;
    }
}
