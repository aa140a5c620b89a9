/*
 * Shrinks its own text size after each draw until the text fits. Text spanning several lines loses
 * one pixel at a time while its last line's baseline reaches the view height. Single-line text is
 * shrunk by width instead.
 */
package lt.ixsadex.orai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ResizableTextView extends FontableTextView {

    private int measuredWidth;

    public ResizableTextView(Context context) {
        super(context);
        this.measuredWidth = 0;
    }

    public ResizableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.measuredWidth = 0;
    }

    public ResizableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.measuredWidth = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shrinkToFit();
    }

    /**
     * Acts only when there is laid-out text and its painted bounds are wider than width.
     */
    private void resizeTextByWidth(int width) {
        if ((this.measuredWidth == 0 && this.getLineCount() > 0 && width < getTextWidth())
                || (this.getLineCount() > 0 && width < getTextWidth())) {

            // measure(0, 0) uses unspecified specs, giving the text's natural width; the loop
            // drops one pixel and remeasures until that fits.
            measure(0, 0);
            measuredWidth = getMeasuredWidth();
            float textSize = getTextSize();
            while (width < measuredWidth) {
                textSize -= 1;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                measure(0, 0);
                measuredWidth = getMeasuredWidth();
            }
        }
    }

    private int getTextWidth() {
        Rect textBounds = new Rect();
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
        return textBounds.width();
    }

    private void shrinkToFit() {
        int linesCount = this.getLineCount();
        if (linesCount > 1) {
            Rect lastLineRect = new Rect();
            float textSize = getTextSize();
            int textViewHeight = getHeight();
            // getLineBounds returns the last line's baseline. At size 20 with a baseline of 105 in
            // a 100 px view, the size becomes 19 and the check repeats, stopping once the size
            // falls below 8 px.
            if (getLineBounds(linesCount - 1, lastLineRect) >= textViewHeight && textSize >= 8) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1);
                shrinkToFit();
            }
        } else {
            resizeTextByWidth(getWidth());
        }
    }
}
