package com.zalravio.clingsdk.entity;

import org.jupnp.model.meta.Device;

/**
 * A device as DmcBaseActivity reports it: equal to another entity of the same device (its UDN), and shown by its
 * friendly name.
 */
public class DeviceEntity {
    private final Device device;

    public DeviceEntity(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeviceEntity
                && device.getIdentity().getUdn().equals(((DeviceEntity) o).device.getIdentity().getUdn());
    }

    @Override
    public int hashCode() {
        return device.getIdentity().getUdn().hashCode();
    }

    @Override
    public String toString() {
        return device.getDetails().getFriendlyName();
    }
}
