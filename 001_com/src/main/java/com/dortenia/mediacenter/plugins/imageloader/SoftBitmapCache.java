/*
 * Holds bitmaps in memory behind soft references keyed by string, so the garbage collector may
 * reclaim them when memory runs low. The backing map is built with the given capacity and wrapped
 * in a synchronized map, so each single call locks it, while clear locks it explicitly for the
 * whole walk. getBitmap drops entries whose bitmap was reclaimed, while remove and clear also
 * recycle the bitmaps they drop.
 */
package com.dortenia.mediacenter.plugins.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.Map;

/**
 * Bitmap缓存类
 */
public class SoftBitmapCache implements IImageCache<String> {
    /** 缓存Bitmap的软引用HashMap */
    private final Map<String, SoftReference<Bitmap>> bitmapMap;
    
    public SoftBitmapCache(long capacity) {
        // capacity is passed to SoftLinkedHashMap unchanged; what it limits is decided there.
        bitmapMap = Collections.synchronizedMap(new SoftLinkedHashMap<String>(capacity));
    }

    /*
     * (non-Javadoc)
     * @see com.dortenia.mediacenter.plugins.imageloader.IImageCache#clear()
     */
    @Override
    public void clear() {
        Bitmap bitmap;
        // Every bitmap still held is recycled, so bitmaps returned earlier must not be drawn after
        // clear. The map is held while it is walked, as a synchronized map requires.
        synchronized (bitmapMap) {
            for (SoftReference<Bitmap> ref : bitmapMap.values()) {
                if (ref != null && ref.get() != null) {
                    bitmap = ref.get();
                    bitmap.recycle();
                    Log.d("BitmapCache", "Clear bitmap native memory");
                }
            }

            bitmapMap.clear();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.dortenia.mediacenter.plugins.imageloader.IImageCache#getBitmap(java.lang.Object)
     */
    @Override
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> softReference = bitmapMap.get(key);
        if (softReference == null) {
            bitmap = null;
        } else {
            bitmap = softReference.get();
            // A reference cleared by the collector leaves a dead entry, so it is removed here and
            // later lookups go straight to the miss path.
            if (bitmap == null) {
                bitmapMap.remove(key);
            }
        }
        return bitmap;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // Replaces any earlier entry for this key without recycling the bitmap it held.
        bitmapMap.put(key, new SoftReference<Bitmap>(bitmap));
    }

    @Override
    public void remove(String key) {
        SoftReference<Bitmap> ref = bitmapMap.remove(key);
        if (ref != null && ref.get() != null) {
            // Recycling frees the bitmap's pixel memory, so anyone still holding this bitmap must
            // stop drawing it.
            ref.get().recycle();
            Log.d("BitmapCache", "Recycle bitmap native memory");
        }
    }
}
