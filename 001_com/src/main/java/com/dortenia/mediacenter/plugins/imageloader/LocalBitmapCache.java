/*
 * Stores bitmaps as PNG files on disk, one file per key, under a directory built from a caller-set
 * base path, or else the context's temporary storage path, with .cache appended. Each key is
 * MD5-digested and written out as UUID text to form the file name, so any key string maps to a
 * fixed, filesystem-friendly name. putBitmap, getBitmap and remove all find their file through
 * getCacheFile, and clear empties the directory, so entries stay until removed.
 */
package com.dortenia.mediacenter.plugins.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortenia.mediacenter.common.logging.Log;
import com.dortenia.mediacenter.common.logging.LogFactory;
import com.dortenia.mediacenter.core.util.LocalStorageProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 本地bitmap缓存类，bitmap以文件形式保存在本地，直到被手动移出。
 */
public class LocalBitmapCache implements IImageCache<String> {
    /**
     * Base directory without the .cache suffix; null until a setter runs or getRealCacheDirectory
     * first fills it from the context.
     */
    private String cacheDirectory;
    
    private static final String cacheDirName = ".cache";
    
    private Context context;
    
    private Log logger = LogFactory.getLog(LocalBitmapCache.class);
    
    public LocalBitmapCache(Context context) {
        this.context = context;
    }
    
    /**
     * 根据键值获取实际的缓存文件。
     * 
     * @param key
     * @return 缓存文件
     */
    private File getCacheFile(String key) {
        // The same key always gives the same name, so put, get and remove agree on which file
        // belongs to a key.
        String hashedKey = toHashKey(key);
        String cacheDirPath =  getRealCacheDirectory();
        return new File(cacheDirPath + File.separator + hashedKey);
    }
    
    /**
     * 将key转换为hash值
     * @param key
     * @return hash值
     */
    private String toHashKey(String key) {
        String cacheKey = null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("md5");
            digest.update(key.getBytes());
            // The 16-byte digest becomes a 36-character hyphenated UUID string, which is used
            // directly as the file name.
            cacheKey = UUID.nameUUIDFromBytes(digest.digest()).toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return cacheKey;
    }

    @Override
    public void clear() {
        File cacheDir = new File(getRealCacheDirectory());
    
        if (cacheDir.exists()) {
            // Only entries directly inside the directory are deleted and the directory itself
            // stays; listFiles returns null if the directory cannot be read.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public Bitmap getBitmap(String key) {
        File cacheFile = getCacheFile(key);
        if (cacheFile.exists()) {
            // decodeFile returns null when the file holds no decodable image, so callers see the
            // same result as a miss.
            return BitmapFactory.decodeFile(cacheFile.getPath());
        } else {
            return null;
        }
    }
    
    /**
     * 获取实际的缓存目录路径，未设置缓存目录时使用当前Context的临时存储路径。
     * 
     * @return 缓存目录路径
     */
    public String getRealCacheDirectory() {
        if (cacheDirectory == null) {
            // Resolved once; later calls reuse it until a setter replaces it.
            cacheDirectory = LocalStorageProvider.getTempStoragePath(context);
        }
        // For example, a base of /data/app/tmp gives /data/app/tmp/.cache.
        return cacheDirectory + File.separator + cacheDirName;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        File cacheFile = getCacheFile(key);
        // The cache directory is made on first write, since no other method here creates it.
        if (!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        try {
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            // Any earlier file for this key is overwritten, and try-with-resources closes the
            // stream even if compress throws.
            try (FileOutputStream fos = new FileOutputStream(cacheFile)) {
                // PNG is lossless, so the quality value does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
        } catch (IOException e) {
            // Write failures are only logged, and the caller gets no error.
            logger.debug("Save cache error. key: " + key);
        }
    }

    @Override
    public void remove(String key) {
        File cachFile = getCacheFile(key);
        if (cachFile.exists()){
            cachFile.delete();
            logger.debug("remove cache. key: " + key);
        }
    }
    
    /**
     * 设置缓存目录，使用绝对路径缓存目录。缓存主目录应当包含.cache目录
     * 
     * @param cacheDirectory
     *            设置缓存绝对路径
     */
    public void setCacheDirectory(File cacheDirectory) {
        // The path is kept as given; .cache is appended only when the directory is resolved.
        this.cacheDirectory = cacheDirectory.getPath();
    }
    
    /**
     * 设置缓存目录，使用绝对路径缓存目录。缓存主目录应当包含.cache目录
     * 
     * @param cacheDirectory
     */
    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }
}
