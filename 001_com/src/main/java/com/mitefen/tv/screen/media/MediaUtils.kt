/*
 * Lists the media folder and turns its videos and images into a looping playlist, classifying each
 * file by its extension.
 */
package com.mitefen.tv.screen.media

import com.mitefen.tv.server.FtpStarter
import java.io.File

object MediaUtils {
    private val VIDEO_SUFFIXES = listOf("mp4", "mkv", "avi", "mov", "3gp", "flv", "wmv", "ts", "m4v", "webm")
    private val IMAGE_SUFFIXES = listOf("jpg", "jpeg", "png", "bmp", "gif", "webp")

    @JvmStatic
    fun isSuffixVideo(url: String): Boolean = url.substringAfterLast('.').lowercase() in VIDEO_SUFFIXES

    /**
     * The videos and images in the media folder, by name.
     */
    @JvmStatic
    fun getMediaFiles(): LinkList<PlayItem>? {
        // Returns null when the folder cannot be listed. Files are sorted by name, so "a.mp4"
        // comes before "b.jpg".
        val files = File(FtpStarter.DIR).listFiles()?.sortedBy { it.name } ?: return null
        return LinkList(files.mapNotNull {
            when {
                isSuffixVideo(it.name) -> PlayItem(MediaType.VIDEO, it.path)
                // Videos are tested first. Names matching neither list are dropped, so an empty
                // list is possible.
                it.extension.lowercase() in IMAGE_SUFFIXES -> PlayItem(MediaType.IMAGE, it.path)
                else -> null
            }
        })
    }
}
