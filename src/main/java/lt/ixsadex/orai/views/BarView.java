/*
 * Sizes its width from the number of labels, then draws labels, bars and value texts on one column
 * grid, where column i is centred at sideLength + columnWidth × i. setBottomTextList requests a
 * new layout, while setDataList only redraws.
 */
package lt.ixsadex.orai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dacer.androidcharts.MyUtils;

import java.util.ArrayList;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.objects.TimeObject;

/**
 * Draws one bar per value over the time labels, in the same columns as LineViewWithImage, each
 * bar as high as its share of the given maximum, with the value above it.
 */
public class BarView extends View {

    private final int columnWidth = MyUtils.dip2px(getContext(), 45);
    /**
     * Integer arithmetic: at a density of 1, 45 / 3 * 2 gives a margin of 30 px before the first
     * column.
     */
    private final int sideLength = columnWidth / 3 * 2;
    private final int labelHeight = MyUtils.sp2px(getContext(), 22);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<TimeObject> bottomTextList = new ArrayList<>();
    private ArrayList<Double> values = new ArrayList<>();
    private double max = 1;

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(getResources().getColor(R.color.blue_separator_color));
        textPaint.setColor(getResources().getColor(R.color.black));
        textPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBottomTextList(ArrayList<TimeObject> bottomTextList) {
        this.bottomTextList = bottomTextList;
        requestLayout();
    }

    public void setDataList(ArrayList<Double> values, double max) {
        this.values = values;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for both margins plus the gaps between columns. Five labels at density 1
        // give 2 × 30 + 45 × 4 = 240 px, and zero or one label still reserves one gap, giving 105
        // px. The height is whatever the parent offers.
        int width = sideLength * 2 + columnWidth * Math.max(bottomTextList.size() - 1, 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = getHeight() - labelHeight;
        // Leaves one and a half text sizes above the bars for the value texts.
        float top = textPaint.getTextSize() * 1.5f;
        for (int i = 0; i < bottomTextList.size(); i++) {
            float x = sideLength + columnWidth * i;
            canvas.drawText(bottomTextList.get(i).time, x, getHeight() - labelHeight / 4f, textPaint);
            // Labels without a value get no bar, and values past the last label are not drawn.
            if (i < values.size()) {
                // A bar's height is the value's share of max: with max 4, a value of 2 reaches
                // halfway from the baseline to the top.
                float barTop = bottom - (float) (values.get(i) / max) * (bottom - top);
                // Each bar is half a column wide and centred on its label.
                canvas.drawRect(x - columnWidth / 4f, barTop, x + columnWidth / 4f, bottom, barPaint);
                canvas.drawText(String.valueOf(values.get(i)), x, barTop - textPaint.descent(), textPaint);
            }
        }
    }
}
