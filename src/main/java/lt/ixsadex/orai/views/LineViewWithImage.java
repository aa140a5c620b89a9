/*
 * Draws one or more integer series as dots joined by lines over a row of time labels, with value
 * text and an optional weather icon above dots. setBottomTextList must be called before
 * setDataList: it sizes the label columns and builds the x position of each column, and
 * setDataList rejects any series longer than the label list. setDataList finds the min and max
 * over all series, then refreshAfterDataChanged derives the row count, the top gap and each dot's
 * target position. The animator runnable then steps every dot toward its target and redraws.
 * onMeasure records the real height and reruns the same refresh so y positions match it, and a tap
 * selects the nearest dot for its own popup.
 */
package lt.ixsadex.orai.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dacer.androidcharts.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.objects.TimeObject;

public class LineViewWithImage extends View {

    //configure your view
    private static final int SHOW_POPUPS_All = 1;
    /**
     * Popup modes read by onDraw; showPopupType starts at NONE, where only a tapped dot gets a
     * popup, and setShowPopup switches to ALL.
     */
    private static final int SHOW_POPUPS_MAXMIN_ONLY = 2;
    private static final int SHOW_POPUPS_NONE = 3;
    /**
     * Reused for every popup position so onDraw does not allocate a Point per dot.
     */
    private final Point tmpPoint;
    /**
     * Pixel x of each label column; data point j of every series is placed at index j.
     */
    private final ArrayList<Integer> xCoordinateList = new ArrayList<>();
    /**
     * One Dot list per series, kept parallel to dataLists by refreshDrawDotList so existing dots
     * can animate to new values.
     */
    private final ArrayList<ArrayList<Dot>> drawDotLists = new ArrayList<>();
    private final Paint bottomTextPaint = new Paint();
    private final Paint popupTextPaint = new Paint();
    /**
     * Raw pixels, not converted from dp like the neighbouring sizes.
     */
    private final int bottomTriangleHeight = 12;
    private final int popupTopPadding = MyUtils.dip2px(getContext(), 20);
    private final int popupBottomMargin = MyUtils.dip2px(getContext(), 5);
    private final int bottomTextTopMargin = MyUtils.sp2px(getContext(), 5);
    private final int bottomLineLength = MyUtils.sp2px(getContext(), 22);
    private final int DOT_INNER_CIR_RADIUS = MyUtils.dip2px(getContext(), 2);
    private final int DOT_OUTER_CIR_RADIUS = MyUtils.dip2px(getContext(), 5);
    private final int MIN_TOP_LINE_LENGTH = MyUtils.dip2px(getContext(), 12);
    private final int ICON_SIZE = (int) getContext().getResources().getDimension(R.dimen.icon_size);
    private final int GRAPH_MARGIN_BOTTOM = (int) getContext().getResources().getDimension(R.dimen.graph_day_bottom_margin);
    private final int GRAPH_MARGIN_FROM_BOTTOM = (int) getContext().getResources().getDimension(R.dimen.graph_day_margin_from_bottom);
    private final int ICON_MARGIN_TOP = MyUtils.dip2px(getContext(), 20);
    /**
     * Set only in onMeasure; positions computed before the first measure use a height of 0 and are
     * recomputed there.
     */
    private int mViewHeight;
    private int bottomTextDescent;
    /**
     * Gap kept above the highest dot, recalculated by refreshTopLineLength on every refresh.
     */
    private int topLineLength;
    private int sideLineLength;
    private int backgroundGridWidth;
    private int showPopupType;
    // The maximum and minimum values of local data
    private int smallestData;
    private int biggestData;
    /**
     * Only grows: holds the tallest label height seen across all setBottomTextList calls.
     */
    private int bottomTextHeight;
    // data
    private Context context;
    private Dot selectedDot;
    /**
     * Dot hit on ACTION_DOWN, promoted to selectedDot on ACTION_UP.
     */
    private Dot pointToSelect;
    private ArrayList<TimeObject> bottomTextList;
    private ArrayList<ArrayList<LineData>> dataLists;
    private boolean showPopup;
    // Animation effect implementation
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            boolean needNewFrame = false;
            for (ArrayList<Dot> drawDotArrayList : drawDotLists) {
                for (Dot dot : drawDotArrayList) {
                    dot.update();
                    if (dot.isMoving()) {
                        needNewFrame = true;
                    }
                }
            }
            if (needNewFrame) {
                postDelayed(this, 25);
            }
            invalidate();
        }
    };

    /**
     * Default column width is 45dp and the side margin is two thirds of that, with integer
     * division first; at a density where 45dp is 135 px the margin is 135 / 3 * 2 = 90 px. Popup
     * text is 14sp and labels 12sp black, both centred on their x so text sits over its column.
     */
    public LineViewWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomTextHeight = 0; 
        bottomTextList = new ArrayList<TimeObject>();
        showPopup = true;
        topLineLength = MyUtils.dip2px(getContext(), 12);
        sideLineLength = MyUtils.dip2px(getContext(), 45) / 3 * 2;
        backgroundGridWidth = MyUtils.dip2px(getContext(), 45);
        showPopupType = SHOW_POPUPS_NONE;
        smallestData = 100;
        biggestData = -100;
        tmpPoint = new Point();
        this.context = context;
        popupTextPaint.setAntiAlias(true);
        popupTextPaint.setTextSize(MyUtils.sp2px(getContext(), 14));
        popupTextPaint.setStrokeWidth(3);
        popupTextPaint.setTextAlign(Paint.Align.CENTER);
        int bottomTextPaintColor = Color.parseColor("#000000");
        bottomTextPaint.setColor(bottomTextPaintColor);
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(MyUtils.sp2px(getContext(), 12));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        bottomTextPaint.setStyle(Paint.Style.FILL);
        bottomTextPaint.setColor(bottomTextPaintColor);
    }

    public LineViewWithImage(Context context) {
        this(context, null);
        this.context = context;
    }

    /**
     * Only changes the mode; it shows on the next draw.
     */
    public void setShowPopup() {
        showPopupType = SHOW_POPUPS_All;
    }

    /**
     * Measures each label's bounds to find the tallest height, the widest width and the largest
     * distance below the baseline, which becomes the descent. Columns widen to the widest label
     * plus the width of its first character. For example, a 150 px label whose first character is
     * 30 px turns a 135 px column into 180 px. Both the column width and the side margin only ever
     * grow, and the x list is rebuilt at the end.
     */
    public void setBottomTextList(ArrayList<TimeObject> bottomTextList) {
        this.bottomTextList = bottomTextList;
        Rect rect = new Rect();
        this.bottomTextDescent = 0;
        String longestString = "";
        int longestTextWidth = 0;
        for (TimeObject time : bottomTextList) {
            bottomTextPaint.getTextBounds(time.time, 0, time.time.length(), rect);
            if (bottomTextHeight < rect.height()) {
                bottomTextHeight = rect.height();
            }
            if (longestTextWidth < rect.width()) {
                longestTextWidth = rect.width();
                longestString = time.time;
            }
            if (bottomTextDescent < Math.abs(rect.bottom)) {
                bottomTextDescent = Math.abs(rect.bottom);
            }
        }
        if (backgroundGridWidth < longestTextWidth) {
            int oneTexttWidth = (int) bottomTextPaint.measureText(longestString, 0, 1);
            backgroundGridWidth = longestTextWidth + oneTexttWidth;
        }
        // The first label is centred on sideLineLength, so a margin of at least half the widest
        // label keeps its left half inside the view.
        if (sideLineLength < longestTextWidth / 2) {
            sideLineLength = longestTextWidth / 2;
        }
        refreshXCoordinateList(getHorizontalGridNum());
    }

    /**
     * Throws RuntimeException if any series has more points than there are labels, because each
     * point's x comes from the label column at the same index. The min and max are taken over
     * every value of every series together, so all series share one vertical scale.
     */
    public void setDataList(ArrayList<ArrayList<LineData>> dataLists) {
        selectedDot = null;
        this.dataLists = dataLists;
        for (ArrayList<LineData> dataList : dataLists) {
            if (dataList.size() > bottomTextList.size()) {
                throw new RuntimeException(
                        "dacer.LineView error: dataList.size() > bottomTextList.size() !!!");
            }
        }

        biggestData = -100;
        smallestData = 100;
        for (ArrayList<LineData> dataArray : dataLists) {
            for (LineData data : dataArray) {
                if (biggestData < data.value) {
                    biggestData = data.value;
                }
                if (smallestData > data.value) {
                    smallestData = data.value;
                }
            }
            int topBottomBoundary = 1;
            // Optimal upper and lower boundary
            while (biggestData / 10 > topBottomBoundary) {
                topBottomBoundary = topBottomBoundary * 10;
            }
        }
        refreshAfterDataChanged(smallestData, biggestData);
        showPopup = true;
        setMinimumWidth(0);
        postInvalidate();
    }

    private void refreshAfterDataChanged(int smallestData, int biggestData) {
        int verticalGridlNum = getVerticalGridlNum(smallestData, biggestData);
        refreshTopLineLength(verticalGridlNum);
        refreshDrawDotList(verticalGridlNum, smallestData);
    }

    /**
     * Returns the span of values plus one. Values -3 to 7 give 7 + 3 + 1 = 11, and values 2 to 9
     * give 7 + 1 = 8. When every value is equal the result is 1, so it is never 0 as a divisor.
     * With no data it returns 5.
     */
    private int getVerticalGridlNum(int smallestData, int biggestData) {
        int verticalGridCount;
        if (dataLists != null && !dataLists.isEmpty()) {
            if (smallestData >= 0 && biggestData >= 0) {
                verticalGridCount = biggestData - smallestData;
            } else if (smallestData < 0 && biggestData < 0) {
                verticalGridCount = biggestData + smallestData * -1;
            } else if (smallestData < 0 && biggestData >= 0) {
                verticalGridCount = biggestData + smallestData * -1;
            } else if (smallestData >= 0 && biggestData < 0) {
                verticalGridCount = biggestData * -1 + smallestData;
            } else {
                verticalGridCount = 4;
            }
        } else {
            verticalGridCount = 4;
        }
        return verticalGridCount + 1;
    }

    /**
     * n labels give n - 1 gaps between columns, but never fewer than 1, so a single label still
     * yields a width.
     */
    private int getHorizontalGridNum() {
        return (bottomTextList.size() - 1) < 1 ? 1 : (bottomTextList.size() - 1);
    }

    /**
     * Builds one more position than gaps, each column further right by one column width. With a
     * margin of 90 and a width of 135, three labels give 90, 225 and 360.
     */
    private void refreshXCoordinateList(int horizontalGridNum) {
        xCoordinateList.clear();
        for (int i = 0; i < horizontalGridNum + 1; i++) {
            xCoordinateList.add(sideLineLength + backgroundGridWidth * i);
        }
    }

    /**
     * Turns a value into a row counted down from the top as count minus (value minus min), so
     * larger values get smaller rows and sit higher. With count 11 and min -3, value 7 gives row 1
     * and value -3 gives row 11. Logs on every call.
     */
    private int getVerticalGridID(int verticalGridCount, int smallestData, int position) {
        Log.i("debug", "Vertical grid count: " + verticalGridCount);
        if (smallestData < 0) {
            if (position >= 0) {
                return verticalGridCount - (position + smallestData * -1);
            } else {
                return verticalGridCount - (position + smallestData * -1);
            }
        } else {
            return verticalGridCount - position + smallestData;
        }
    }

    @SuppressLint("DrawAllocation")
    // Animation effect implementation
    private void refreshDrawDotList(int verticalGridCount, int smallestData) {
        // Drops the dot lists of series that are no longer given.
        while (dataLists != null && drawDotLists.size() > dataLists.size()) {
            drawDotLists.remove(drawDotLists.size() - 1);
        }
        if (dataLists != null && !dataLists.isEmpty()) {
            if (drawDotLists.size() == 0) {
                for (int i = 0; i < dataLists.size(); i++) {
                    drawDotLists.add(new ArrayList<Dot>());
                }
            }
            for (int i = 0; i < dataLists.size(); i++) {
                int lastListSize;
                if (drawDotLists.get(i).isEmpty()) {
                    lastListSize = 0;
                } else {
                    lastListSize = drawDotLists.get(i).size();
                }
                for (int j = 0; j < dataLists.get(i).size(); j++) {
                    int toX = xCoordinateList.get(j);

                    int verticalGridId = getVerticalGridID(verticalGridCount, smallestData,
                            dataLists.get(i).get(j).value);
                    // Scales the row into the drawable band between the top gap and the label
                    // area, multiplying before the integer division. With a 600 px band and count
                    // 11, row 1 lands 54 px below the top gap and row 11 at its bottom.
                    int toY = topLineLength 
                            + ((mViewHeight - topLineLength - bottomTextHeight - bottomTextTopMargin - bottomLineLength - bottomTextDescent)
                            * verticalGridId) 
                            / verticalGridCount;
                    // Indices past the previous length have no dot yet to reuse.
                    if (j > lastListSize - 1) {
                        drawDotLists.get(i).add(
                                new Dot(toX, toX, toY, dataLists.get(i).get(j).value, dataLists
                                        .get(i).get(j).iconID));
                    } else {
                        drawDotLists
                                .get(i)
                                .set(j,
                                        drawDotLists
                                                .get(i)
                                                .get(j)
                                                .setTargetData(toX, toY, dataLists.get(i).get(j).value, 
                                                        dataLists.get(i).get(j).iconID));
                    }
                }
                // Drops trailing dots when a series got shorter than last time.
                int subListSize = drawDotLists.get(i).size() - dataLists.get(i).size();
                for (int j = 0; j < subListSize; j++) {
                    drawDotLists.get(i).remove(drawDotLists.get(i).size() - 1);
                }
            }
        }
        removeCallbacks(animator);
        post(animator);
    }

    /**
     * Splits the usable height into count + 2 slices. If a slice is shorter than a popup, it
     * reserves a popup's height plus both dot radii plus 2 px, so a popup over the highest dot
     * stays inside the view. Otherwise it falls back to 12dp. The test subtracts the current
     * topLineLength, so the result can depend on the previous call.
     */
    private void refreshTopLineLength(int verticalGridCount) {
        if ((mViewHeight - topLineLength - bottomTextHeight - bottomTextTopMargin)
                / (verticalGridCount + 2) < getPopupHeight()) {
            topLineLength = getPopupHeight() + DOT_OUTER_CIR_RADIUS + DOT_INNER_CIR_RADIUS + 2;
        } else {
            topLineLength = MIN_TOP_LINE_LENGTH;
        }
    }

    // draw

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order puts labels at the back, then lines, then dots, so dots cover line ends and
        // popups cover everything.
        drawBackgroundLines(canvas);
        drawLines(canvas);
        drawDots(canvas);
        // Collections.max and Collections.min throw NoSuchElementException on an empty list, so
        // every series must keep at least one value while dots exist.
        for (int i = 0; i < drawDotLists.size(); i++) {

            int biggestData = Collections.max(dataLists.get(i),
                    new MaxValueComparator()).value;
            int smallestData = Collections.min(dataLists.get(i),
                    new MinValueComparator()).value;
            for (Dot dot : drawDotLists.get(i)) {
                if (showPopupType == SHOW_POPUPS_All) {
                    drawPopup(canvas, String.valueOf(dot.data), dot.setupPoint(tmpPoint), dot.iconId);
                } else if (showPopupType == SHOW_POPUPS_MAXMIN_ONLY) {
                    if (dot.data == biggestData) {
                        drawPopup(canvas, String.valueOf(dot.data), dot.setupPoint(tmpPoint), dot.iconId);
                    }
                    if (dot.data == smallestData) {
                        drawPopup(canvas, String.valueOf(dot.data), dot.setupPoint(tmpPoint), dot.iconId);
                    }
                }
            }
        }
        // Drawn last so the tapped dot's popup lies above all others; a tap that lands outside
        // every dot's hit box leaves the earlier selection in place.
        if (showPopup && selectedDot != null) {
            drawPopup(canvas, String.valueOf(selectedDot.data), selectedDot.setupPoint(tmpPoint),
                    selectedDot.iconId);
        }
    }

    /**
     * Draw data popups and icons
     */
    private void drawPopup(Canvas canvas, String data, Point point, int weatherIconId) {
        // Lifts the popup 5dp above the dot. Its text bounds are measured so the icon can be
        // placed beside the text, and an icon id of 0 means no icon is drawn.
        int pointX = point.x;
        int pointY = point.y - MyUtils.dip2px(getContext(), 5);
        Rect rect = new Rect();
        popupTextPaint.getTextBounds(data, 0, data.length(), rect);
        if (weatherIconId != 0) {
            drawIcon(canvas, pointX, pointY, rect.width(), rect.height(), weatherIconId);
        }
        // Text baseline sits a triangle height plus the bottom margin above the lifted point.
        pointY -= bottomTriangleHeight;
        canvas.drawText(data, pointX, pointY - popupBottomMargin, popupTextPaint);
    }

    /**
     * Draw weather type icon
     */
    private void drawIcon(Canvas canvas, int pointX, int pointY, int popupTextWidth,
                          int popupTextHeight, int weatherIconId) {
        // The bitmap is fetched from the data controller on every draw, and a null result draws
        // nothing.
        Bitmap weatherIcon = AppController.getInstance(context).getDataController().ctrGetWeatherImage(weatherIconId);
        if (weatherIcon != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The icon's left edge sits half the text width plus half ICON_SIZE left of the point.
            // Its top edge sits above the text by the text height, triangle, padding, margin and
            // icon margin.
            canvas.drawBitmap(weatherIcon, pointX - (popupTextWidth / 2) - (ICON_SIZE / 2),
                    pointY - popupTextHeight - bottomTriangleHeight - popupTopPadding - popupBottomMargin - ICON_MARGIN_TOP,
                    paint);
        }
    }

    /**
     * Calculation of popup height.
     */
    private int getPopupHeight() {
        // Measures a single "9" as the typical digit. The rectangle's height works out to text
        // height + bottomTriangleHeight + 3 × popupTopPadding, because the bottom margin cancels
        // out.
        Rect rect = new Rect();
        popupTextPaint.getTextBounds("9", 0, 1, rect);
        int triangleLeft = -rect.width() / 2;
        int triangleTop = -rect.height() - bottomTriangleHeight - popupTopPadding * 2
                - popupBottomMargin;
        int triangleRight = rect.width() / 2;
        Rect triangleRect = new Rect(triangleLeft, triangleTop, triangleRight, popupTopPadding
                - popupBottomMargin);
        return triangleRect.height();
    }

    /**
     * Each dot is a 5dp outer circle with a 2dp inner circle on top, drawn at its current animated
     * position, not its target.
     */
    private void drawDots(Canvas canvas) {

        Paint dotCirclePaint = new Paint();
        dotCirclePaint.setAntiAlias(true);
        Paint dotInnerCirclePaint = new Paint(dotCirclePaint);
        dotInnerCirclePaint.setColor(getResources().getColor(R.color.blue_separator_color));

        if (drawDotLists != null && !drawDotLists.isEmpty()) {
            for (int i = 0; i < drawDotLists.size(); i++) {
                dotCirclePaint.setColor(getResources().getColor(R.color.blue_separator_color));
                for (Dot dots : drawDotLists.get(i)) {
                    canvas.drawCircle(dots.x, dots.y, DOT_OUTER_CIR_RADIUS, dotCirclePaint);
                    canvas.drawCircle(dots.x, dots.y, DOT_INNER_CIR_RADIUS, dotInnerCirclePaint);
                }
            }
        }
    }

    // Draw the data area line.
    private void drawLines(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(MyUtils.dip2px(getContext(), 1));
        for (int i = 0; i < drawDotLists.size(); i++) {
            paint.setColor(getResources().getColor(R.color.blue_separator_color));
            for (int j = 0; j < drawDotLists.get(i).size() - 1; j++) {
                float startX = drawDotLists.get(i).get(j).x;
                float startY = drawDotLists.get(i).get(j).y;
                float stopX = drawDotLists.get(i).get(j + 1).x;
                float stopY = drawDotLists.get(i).get(j + 1).y;
                canvas.drawLine(startX, startY, stopX, stopY, paint);
            }
        }
    }

    // Draw the bottom axis labels
    private void drawBackgroundLines(Canvas canvas) {
        if (bottomTextList != null) {
            for (int i = 0; i < bottomTextList.size(); i++) {
                canvas.drawText(bottomTextList.get(i).time, sideLineLength + (backgroundGridWidth * i),
                        mViewHeight - bottomTextDescent - GRAPH_MARGIN_BOTTOM,
                        bottomTextPaint);

                if (bottomTextList.get(i).time.equals("00:00")) {
                    canvas.drawText(bottomTextList.get(i).day, sideLineLength + (backgroundGridWidth * i),
                            mViewHeight - bottomTextDescent - GRAPH_MARGIN_FROM_BOTTOM,
                            bottomTextPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        refreshAfterDataChanged(smallestData, biggestData);
        setMeasuredDimension(width, mViewHeight);
    }

    private int measureWidth(int measureSpec) {
        int horizontalGridNum = getHorizontalGridNum();
        // With a 135 px column, a 90 px margin and three labels, this gives 135 × 2 + 90 × 2 = 450
        // px.
        int defaultWidth = backgroundGridWidth * horizontalGridNum + sideLineLength * 2;
        return getMeasurement(measureSpec, defaultWidth);
    }

    private int measureHeight(int measureSpec) {
        // Preferred height is 0, so under AT_MOST or UNSPECIFIED the view measures 0 tall and
        // needs an exact height from its layout.
        return getMeasurement(measureSpec, 0);
    }

    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                measurement = preferred;
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pointToSelect = findPointAt((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (pointToSelect != null) {
                selectedDot = pointToSelect;
                pointToSelect = null;
                postInvalidate();
            }
        }
        return true;
    }

    private Dot findPointAt(int x, int y) {
        if (drawDotLists.isEmpty()) {
            return null;
        }
        // Hit box is a square reaching half a column width each way from the dot, so boxes of
        // neighbouring columns meet at their edges; the first dot in series order that contains
        // the touch is returned.
        int triangleSize = backgroundGridWidth / 2;
        Region region = new Region();
        for (ArrayList<Dot> drawDotList : drawDotLists) {
            for (Dot dot : drawDotList) {
                int dotPositionX = dot.x;
                int dotPositionY = dot.y;
                region.set(dotPositionX - triangleSize, dotPositionY - triangleSize, dotPositionX
                        + triangleSize, dotPositionY + triangleSize);
                if (region.contains(x, y)) {
                    return dot;
                }
            }
        }

        return null;
    }

    // Icon data
    public static class LineData {
        final int value;
        final int iconID;

        public LineData(int value, int iconID) {
            this.value = value;
            this.iconID = iconID;
        }
    }

    // Animated chart point
    class Dot {
        /**
         * Pixels moved per axis on each animation frame.
         */
        final int velocity = MyUtils.dip2px(getContext(), 18);
        int x;
        int y;
        int targetX;
        int targetY;
        int data;
        int iconId;

        /**
         * Starts at y 0, the top of the view; refreshDrawDotList passes the same x as fromX and
         * toX, so only y animates at first.
         */
        Dot(int fromX, int toX, int toY, Integer data, int weatherIconId) {
            x = fromX;
            y = 0;
            this.iconId = weatherIconId;
            setTargetData(toX, toY, data, iconId);
        }

        Point setupPoint(Point point) {
            point.set(x, y);
            return point;
        }

        /**
         * Returns this so refreshDrawDotList can pass the result straight to the list's set.
         */
        Dot setTargetData(int toX, int toY, Integer data, int iconId) {
            targetX = toX;
            targetY = toY;
            this.data = data;
            this.iconId = iconId;
            return this;
        }

        boolean isMoving() {
            return (x != targetX || y != targetY);
        }

        void update() {
            x = updateSelf(x, targetX, velocity);
            y = updateSelf(y, targetY, velocity);
        }

        // Steps the value toward the target, snapping to it when closer than one step
        private int updateSelf(int value, int toValue, int velocity) {
            // With velocity 54, value 0 and target 100: one step gives 54, and since 100 - 54 = 46
            // < 54 the method returns 100.
            if (value < toValue) {
                value = value + velocity;
            } else if (value > toValue) {
                value = value - velocity;
            }
            if (Math.abs(toValue - value) < velocity) {
                return toValue;
            } else {
                return value;
            }
        }
    }

    private class MinValueComparator implements Comparator<LineData> {
        @Override
        public int compare(LineData lhs, LineData rhs) {
            return (lhs.value - rhs.value);
        }
    }

    /**
     * Orders by descending value, the reverse of MinValueComparator.
     */
    private class MaxValueComparator implements Comparator<LineData> {

        @Override
        public int compare(LineData lhs, LineData rhs) {
            return (rhs.value - lhs.value);
        }
    }
}
