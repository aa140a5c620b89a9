package lt.ixsadex.orai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import lt.ixsadex.orai.utils.UIUtils;

/**
 * A TextView that takes its typeface from the customFont attribute, a font file in assets/fonts.
 */
public class FontableTextView extends TextView {

    public FontableTextView(Context context) {
        super(context);
        // Every constructor applies the font after super, so views made in code and from XML both
        // get it. There are no attributes here.
        UIUtils.setCustomFont(this, context, null);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        UIUtils.setCustomFont(this, context, attrs);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        UIUtils.setCustomFont(this, context, attrs);
    }
}
