package com.mitefen.tv.server

import android.content.Context
import android.os.Environment
import com.mitefen.ftp.FsSettings
import java.io.File
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission
import timber.log.Timber

/**
 * The FTP server through which controllers upload media into DIR, with the settings of
 * FsSettings; it starts on creation.
 */
class FtpStarter(context: Context) {
    private var server: FtpServer? = null

    init {
        File(DIR).mkdirs()
        val user = BaseUser()
        user.name = FsSettings.getUserName()
        user.password = FsSettings.getPassWord()
        user.homeDirectory = DIR
        user.authorities = listOf(WritePermission())
        val factory = FtpServerFactory()
        factory.userManager.save(user)
        val listener = ListenerFactory()
        listener.port = FsSettings.getPortNumber()
        factory.addListener("default", listener.createListener())
        try {
            server = factory.createServer().apply { start() }
        } catch (e: Exception) {
            Timber.e(e, "FtpStarter")
        }
    }

    fun stop() {
        server?.stop()
    }

    companion object {
        /** The media folder: FTP uploads, downloads and the default video. */
        @JvmField
        val DIR: String = File(Environment.getExternalStorageDirectory(), "mmf").path
    }
}
