/*
 * Stores Bitmaps on disk in a size-bounded LRU cache inside a DiskLruImageCache folder, keyed by
 * caller strings. The constructor picks the directory and opens the cache. put compresses a Bitmap
 * into the key's single value slot and commits it. getBitmap reads that slot back and decodes it.
 * Both methods work through the one shared mDiskCache and catch IOExceptions instead of throwing
 * them to the caller.
 */
package lt.ixsadex.orai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache {
    private DiskLruCache mDiskCache;
    /**
     * Field defaults; after a successful open the constructor sets JPEG again and raises quality
     * to 100, so 70 applies only when the cache never opened and nothing is written anyway.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private int mCompressQuality = 70;
    /**
     * APP_VERSION is passed to DiskLruCache.open; VALUE_COUNT of 1 gives each key one stream,
     * written and read at index 0.
     */
    private static final int APP_VERSION = 1;
    private static final int VALUE_COUNT = 1;

    public DiskLruImageCache(Context context) {
        try {
            final File diskCacheDir = getDiskCacheDir(context);
            // Cache capped at 8,000,000 bytes, one value per key; if open fails, mDiskCache stays
            // null and the cache holds nothing: put stores nothing and getBitmap misses.
            mDiskCache = DiskLruCache.open(diskCacheDir,
                    APP_VERSION, VALUE_COUNT, 8000000);

            mCompressFormat = Bitmap.CompressFormat.JPEG;
            mCompressQuality = 100;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses into the editor's value stream 0 through an 8 KB buffer and returns compress's
     * result so put can choose between commit and abort; the stream is closed in finally even if
     * compress throws.
     */
    private boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor)
            throws IOException {
        OutputStream out = null;
        boolean success = false;
        try {
            out = new BufferedOutputStream(editor.newOutputStream(0), 8192);
            success = bitmap.compress(mCompressFormat, mCompressQuality, out);
        } finally {
            if (out != null) out.close();
        }
        return success;
    }

    /**
     * Uses the external app cache when storage is mounted or not removable, otherwise the internal
     * cache dir; in both cases the DiskLruImageCache subfolder is appended.
     */
    private File getDiskCacheDir(Context context) {
        String cachePath;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Utils.isExternalStorageRemovable()) {
            cachePath = Utils.getExternalCacheDir(context).getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + "DiskLruImageCache");
    }

    public void put(String key, Bitmap data) {
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache == null ? null : mDiskCache.edit(key);
            // No editor while another edit of the same key is in progress, or when the cache did
            // not open, so the write is skipped.
            if (editor == null)
                return;
            // A successful compress is committed so getBitmap can read it; a failed one is aborted
            // so no partial entry stays under the key.
            if (writeBitmapToFile(data, editor)) {
                mDiskCache.flush();
                editor.commit();
            } else {
                editor.abort();
            }

        } catch (IOException e) {
            // An IO failure mid-write aborts the pending edit so the key is released for later
            // edits; a failing abort is ignored.
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Returns null on a miss, on read errors, when the cache did not open, or when the data cannot
     * be decoded.
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache == null ? null : mDiskCache.get(key);
            if (snapshot == null) {
                return null;
            }
            // Slot 0 matches the single slot put writes.
            final InputStream in = snapshot.getInputStream(0);
            if (in != null) {
                final BufferedInputStream buffIn =
                        new BufferedInputStream(in, 8192);
                bitmap = BitmapFactory.decodeStream(buffIn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the snapshot in finally releases its stream on every path after a hit; a
            // miss returns before a snapshot exists.
            if (snapshot != null) {
                snapshot.close();
            }
        }

        return bitmap;
    }
}
