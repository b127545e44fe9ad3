package com.mitefen.tv.util

import android.content.Context

/**
 * Installs the upgrader app that the screen app ships.
 */
object UpgraderUtils {
    @JvmStatic
    fun installUpgrader(context: Context) {
    }
}
