/*
 * Keeps the drawable's placement in one matrix, which updateMatrix rebuilds whenever the image,
 * the view size, the zoom or the pan changes. Pinches change the zoom through the scale detector,
 * and one-finger drags change the pan. setZoom sets both the starting zoom and the lowest zoom,
 * and recentres the image.
 */
package lt.ixsadex.orai.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the map fitted to the view, zoomed by pinching (1x to 4x of the set zoom) and moved by
 * dragging while zoomed in.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float minZoom = 1f;
    private float zoom = 1f;
    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Held between minZoom and four times it, so after setZoom(2) pinching moves
                // between 2 and 8.
                zoom = Math.max(minZoom, Math.min(zoom * detector.getScaleFactor(), minZoom * MAX_ZOOM));
                updateMatrix();
                return true;
            }
        });
    }

    /**
     * Zoom relative to the image fitted into the view; pinching never zooms out below it.
     */
    public void setZoom(float scale) {
        minZoom = scale;
        zoom = scale;
        // A newly set zoom starts centred.
        translateX = 0;
        translateY = 0;
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags are ignored while a pinch is in progress, so the two gestures do not fight.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            translateX += event.getX() - lastX;
            translateY += event.getY() - lastY;
            updateMatrix();
        }
        // Updated on every event, including the down, so the first move is measured from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        // Without an image or a laid-out size there is nothing to fit, and the next
        // setImageDrawable or onSizeChanged calls this again.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // For example, an 800×400 image in a 400×300 view fits at min(0.5, 0.75) = 0.5. At zoom 2
        // the scale is 1, so the image is drawn at 800×400.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        float scale = fit * zoom;
        float width = drawable.getIntrinsicWidth() * scale;
        float height = drawable.getIntrinsicHeight() * scale;
        // The image stays centred while it is smaller than the view, and is kept covering it
        // while it is larger.
        translateX = clamp(translateX, (getWidth() - width) / 2);
        translateY = clamp(translateY, (getHeight() - height) / 2);
        imageMatrix.setScale(scale, scale);
        // In that example the margins are -200 and -50, so the pan is held within ±200 px across
        // and ±50 px down.
        imageMatrix.postTranslate((getWidth() - width) / 2 + translateX, (getHeight() - height) / 2 + translateY);
        setImageMatrix(imageMatrix);
    }

    private static float clamp(float offset, float margin) {
        // A positive margin means the image is smaller than the view, which gives a limit of 0 and
        // so a centred image.
        float limit = Math.abs(Math.min(margin, 0));
        return Math.max(-limit, Math.min(offset, limit));
    }
}
