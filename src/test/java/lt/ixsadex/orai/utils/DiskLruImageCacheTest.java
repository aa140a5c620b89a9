/*
 * Checks DiskLruImageCache from outside. A bitmap put under a key comes back with its size and
 * colour, other keys miss, and a cache whose folder cannot be created returns nothing instead of
 * throwing.
 */
package lt.ixsadex.orai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskLruImageCacheTest {

    @Test
    public void givesBackWhatWasPutUnderItsKeyAndNothingElse() {
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(200, 40, 40));
        DiskLruImageCache cache = new DiskLruImageCache(RuntimeEnvironment.getApplication());
        // A fresh cache holds nothing under the key before the put.
        assertNull(cache.getBitmap("0_2026121340"));
        cache.put("0_2026121340", frame);

        // A second cache object reads the entry, so the bitmap is found through what the first one
        // wrote, not through the same object.
        Bitmap cached = new DiskLruImageCache(RuntimeEnvironment.getApplication()).getBitmap("0_2026121340");
        assertEquals(40, cached.getWidth());
        assertEquals(30, cached.getHeight());
        // The red channel may differ by up to 8 from the 200 written.
        assertEquals(200, Color.red(cached.getPixel(20, 15)), 8);
        // Only the exact key hits; a key differing in one character misses.
        assertNull(cache.getBitmap("1_2026121340"));
    }

    /** A file where the cache folder should be keeps the cache from opening: it then holds nothing. */
    @Test
    public void aCacheThatCannotOpenMissesInsteadOfFailing() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // A plain file now sits at the cache folder's name; assertTrue confirms it did not exist
        // before.
        assertTrue(new File(Utils.getExternalCacheDir(app), "DiskLruImageCache").createNewFile());
        DiskLruImageCache cache = new DiskLruImageCache(app);
        cache.put("0_2026121340", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The put has no effect and the read is a miss.
        assertNull(cache.getBitmap("0_2026121340"));
    }
}
