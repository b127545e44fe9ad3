/*
 * Checks the two image caches behind IImageCache. SoftBitmapCache is bounded by a byte size, and
 * LocalBitmapCache writes files under the app's cache folder. Small solid-colour bitmaps serve as
 * values, so a read-back can be checked by size and pixel colour.
 */
package com.dortenia.mediacenter.plugins.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import java.io.File;
import java.io.FileInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The memory cache keeps bitmaps up to its size (LRU); the disk cache keeps PNG files in temp storage. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private static Bitmap bitmap(int color) {
        // At 4 bytes a pixel, 10 by 10 pixels give the 400 bytes, so two such bitmaps fill an
        // 800-byte cache.
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888); // 400 bytes as counted
        b.eraseColor(color);
        return b;
    }

    @Test
    public void memoryCacheEvictsTheLeastRecentlyUsedBeyondItsSize() {
        // Trace: a and b use 800 bytes, and reading a makes b the oldest. Adding c would need 1200
        // bytes, so only b is evicted.
        IImageCache<String> cache = new SoftBitmapCache(800);
        Bitmap a = bitmap(Color.RED), b = bitmap(Color.GREEN), c = bitmap(Color.BLUE);
        cache.putBitmap("a", a);
        cache.putBitmap("b", b);
        assertSame(a, cache.getBitmap("a")); // "a" is now the most recently used
        cache.putBitmap("c", c);
        assertNull(cache.getBitmap("b"));
        assertSame(a, cache.getBitmap("a"));
        assertSame(c, cache.getBitmap("c"));
    }

    @Test
    public void diskCacheStoresPngsUnderTempStorageAndReadsThemBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IImageCache<String> cache = new LocalBitmapCache(context);
        cache.putBitmap("http://host/a.jpg", bitmap(Color.RED));
        // One put must yield exactly one file in this folder; its name is not checked.
        File dir = new File(context.getCacheDir(), ".cache");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(files[0])) {
            in.read(head);
        }
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
        Bitmap read = cache.getBitmap("http://host/a.jpg");
        assertEquals(10, read.getWidth());
        // PNG is lossless, so the red that was written is the red read back at any pixel.
        assertEquals(Color.RED, read.getPixel(5, 5));
        // An unknown key reads as null rather than throwing.
        assertNull(cache.getBitmap("http://host/b.jpg"));
    }

    @Test
    public void diskCacheRemovesOneEntryOrClearsAll() {
        IImageCache<String> cache = new LocalBitmapCache(RuntimeEnvironment.getApplication());
        cache.putBitmap("a", bitmap(Color.RED));
        cache.putBitmap("b", bitmap(Color.GREEN));
        cache.remove("a");
        assertNull(cache.getBitmap("a"));
        assertEquals(Color.GREEN, cache.getBitmap("b").getPixel(0, 0));
        cache.clear();
        assertNull(cache.getBitmap("b"));
        // clear empties the folder but keeps the folder itself.
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), ".cache").isDirectory());
    }
}
