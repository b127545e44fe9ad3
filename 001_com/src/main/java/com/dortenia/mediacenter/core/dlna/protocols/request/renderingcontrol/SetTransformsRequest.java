/*
 * Builds the RenderingControl SetTransforms action for a device. Its one argument,
 * DesiredTransformValues, is an XML TransformList built in setTransform, and createResponse wraps
 * the request in a SetTransformsResponse.
 */
package com.dortenia.mediacenter.core.dlna.protocols.request.renderingcontrol;

import com.dortenia.mediacenter.core.dlna.protocols.BaseActionRequest;
import com.dortenia.mediacenter.core.dlna.protocols.BaseActionResponse;
import com.dortenia.mediacenter.core.dlna.protocols.response.renderingcontrol.SetTransformsResponse;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.xml.Node;

/**
 * RenderingControl SetTransforms: the desired value of one transform.
 */
public class SetTransformsRequest extends BaseActionRequest
{
    public SetTransformsRequest(Device device)
    {
        super(device, "urn:schemas-upnp-org:service:RenderingControl:1", "SetTransforms");
    }

    /**
     * The desired transform values: a TransformList with this one transform.
     */
    public void setTransform(String key, String value)
    {
        // A fresh list is built on each call and holds only this one transform: the key is its
        // name attribute and the value is its child element.
        Node transform = new Node("transform", "");
        transform.setAttribute("name", key);
        transform.addNode(new Node("value", value));
        Node list = new Node("TransformList", "");
        list.setAttribute("xmlns", "urn:schemas-upnp-org:av:TransformList");
        list.addNode(transform);
        // The list is serialized to a string before it is set as the argument.
        setArgumentValue("DesiredTransformValues", list.toString());
    }

    @Override
    protected BaseActionResponse createResponse()
    {
        return new SetTransformsResponse(this);
    }
}
