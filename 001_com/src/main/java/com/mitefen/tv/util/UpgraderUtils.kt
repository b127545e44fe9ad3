package com.mitefen.tv.util

import android.content.Context
import java.io.File

/**
 * Installs the upgrader app, which the screen app ships, when the device doesn't have it.
 */
object UpgraderUtils {
    private const val UPGRADER = "com.mitefen.upgrader"

    @JvmStatic
    fun installUpgrader(context: Context) {
        if (ShellUtils.execCommand("pm path $UPGRADER", false) == 0) return
        val apk = File(context.cacheDir, "upgrader.apk")
        context.assets.open("upgrader.apk").use { input -> apk.outputStream().use { input.copyTo(it) } }
        ShellUtils.execCommand("pm install -r ${apk.path}", true)
    }
}
