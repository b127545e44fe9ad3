/*
 * Keeps one process-wide list of root UPnP devices with no two sharing a UDN, and looks devices up
 * by UDN (embedded devices included), by device type, or through a DeviceItem. Callers get the
 * single instance from getInstance, and the list is only read or changed inside methods
 * synchronized on that instance.
 */
package com.dortenia.mediacenter.core.upnp;

import com.dortenia.mediacenter.dlna.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceCache {
	private volatile List<Device> devices;
	private static volatile DeviceCache instance;

	private DeviceCache() {
		devices = new ArrayList<Device>();

	}

	// Recursively searches the embedded devices of rootDevice for the given UDN
	private Device findDeviceInTree(Device rootDevice, String udn) {
		Device devResult = null;
		DeviceList emdDevs = rootDevice.getDeviceList();
		// Depth-first: each child is checked before its own subtree, so the first match in that
		// order wins.
		for (int i = 0; i < emdDevs.size(); i++) {
			devResult = emdDevs.get(i);
			if (devResult.getUDN().equals(udn))
				return devResult;
			else {
				devResult = findDeviceInTree(devResult, udn);
				if (devResult != null)
					return devResult;
			}
		}
		return null;
	}

	public static DeviceCache getInstance() {
		if (instance == null)
			synchronized (DeviceCache.class) {
				// Checked again under the lock so two threads racing past the first check don't
				// both create an instance.
				if (instance == null) {
					instance = new DeviceCache();
				}
			}
		return instance;
	}

	public synchronized boolean addDevice(Device dev) {
		// Duplicates are judged by UDN, not object identity; a repeat returns false and leaves the
		// cached device in place.
		if (hasDevice(dev))
			return false;

		return devices.add(dev);
	}

	public synchronized boolean addDevice(List<Device> deviceList) {
		if (deviceList == null || deviceList.isEmpty())
			return false;
		boolean isChanged = false;
		for (Device device : deviceList) {
			// A UDN repeated within deviceList is also skipped, because its first occurrence was
			// just added.
			if (hasDevice(device))
				continue;
			isChanged = true;
			devices.add(device);
		}

		return isChanged;
	}

	public synchronized void clearCache() {
		devices.clear();
	}

	public Device getDeviceByItem(DeviceItem deviceItem) {
		if (deviceItem == null)
			return null;

		return getDeviceByUDN(deviceItem.getUdn());
	}

	public synchronized Device getDeviceByUDN(String udn) {
		Device devResult = null;

		for (Device device : devices) {
			if (device.getUDN().equals(udn)) {
				return device;
			} else {
				// Only root devices are stored, so embedded ones are reached through their root's
				// tree.
				devResult = findDeviceInTree(device, udn);
				if (devResult != null)
					return devResult;
			}
		}

		return null;
	}

	public synchronized DeviceList getDeviceList() {
		// A fresh list, so callers can iterate it while the cache changes; the Device objects
		// themselves are shared.
		DeviceList devList = new DeviceList();
		for (int i = 0; i < devices.size(); i++)
			devList.add(devices.get(i));

		return devList;
	}

	public synchronized DeviceList getDeviceList(String deviceType) {
		DeviceList devList = new DeviceList();

		for (Device device : devices) {
			// Compares root devices only; embedded devices of that type are not returned.
			if (device.getDeviceType().equals(deviceType)) {
				devList.add(device);
			}
		}

		return devList;
	}

	public boolean hasDevice(Device dev) {
		if (dev == null)
			return false;
		else
			return hasDevice(dev.getUDN());
	}

	public synchronized boolean hasDevice(String deviceUDN) {
		if (deviceUDN == null)
			return false;
		Device dev;
		for (int i = 0; i < devices.size(); i++) {
			dev = devices.get(i);
			if (deviceUDN.equals(dev.getUDN())) {
				return true;
			}
		}
		return false;
	}

	public synchronized boolean removeDevice(Device dev) {
		for (int i = 0; i < devices.size(); i++) {
			// Since adding keeps UDNs unique, removing the first match removes the only one.
			if (devices.get(i).getUDN().equals(dev.getUDN())) {
				devices.remove(i);
				return true;
			}
		}
		return false;
	}
}
