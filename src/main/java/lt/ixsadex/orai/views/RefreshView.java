/*
 * Extends SwipeRefreshLayout and intercepts every touch, from the first event onward, so all touch
 * handling goes through the layout's own refresh gesture.
 */
package lt.ixsadex.orai.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

class RefreshView extends SwipeRefreshLayout {

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev){
        // Intercept every touch event so children never receive it
        return true;
    }
}
