/*
 * Keeps a fixed table of weather icons, each pairing a drawable id with a bitmap decoded at a
 * reduced sample size. The constructor works out one shared set of decode options from the icon
 * size and the screen density, then starts a background thread that decodes every icon into its
 * slot. getWeatherImage joins that thread before it reads the table, so callers block until
 * loading has finished. It then returns the bitmap of the first slot whose id matches, decoding it
 * again if the stored bitmap is missing.
 */
package lt.ixsadex.orai.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.objects.WeatherImageHolder;

@SuppressWarnings("deprecation")
class CacheController {
    /**
     * Must equal the number of slots that run() assigns, 0 through 53, because getWeatherImage
     * scans exactly this many entries and reads each one.
     */
    private static final int WEATHER_IMAGES_SIZE = 54;

    /**
     * Slots are filled only by the loader thread. Some drawables appear in more than one slot, for
     * example slots 4 and 5, and each of those slots gets its own decoded Bitmap.
     */
    private final WeatherImageHolder[] weatherImages = new WeatherImageHolder[WEATHER_IMAGES_SIZE];

    private final Resources resources;
    /**
     * One Options instance, built once in the constructor, is reused by every decode, both on the
     * loader thread and in the lazy decode in getWeatherImage.
     */
    private final BitmapFactory.Options options;
    /**
     * Set once by loadWeatherImages, which the constructor calls, so getWeatherImage can always
     * join it. Joining a thread that has already finished returns at once.
     */
    private Thread loader;

    public CacheController(Context context) {
        resources = context.getResources();
        // getDimension returns the size in pixels as a float, and the cast truncates it. The same
        // value is used for both width and height, so the requested box is square.
        int iconSize = (int) resources.getDimension(R.dimen.icon_size);
        options = getBitmapOptions(resources, iconSize, iconSize);
        // Returns at once; the array is filled on a background thread, which getWeatherImage waits
        // for.
        loadWeatherImages();
    }

    private void loadWeatherImages() {
        // Slots are written without synchronization; readers see them once they have joined the
        // thread.
        loader = new Thread(new Runnable() {

            @Override
            public void run() {
                // Start time for the load, used only in the log line at the end of run().
                long time = System.currentTimeMillis();
                // Slot order is fixed and stays as written. getWeatherImage matches by drawable id
                // rather than by index, so for an id held by several slots only the
                // lowest-numbered one is ever returned.
                weatherImages[0] = new WeatherImageHolder(R.drawable.mazai_debesuota,
                        decodeSampledBitmapFromResource(resources, R.drawable.mazai_debesuota));
                weatherImages[1] = new WeatherImageHolder(R.drawable.nepastoviai_debesuota,
                        decodeSampledBitmapFromResource(resources, R.drawable.nepastoviai_debesuota));
                weatherImages[2] = new WeatherImageHolder(R.drawable.nepastoviai_debesuota_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.nepastoviai_debesuota_2));
                weatherImages[3] = new WeatherImageHolder(R.drawable.debesuota_pragiedruliai,
                        decodeSampledBitmapFromResource(resources, R.drawable.debesuota_pragiedruliai));
                weatherImages[4] = new WeatherImageHolder(R.drawable.debesuota,
                        decodeSampledBitmapFromResource(resources, R.drawable.debesuota));
                weatherImages[5] = new WeatherImageHolder(R.drawable.debesuota,
                        decodeSampledBitmapFromResource(resources, R.drawable.debesuota));
                weatherImages[6] = new WeatherImageHolder(R.drawable.trumpas_lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpas_lietus));
                weatherImages[7] = new WeatherImageHolder(R.drawable.protarpiais_nedidelis_lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_nedidelis_lietus));
                weatherImages[8] = new WeatherImageHolder(R.drawable.protarpiais_lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_lietus));
                weatherImages[9] = new WeatherImageHolder(R.drawable.nedidelis_lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.nedidelis_lietus));
                weatherImages[10] = new WeatherImageHolder(R.drawable.nedidelis_lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.nedidelis_lietus));
                weatherImages[11] = new WeatherImageHolder(R.drawable.lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.lietus));
                weatherImages[12] = new WeatherImageHolder(R.drawable.lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.lietus));
                weatherImages[13] = new WeatherImageHolder(R.drawable.smarkus_lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.smarkus_lietus));
                weatherImages[14] = new WeatherImageHolder(R.drawable.smarkus_lietus,
                        decodeSampledBitmapFromResource(resources, R.drawable.smarkus_lietus));
                weatherImages[15] = new WeatherImageHolder(R.drawable.slapdriba,
                        decodeSampledBitmapFromResource(resources, R.drawable.slapdriba));
                weatherImages[16] = new WeatherImageHolder(R.drawable.slapdriba,
                        decodeSampledBitmapFromResource(resources, R.drawable.slapdriba));
                weatherImages[17] = new WeatherImageHolder(R.drawable.trumpa_slapdriba,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpa_slapdriba));
                weatherImages[18] = new WeatherImageHolder(R.drawable.protarpiais_slapdriba,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_slapdriba));
                weatherImages[19] = new WeatherImageHolder(R.drawable.trumpas_lietus_perkunija,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpas_lietus_perkunija));
                weatherImages[20] = new WeatherImageHolder(R.drawable.trumpas_sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpas_sniegas));
                weatherImages[21] = new WeatherImageHolder(R.drawable.protarpiais_nedidelis_sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_nedidelis_sniegas));
                weatherImages[22] = new WeatherImageHolder(R.drawable.protarpiais_sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_sniegas));
                weatherImages[23] = new WeatherImageHolder(R.drawable.sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.sniegas));
                weatherImages[24] = new WeatherImageHolder(R.drawable.sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.sniegas));
                weatherImages[25] = new WeatherImageHolder(R.drawable.smarkus_sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.smarkus_sniegas));
                weatherImages[26] = new WeatherImageHolder(R.drawable.smarkus_sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.smarkus_sniegas));
                weatherImages[27] = new WeatherImageHolder(R.drawable.rukas,
                        decodeSampledBitmapFromResource(resources, R.drawable.rukas));
                weatherImages[28] = new WeatherImageHolder(R.drawable.rukas,
                        decodeSampledBitmapFromResource(resources, R.drawable.rukas));
                weatherImages[29] = new WeatherImageHolder(R.drawable.lijundra,
                        decodeSampledBitmapFromResource(resources, R.drawable.lijundra));
                weatherImages[30] = new WeatherImageHolder(R.drawable.lijundra,
                        decodeSampledBitmapFromResource(resources, R.drawable.lijundra));
                weatherImages[31] = new WeatherImageHolder(R.drawable.puga,
                        decodeSampledBitmapFromResource(resources, R.drawable.puga));
                weatherImages[32] = new WeatherImageHolder(R.drawable.puga,
                        decodeSampledBitmapFromResource(resources, R.drawable.puga));
                weatherImages[33] = new WeatherImageHolder(R.drawable.trumpas_lietus_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpas_lietus_2));
                weatherImages[34] = new WeatherImageHolder(R.drawable.protarpiais_nedidelis_lietus_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_nedidelis_lietus_2));
                weatherImages[35] = new WeatherImageHolder(R.drawable.protarpiais_lietus_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_lietus_2));
                weatherImages[36] = new WeatherImageHolder(R.drawable.trumpa_slapdriba_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpa_slapdriba_2));
                weatherImages[37] = new WeatherImageHolder(R.drawable.protarpiais_slapdriba_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_slapdriba_2));
                weatherImages[38] = new WeatherImageHolder(R.drawable.trumpas_lietus_perkunija_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpas_lietus_perkunija_2));
                weatherImages[39] = new WeatherImageHolder(R.drawable.trumpas_sniegas_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.trumpas_sniegas_2));
                weatherImages[40] = new WeatherImageHolder(R.drawable.protarpiais_nedidelis_sniegas_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_nedidelis_sniegas_2));
                weatherImages[41] = new WeatherImageHolder(R.drawable.protarpiais_sniegas_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.protarpiais_sniegas_2));
                weatherImages[42] = new WeatherImageHolder(R.drawable.snygis,
                        decodeSampledBitmapFromResource(resources, R.drawable.snygis));
                weatherImages[43] = new WeatherImageHolder(R.drawable.giedra,
                        decodeSampledBitmapFromResource(resources, R.drawable.giedra));
                weatherImages[44] = new WeatherImageHolder(R.drawable.giedra_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.giedra_2));
                weatherImages[45] = new WeatherImageHolder(R.drawable.perkunija,
                        decodeSampledBitmapFromResource(resources, R.drawable.perkunija));
                weatherImages[46] = new WeatherImageHolder(R.drawable.mazai_debesuota_n,
                        decodeSampledBitmapFromResource(resources, R.drawable.mazai_debesuota_n));
                weatherImages[47] = new WeatherImageHolder(R.drawable.debesuota_su_pragiedruliais_n,
                        decodeSampledBitmapFromResource(resources, R.drawable.debesuota_su_pragiedruliais_n));
                weatherImages[48] = new WeatherImageHolder(R.drawable.lietus_perkunija,
                        decodeSampledBitmapFromResource(resources, R.drawable.lietus_perkunija));
                weatherImages[49] = new WeatherImageHolder(R.drawable.lietus_perkunija,
                        decodeSampledBitmapFromResource(resources, R.drawable.lietus_perkunija));
                weatherImages[50] = new WeatherImageHolder(R.drawable.nedidelis_sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.nedidelis_sniegas));
                weatherImages[51] = new WeatherImageHolder(R.drawable.nedidelis_sniegas,
                        decodeSampledBitmapFromResource(resources, R.drawable.nedidelis_sniegas));
                weatherImages[52] = new WeatherImageHolder(R.drawable.nepastoviai_debesuota_2,
                        decodeSampledBitmapFromResource(resources, R.drawable.nepastoviai_debesuota_2));
                weatherImages[53] = new WeatherImageHolder(R.drawable.nepastoviai_debesuota,
                        decodeSampledBitmapFromResource(resources, R.drawable.nepastoviai_debesuota));
                // Logs the elapsed load time in milliseconds at warning level under the tag
                // "debug".
                Log.w("debug", "Time for upload images: " + (System.currentTimeMillis() - time));
            }
        });
        // The constructor returns once this starts, and the decoding of all 54 icons continues in
        // the background.
        loader.start();
    }

    /**
     * The sampling comes entirely from the precomputed options. The resId only picks which
     * resource is decoded, and the result is null when decodeResource cannot decode it.
     */
    private Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private BitmapFactory.Options getBitmapOptions(Resources res, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only this one drawable's bounds are read, and the sample size found from it is applied
        // to every icon. Icons of a different raw size are therefore scaled by the same factor.
        BitmapFactory.decodeResource(res, R.drawable.debesuota, options);
        // Reads outWidth and outHeight, which the bounds-only decode above filled in.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset before the options are reused. Otherwise every later decodeResource call
        // would read bounds only and return no bitmap.
        options.inJustDecodeBounds = false;

        return options;
    }

    /**
     * Works on the bounds stored in options and on the resources field for screen density. The
     * result is always a power of two, at least 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // density is the display scale relative to the 160 dpi baseline, so 160 times density
        // gives about the screen's dpi. For example, density 3.0 gives 480.
        float dpi = resources.getDisplayMetrics().density;
        float pixels = 160.0f * dpi;
        int dpiInt = (int) pixels;

        // High-density screens start from a sample size of 2
        if(dpiInt > 400) {
            inSampleSize = 2;
        }

        // When neither dimension exceeds the request, the loop is skipped and the result stays at
        // its starting value. On a high-density screen that value is still 2, even for a small
        // image.
        if (height > reqHeight || width > reqWidth) {
            // Half of the raw height and width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Matches weatherId against the drawable id stored in each holder; returns null when no slot
     * has that id. Waits for the background loader to fill every slot first.
     */
    public Bitmap getWeatherImage(Context context, int weatherId) {
        // join blocks the calling thread, so the first call made while icons are still loading
        // waits for the whole table to be decoded.
        try {
            loader.join();
        } catch (InterruptedException e) {
            // If the wait is interrupted, no slot is read and the caller gets null, the same
            // result as an unknown id.
            return null;
        }
        // The scan stops at the first slot holding weatherId, so for duplicated ids later slots
        // are never looked at.
        for (int i = 0; i < WEATHER_IMAGES_SIZE; i++) {
            if (weatherImages[i].getId() == weatherId) {
                // A slot's bitmap is null here when decodeResource failed on the loader thread.
                // Such a slot is decoded again on every call until a decode succeeds.
                if (weatherImages[i].getWeatherImage() == null) {
                    // Lazily decodes a missing bitmap from the slot's drawable id and caches the
                    // result in the slot.
                    Bitmap weatherImage = decodeSampledBitmapFromResource(resources, weatherId);
                    weatherImages[i].setWeatherImage(weatherImage);
                }
                return weatherImages[i].getWeatherImage();
            }
        }
        // Reached when no slot holds weatherId. Callers must handle a null bitmap.
        return null;
    }
}
