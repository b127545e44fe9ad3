/*
 * Runs pm uninstall and pm install -r as root through ShellUtils, and judges each outcome only by
 * whether the command's standard output contains "Success".
 */
package com.mitefen.upgrader;

import android.content.Context;

/** Installs and uninstalls packages through the device's package manager, as root. */
public class PackageUtils {

    public static final int INSTALL_SUCCEEDED = 0;
    public static final int INSTALL_FAILED = 1;

    public static boolean uninstall(Context context, String packageName) {
        ShellUtils.CommandResult result = ShellUtils.execCommand("pm uninstall " + packageName, true);
        return result.successMsg.contains("Success");
    }

    public static int installSilent(Context context, String filePath) {
        // The quotes keep a path with spaces as one argument to pm, and -r lets an installed
        // package be replaced.
        ShellUtils.CommandResult result = ShellUtils.execCommand("pm install -r \"" + filePath + "\"", true);
        return result.successMsg.contains("Success") ? INSTALL_SUCCEEDED : INSTALL_FAILED;
    }
}
