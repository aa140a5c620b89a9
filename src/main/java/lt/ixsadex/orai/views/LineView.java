/*
 * Adapts whole-number series to LineViewWithImage. It holds one such view as its only child and
 * passes the labels and the popup setting through unchanged, converting only the data.
 */
package lt.ixsadex.orai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;

import lt.ixsadex.orai.objects.TimeObject;

/**
 * A line graph of whole numbers without icons, such as the wind speed. It is drawn by a
 * LineViewWithImage whose points carry no icon.
 */
public class LineView extends FrameLayout {

    private final LineViewWithImage lineView;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built without attributes, so the child takes its own defaults. A wrap-content width lets
        // it size itself, while its height follows this frame.
        lineView = new LineViewWithImage(context, null);
        addView(lineView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setBottomTextList(ArrayList<TimeObject> bottomTextList) {
        lineView.setBottomTextList(bottomTextList);
    }

    public void setShowPopup() {
        lineView.setShowPopup();
    }

    public void setDataList(ArrayList<ArrayList<Integer>> dataLists) {
        ArrayList<ArrayList<LineViewWithImage.LineData>> lines = new ArrayList<>();
        for (ArrayList<Integer> dataList : dataLists) {
            ArrayList<LineViewWithImage.LineData> line = new ArrayList<>();
            for (Integer value : dataList) {
                // Each value becomes a point with 0 as its second argument. The nesting is kept,
                // so each inner list becomes one line.
                line.add(new LineViewWithImage.LineData(value, 0));
            }
            lines.add(line);
        }
        lineView.setDataList(lines);
    }
}
