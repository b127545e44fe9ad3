package com.mitefen.tv.util

/**
 * Runs a shell command, through su when isRoot, and returns its exit code.
 */
object ShellUtils {
    @JvmStatic
    fun execCommand(command: String, isRoot: Boolean): Int {
        val process = Runtime.getRuntime().exec(arrayOf(if (isRoot) "su" else "sh", "-c", command))
        process.inputStream.readBytes()
        return process.waitFor()
    }
}
