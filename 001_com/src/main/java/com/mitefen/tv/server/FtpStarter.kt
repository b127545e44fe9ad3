package com.mitefen.tv.server

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * The FTP server through which controllers upload media into DIR.
 */
class FtpStarter(context: Context) {

    companion object {
        /** The media folder: FTP uploads, downloads and the default video. */
        @JvmField
        val DIR: String = File(Environment.getExternalStorageDirectory(), "mmf").path
    }
}
