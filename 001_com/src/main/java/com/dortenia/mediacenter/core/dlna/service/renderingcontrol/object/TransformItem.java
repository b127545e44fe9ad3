package com.dortenia.mediacenter.core.dlna.service.renderingcontrol.object;

import java.io.Serializable;

/**
 * A video transform (its name, e.g. Zoom or Rotation, and its value) sent to the player.
 */
public class TransformItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;

    private String value;

    public TransformItem(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
