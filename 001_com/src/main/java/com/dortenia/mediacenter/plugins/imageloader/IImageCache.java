package com.dortenia.mediacenter.plugins.imageloader;

import android.graphics.Bitmap;

/**
 * 图片缓存接口，按键值存取Bitmap。
 *
 * @param <K> 键值类型
 */
public interface IImageCache<K> {

    /** 清空缓存 */
    void clear();

    /**
     * 获取缓存的Bitmap
     *
     * @param key
     * @return 缓存的Bitmap，不存在时返回null
     */
    Bitmap getBitmap(K key);

    /**
     * 缓存Bitmap
     *
     * @param key
     * @param bitmap
     */
    void putBitmap(K key, Bitmap bitmap);

    /**
     * 移除缓存的Bitmap
     *
     * @param key
     */
    void remove(K key);
}
