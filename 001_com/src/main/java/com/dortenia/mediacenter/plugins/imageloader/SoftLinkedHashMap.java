/*
 * Caches bitmaps under soft references in an access-ordered map. It drops the least recently used
 * entry once the estimated bytes of bitmaps still reachable pass the limit given at construction.
 */
package com.dortenia.mediacenter.plugins.imageloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存管理
 *
 */
class SoftLinkedHashMap<K> extends LinkedHashMap<K, SoftReference<Bitmap>> {
    private static final long serialVersionUID = 1L;
    private static final int initialCapacity = 32;
    private static final float loadFactor = 0.75F;
    private static final long bytesPerPixel = 4;
    private final long mMaxSize;

    public SoftLinkedHashMap(long maxSize) {
        // Passing true selects access order, so reads move an entry to the end and the eldest
        // entry is the least recently used one.
        super(initialCapacity, loadFactor, true);
        this.mMaxSize = maxSize;
    }

    private static long getBitmapSize(final Bitmap bitmap) {
        // The estimate is four bytes per pixel, so a 100x50 bitmap counts as 20000; a cleared
        // reference counts as 0.
        return bitmap == null ? 0 : bitmap.getWidth() * bitmap.getHeight() * bytesPerPixel;
    }

    private static long getTotalSize(final Iterable<SoftReference<Bitmap>> collection) {
        long totalSize = 0;
        for(SoftReference<Bitmap> reference : collection) {
            totalSize += getBitmapSize(reference.get());
        }
        return totalSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, SoftReference<Bitmap>> eldest) {
        // Runs after each put and removes at most one entry per insertion.
        return getTotalSize(values()) > mMaxSize;
    }
}
