package com.zalravio.clingsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's messages to the user; call on the main thread.
 */
public class ToastCenter {

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
