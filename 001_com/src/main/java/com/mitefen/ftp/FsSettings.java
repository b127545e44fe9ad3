package com.mitefen.ftp;

/**
 * The FTP server's settings.
 */
public class FsSettings {

    public static String getUserName() {
        return "mmf";
    }

    public static String getPassWord() {
        return "mmf";
    }

    public static int getPortNumber() {
        return 2121;
    }
}
