package com.mitefen.tv.util;

import android.content.Context;

import com.mitefen.tv.screen.R;
import com.mitefen.tv.screen.media.MediaUtils;
import com.mitefen.tv.server.FtpStarter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * The media folder's videos, and the default video that the app ships.
 */
public class ExtStorageUtils {

    public interface Callback {
        void complete(String path);
    }

    /** True when the media folder holds no video. */
    public static boolean isVideoEmpty() {
        File[] files = new File(FtpStarter.DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && MediaUtils.isSuffixVideo(file.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Copies the default video into the media folder and reports its path. */
    public static void copyDefaultVideo(Context context, Callback callback) {
        File target = new File(FtpStarter.DIR, "default_video.mp4");
        target.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(R.raw.default_video);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Timber.e(e, "copyDefaultVideo");
            return;
        }
        callback.complete(target.getPath());
    }
}
