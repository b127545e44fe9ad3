package com.dortenia.mediacenter.dlna.model;

/**
 * A handle of a device that the DeviceCache resolves by its UDN.
 */
public class DeviceItem {

	private final String udn;

	public DeviceItem(String udn) {
		this.udn = udn;
	}

	public String getUdn() {
		return udn;
	}
}
