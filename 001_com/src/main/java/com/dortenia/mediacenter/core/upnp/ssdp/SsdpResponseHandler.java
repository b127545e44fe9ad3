package com.dortenia.mediacenter.core.upnp.ssdp;

import com.dortenia.mediacenter.core.upnp.ControlPoint;
import com.dortenia.mediacenter.core.upnp.Device;
import com.dortenia.mediacenter.core.upnp.DeviceCache;

/**
 * Hands a search response or an announcement to a control point.
 */
public class SsdpResponseHandler {

	private final ControlPoint controlPoint;

	private final SsdpPacket packet;

	public SsdpResponseHandler(ControlPoint controlPoint, SsdpPacket packet) {
		this.controlPoint = controlPoint;
		this.packet = packet;
	}

	/**
	 * A byebye removes the device its USN names. Otherwise a device not known yet is loaded from
	 * the LOCATION and added.
	 */
	public void process() {
		String udn = packet.getUDN();
		if (udn == null) {
			return;
		}
		if (packet.isByeBye()) {
			controlPoint.removeDevice(udn);
			return;
		}
		if (packet.getLocation() == null || DeviceCache.getInstance().getDeviceByUDN(udn) != null) {
			return;
		}
		Device device = Device.load(packet.getLocation());
		if (device != null) {
			controlPoint.addDevice(device);
		}
	}
}
