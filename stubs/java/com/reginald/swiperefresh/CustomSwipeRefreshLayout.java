package com.reginald.swiperefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Stand-in for the reginald swiperefresh library, which no registry here serves: support-v4's
 * SwipeRefreshLayout does the pulling, and the main text is drawn over the top while it refreshes.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mainText = "";

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setMaintext(String text) {
        mainText = text;
        invalidate();
    }

    public void setRefreshMode(int mode) {
    }

    public void enableTopProgressBar(boolean enable) {
    }

    public void enableTopRefreshingHead(boolean enable) {
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
                invalidate();
            }
        });
    }

    public void onRefreshingComplete() {
        setRefreshing(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isRefreshing()) {
            canvas.drawText(mainText, getWidth() / 2f, textPaint.getTextSize() * 1.5f, textPaint);
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
