/*
 * Integer download-state codes from NONE as 0 to FINISH as 4; only this object can reassign the
 * vars.
 */
package com.mitefen.tv.api.bean

object DownloadState {
    val NONE = 0
    var DOWNLOADING = 1
        private set
    var PAUSE = 2
        private set
    var ERROR = 3
        private set
    var FINISH = 4
        private set
}
