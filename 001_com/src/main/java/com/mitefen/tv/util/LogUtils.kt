/*
 * Appends timestamped messages to log.txt in the media folder, creating the folder when needed.
 */
package com.mitefen.tv.util

import com.mitefen.tv.server.FtpStarter
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

/**
 * Appends lines to the log file in the media folder.
 */
object LogUtils {
    @JvmStatic
    fun appendLog(vararg msg: String?) {
        try {
            val file = File(FtpStarter.DIR, "log.txt")
            file.parentFile.mkdirs()
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
            // Each call writes one block: the time, a space, then the messages one per line,
            // ending with a newline. For example, ("a", "b") gives the time, " a", a newline, "b",
            // a newline. A null message is written as "null".
            file.appendText(msg.joinToString("\n", "$time ", "\n"))
        } catch (e: IOException) {
            // Only IOException is caught. A failed write is logged and the messages are lost.
            Timber.e(e, "appendLog")
        }
    }
}
