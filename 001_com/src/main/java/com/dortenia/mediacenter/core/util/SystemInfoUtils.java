/*
 * Reports whether any of four fixed filesystem paths exists, checked once when the class loads and
 * cached, and whether the device's API level is at least Ice Cream Sandwich.
 */
package com.dortenia.mediacenter.core.util;

import android.os.Build;

import java.io.File;

public class SystemInfoUtils {
	private static boolean vendorPlatform = false;
	static{
		try{
			vendorPlatform = new File("/sys/class/rkwifi").exists()
					|| new File("/system/lib/stagefright.ver").exists()
					|| new File("/proc/rk29xxnand").exists()
					|| new File("/dev/rk29-ipp").exists()?true:false;
		}catch(Exception ee){}
	}
	/**
	 * 是否是存在平台特有文件的设备
	 * @return
	 */
	public static boolean isVendorPlatform(){
		return vendorPlatform;
	}
	
    public static boolean isAndroid4Plus(){
    	return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

}
