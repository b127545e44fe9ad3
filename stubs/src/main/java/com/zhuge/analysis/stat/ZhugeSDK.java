// Stand-in for ZhugeSDK (Zhuge analytics), which no registry serves: it logs each call and event and
// sends nothing.
package com.zhuge.analysis.stat;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

public class ZhugeSDK {
    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public void track(Context context, String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public void track(Context context, String eventName, HashMap<String, Object> properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    /**
     * Unlike the real SDK's flush, which uploads cached events, this only logs.
     */
    public void flush(Context context) {
        Log.i(TAG, "flush");
    }
}
