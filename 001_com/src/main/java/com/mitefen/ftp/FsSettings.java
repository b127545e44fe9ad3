/*
 * Reads each FTP setting freshly from the app's default SharedPreferences on every call, falling
 * back to a fixed default when the key is absent.
 */
package com.mitefen.ftp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mitefen.tv.screen.App;

/**
 * The FTP server's settings, kept in the app's preferences, with defaults.
 */
public class FsSettings {

    /**
     * Uses the App singleton as context, so it must exist before any getter runs.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }

    public static String getUserName() {
        return preferences().getString("ftp_username", "mmf");
    }

    public static String getPassWord() {
        return preferences().getString("ftp_password", "mmf123456");
    }

    public static int getPortNumber() {
        return preferences().getInt("ftp_port", 2121);
    }
}
