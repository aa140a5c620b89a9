package lt.ixsadex.orai.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Utils {

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * The app's external cache folder, or its internal one when no external storage is there.
     */
    public static File getExternalCacheDir(Context context) {
        // Null when external storage is not available; the internal cache folder is used then.
        File cacheDir = context.getExternalCacheDir();
        return cacheDir != null ? cacheDir : context.getCacheDir();
    }
}
