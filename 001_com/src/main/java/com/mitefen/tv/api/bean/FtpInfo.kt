/*
 * Mutable FTP settings: a user name, a password and a port number.
 */
package com.mitefen.tv.api.bean

data class FtpInfo(var userName: String, var password: String, var port: Int)
