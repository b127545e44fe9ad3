/*
 * Carries the friendly name and UDN for a local device; DLNADevice.setDeviceConfiguration copies
 * each non-null value into the device description.
 */
package com.dortenia.mediacenter.core.dlna;

/**
 * 本地设备配置：设备名称（friendlyName）与唯一标识（UDN，如"uuid:..."）
 */
public class LocalDeviceConfiguration
{
    private String friendlyName;

    private String udn;

    public String getFriendlyName()
    {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName)
    {
        this.friendlyName = friendlyName;
    }

    public String getUDN()
    {
        return udn;
    }

    public void setUDN(String udn)
    {
        this.udn = udn;
    }
}
