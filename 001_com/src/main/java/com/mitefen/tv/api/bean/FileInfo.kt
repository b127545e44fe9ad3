/*
 * Holds one download's id, name, URL, save path under FtpStarter.DIR, byte counters and
 * DownloadState code, all filled from a Video by setVideo.
 */
package com.mitefen.tv.api.bean

import com.mitefen.tv.server.FtpStarter
import java.io.File

open class FileInfo(
        var id: String? = "",
        var savePath: String? = null,
        var fileName: String? = null,
        var url: String? = null,
        var countLength: Long = 0,
        var readLength: Long = 0,
        var downloadState: Int? = DownloadState.NONE
) {
    fun setVideo(video: Video) {
        id = video.video_id
        fileName = video.video_name
        val target = File(FtpStarter.DIR, fileName)
        // Both paths are canonicalized, so a name such as "../a.mp4" resolves outside DIR and
        // throws after id and fileName are already set.
        val base = File(FtpStarter.DIR, "").canonicalFile
        if (!isInside(base, target.canonicalFile)) {
            throw IllegalArgumentException("Invalid file name: $fileName")
        }
        savePath = target.path
        url = video.video_url
    }

    /**
     * Returns true only when base is a strict ancestor of target.
     */
    private fun isInside(base: File, target: File): Boolean {
        var parent: File? = target.parentFile
        while (parent != null) {
            if (parent == base) return true
            parent = parent.parentFile
        }
        return false
    }
}
