/*
 * Both constructors go straight to ViewPager, so this pager lays out and swipes exactly as a plain
 * ViewPager does.
 */
package lt.ixsadex.orai.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The radar screen's pager of maps.
 */
public class RadarViewPager extends ViewPager {

    public RadarViewPager(Context context) {
        super(context);
    }

    public RadarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
