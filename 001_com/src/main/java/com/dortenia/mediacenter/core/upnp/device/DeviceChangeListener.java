package com.dortenia.mediacenter.core.upnp.device;

import com.dortenia.mediacenter.core.upnp.Device;

/**
 * Told of the devices that a control point finds and of those that say byebye.
 */
public interface DeviceChangeListener {

	void deviceAdded(Device device);

	void deviceRemoved(Device device);
}
