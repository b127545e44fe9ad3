package com.dortenia.mediacenter.core.upnp;

import java.util.Vector;

/**
 * A list of devices: the embedded devices of a device, or those of the DeviceCache.
 */
public class DeviceList extends Vector<Device> {

	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
}
