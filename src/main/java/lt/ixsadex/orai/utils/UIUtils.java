/*
 * Static UI helpers for applying a custom font from XML attributes and for showing a
 * location-settings prompt. Font setup flows from the attribute reader to a private setter to
 * getFont. getFont keeps loaded Typefaces in a shared, name-keyed cache of soft references, so
 * repeated views reuse one instance until memory pressure clears it. The GPS dialog appears only
 * on a live Activity and offers to open the system location settings.
 */
package lt.ixsadex.orai.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

import lt.ixsadex.orai.R;

public class UIUtils {

    /**
     * Keyed by font asset file name; soft values let the garbage collector reclaim fonts under
     * memory pressure, after which getFont loads them again.
     */
    private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<String, SoftReference<Typeface>>();

    /**
     * Reads the first attribute of the FontableTextView styleable as a font file name and applies
     * it, recycling the TypedArray afterwards.
     */
    public static void setCustomFont(View textViewTitle, final Context context, final AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.lt_ixsadex_orai_views_FontableTextView);
        String customFont = ta.getString(0);
        setCustomFont(textViewTitle, context, customFont);
        ta.recycle();
    }

    private static void setCustomFont(View textViewTitle, final Context context, final String customFont) {
        // A null or empty name leaves the view's typeface unchanged.
        if (TextUtils.isEmpty(customFont)) {
            return;
        }
        // Any exception from loading the font or applying it is caught below, so a bad name or
        // view leaves the view as it was.
        try {
            Typeface tf = getFont(context, customFont);
            if(textViewTitle instanceof TextView) {
                ((TextView) textViewTitle).setTypeface(tf);
            } else {
                ((Button) textViewTitle).setTypeface(tf);
            }
        } catch (Exception e) {
            return;
        }
    }

    private static Typeface getFont(Context context, String name) {
        // Lookup and load run under one lock, so two threads asking for the same name do not both
        // create it.
        synchronized (fontCache) {
            if (fontCache.get(name) != null) {
                SoftReference<Typeface> ref = fontCache.get(name);
                // A cleared soft reference counts as a miss; the font is reloaded and the stale
                // entry replaced.
                if (ref.get() != null) {
                    return ref.get();
                }
            }

            // Fonts come from the assets fonts folder; for example the name "title.ttf" loads
            // fonts/title.ttf.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            fontCache.put(name, new SoftReference<Typeface>(typeface));
            return typeface;
        }
    }


    public static void showGpsMessage(final Context context) {
        // Skips the dialog unless the context is an Activity that is not finishing, since a dialog
        // needs a live window; other contexts get nothing.
        final boolean isContextReady = context instanceof Activity && !((Activity) context).isFinishing();
        if (isContextReady) {
            AlertDialog.Builder alertDialogBuilder;
            // From API 26 the builder is given the AppCompat light alert theme explicitly; older
            // versions use the context's default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(context);
            }
            alertDialogBuilder.setTitle(context.getResources().getString(R.string.gps_warning_title));
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.gps_warning_message));
            alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.gps_warning_button_settings), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });
            alertDialogBuilder.setNegativeButton(context.getString(R.string.gps_warning_button_close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // nothing to do, the button only closes the dialog
                        }
                    });
            alertDialogBuilder.show();
        }
    }
}
