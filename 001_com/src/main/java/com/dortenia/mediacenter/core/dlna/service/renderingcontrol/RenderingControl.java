/*
 * Answers RenderingControl actions for a MediaRenderer. It keeps volume and mute in the service's
 * Volume and Mute state variables and sends the level the player should use to its
 * MediaPlayController. Transforms from SetTransforms are merged into one map and read back by
 * GetTransforms. actionControlReceived is synchronized, so one action's updates to the state
 * variables, the map and the controller never interleave with another's.
 */
package com.dortenia.mediacenter.core.dlna.service.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.DLNADevice;
import com.dortenia.mediacenter.core.dlna.service.IServiceControl;
import com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object.TransformItem;
import com.dortenia.mediacenter.core.upnp.Action;
import com.dortenia.mediacenter.core.upnp.StateVariable;
import com.dortenia.mediacenter.core.upnp.control.ActionRequest;
import com.dortenia.mediacenter.core.xml.Node;
import com.dortenia.mediacenter.core.xml.ParserException;
import com.dortenia.mediacenter.core.xml.parser.JaxpParser;
import com.dortenia.mediacenter.dlna.dmr.MediaPlayController;
import com.dortenia.mediacenter.dlna.dmr.MediaRenderer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The RenderingControl service of a local renderer (instance 0; its one channel is Master): the Volume (0..100)
 * and Mute state variables, applied through the renderer's play controller (muted is volume 0),
 * and the transforms, each passed on to it. The renderer declares no transforms of its own: any
 * transform set goes to the player.
 */
public class RenderingControl implements IServiceControl
{
    /**
     * Namespace written on every TransformList this service returns.
     */
    private static final String TRANSFORM_LIST = "urn:schemas-upnp-org:av:TransformList";

    /**
     * Current transform values by name, kept in the order each name was first set.
     */
    private final Map<String, String> transforms = new LinkedHashMap<String, String>();

    /**
     * Volatile so that a device set on one thread is seen by the thread handling actions.
     */
    private volatile DLNADevice device;

    @Override
    public void setDLNADevice(DLNADevice device)
    {
        this.device = device;
    }

    @Override
    public synchronized boolean actionControlReceived(Action action, ActionRequest request)
    {
        // setDLNADevice must have been given a MediaRenderer before any action arrives, because
        // the cast comes before every check.
        MediaPlayController controller = ((MediaRenderer) device).getPlayController();
        String name = action.getName();
        StateVariable volume = action.getService().getStateVariable("Volume");
        StateVariable mute = action.getService().getStateVariable("Mute");
        // Without a controller every action fails and no status is set.
        if (controller == null)
        {
            return false;
        }
        // GetAllAvailableTransforms is the only action exempt from the InstanceID check; every
        // other one, unknown ones included, needs "0" or gets 718.
        if (!"GetAllAvailableTransforms".equals(name) && !"0".equals(action.getArgumentValue("InstanceID")))
        {
            action.setStatus(718, "Invalid InstanceID");
            return false;
        }
        if ("GetVolume".equals(name) || "GetMute".equals(name))
        {
            // The out argument's name is derived from the action's: GetVolume fills CurrentVolume
            // from Volume, and GetMute fills CurrentMute from Mute.
            action.setArgumentValue("Current" + name.substring(3), ("GetVolume".equals(name) ? volume : mute).getValue());
        }
        else if ("SetVolume".equals(name) && String.valueOf(action.getArgumentValue("DesiredVolume")).matches("\\d{1,2}|100"))
        {
            // Reached only if DesiredVolume matched \d{1,2}|100: "7" and "100" pass, "101" and
            // "007" fall to the 402 branch, and a missing value becomes "null" and fails.
            volume.setValue(action.getArgumentValue("DesiredVolume"));
            // While muted, the level is stored but not sent, so a later unmute applies it.
            if (!"1".equals(mute.getValue()))
            {
                controller.setVolume(Integer.parseInt(volume.getValue()));
            }
        }
        else if ("SetMute".equals(name) && String.valueOf(action.getArgumentValue("DesiredMute")).matches("0|1|false|true"))
        {
            // The value already matched 0|1|false|true, so "1" or "true" mutes, and the variable
            // is normalized to "1" or "0".
            boolean isMute = action.getArgumentValue("DesiredMute").matches("1|true");
            mute.setValue(isMute ? "1" : "0");
            // Unmuting sends the stored Volume, which parseInt expects to be a plain number.
            controller.setVolume(isMute ? 0 : Integer.parseInt(volume.getValue()));
        }
        else if ("SetTransforms".equals(name))
        {
            Map<String, String> desired = parseTransformList(action.getArgumentValue("DesiredTransformValues"));
            // Null covers an unreadable list, a transform without a name and a list with no
            // transforms.
            if (desired == null)
            {
                action.setStatus(402, "Invalid Args");
                return false;
            }
            // Merges with earlier settings: names absent from this request keep their last values.
            transforms.putAll(desired);
            for (Map.Entry<String, String> entry : desired.entrySet())
            {
                // Only this request's transforms reach the player, one TransformItem each, in list
                // order.
                controller.setTransform(new TransformItem(entry.getKey(), entry.getValue()));
            }
        }
        else if ("GetTransforms".equals(name))
        {
            action.setArgumentValue("CurrentTransformValues", toTransformList(transforms));
        }
        else if ("GetAllowedTransforms".equals(name) || "GetAllAvailableTransforms".equals(name))
        {
            // Fills the action's first out argument, whatever its name, with an empty
            // TransformList.
            action.setArgumentValue(action.getArgumentNames("out").get(0), toTransformList(new LinkedHashMap<String, String>()));
        }
        else
        {
            // a volume or mute out of its values, or an action this renderer does not implement
            boolean isSet = "SetVolume".equals(name) || "SetMute".equals(name);
            // SetVolume and SetMute get here only when their argument failed its pattern (402);
            // any other name gets 401.
            action.setStatus(isSet ? 402 : 401, isSet ? "Invalid Args" : "Invalid Action");
            return false;
        }
        return true;
    }

    /**
     * The transforms (name, value) of a TransformList; null if it cannot be read or holds none.
     */
    private static Map<String, String> parseTransformList(String transformList)
    {
        // A name given twice keeps its last value at its first position.
        Map<String, String> desired = new LinkedHashMap<String, String>();
        try
        {
            Node list = new JaxpParser().parse(new ByteArrayInputStream(
                String.valueOf(transformList).getBytes(StandardCharsets.UTF_8)));
            for (int i = 0; i < list.getNNodes(); i++)
            {
                Node transform = list.getNode(i);
                // One transform without a name rejects the whole list, not just that entry.
                if (transform.getAttribute("name") == null)
                {
                    return null;
                }
                desired.put(transform.getAttribute("name").getValue(), transform.getNodeValue("value"));
            }
        }
        catch (ParserException e)
        {
            return null;
        }
        // An empty map becomes null, so SetTransforms answers 402 when no transform was given.
        return desired.isEmpty() ? null : desired;
    }

    private static String toTransformList(Map<String, String> transforms)
    {
        // Builds a TransformList element holding one transform element per entry, each with a name
        // attribute and a value child.
        Node list = new Node("TransformList", "");
        list.setAttribute("xmlns", TRANSFORM_LIST);
        for (Map.Entry<String, String> entry : transforms.entrySet())
        {
            Node transform = new Node("transform", "");
            transform.setAttribute("name", entry.getKey());
            transform.addNode(new Node("value", entry.getValue()));
            list.addNode(transform);
        }
        // With an empty map the result is the root element with only its namespace.
        return list.toString();
    }
}
