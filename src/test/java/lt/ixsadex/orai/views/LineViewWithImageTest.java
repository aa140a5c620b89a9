/*
 * Tests for the LineViewWithImage graph. show lays out three hourly labels and the given series at
 * 400 by 180 pixels, the height used for the temperature graph. One test reads the computed dots
 * from the private drawDotLists field and checks they fall within the view's height. The other
 * draws after the number of series has dropped; reaching the end without an exception is the whole
 * check.
 */
package lt.ixsadex.orai.views;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import lt.ixsadex.orai.objects.TimeObject;

@RunWith(RobolectricTestRunner.class)
public class LineViewWithImageTest {

    /**
     * Built without attributes, as the test only needs the view's own sizing and data handling.
     */
    private final LineViewWithImage graph = new LineViewWithImage(RuntimeEnvironment.getApplication(), null);

    private static ArrayList<LineViewWithImage.LineData> series(int... values) {
        ArrayList<LineViewWithImage.LineData> series = new ArrayList<>();
        for (int value : values) {
            // Each value becomes one point, with 0 as the second argument.
            series.add(new LineViewWithImage.LineData(value, 0));
        }
        return series;
    }

    /** Three hours of the given series, laid out as the temperature graph is: 180 px high. */
    @SafeVarargs
    private final void show(ArrayList<LineViewWithImage.LineData>... series) {
        graph.setBottomTextList(new ArrayList<>(Arrays.asList(new TimeObject("10:00", ""),
                new TimeObject("11:00", ""), new TimeObject("12:00", ""))));
        graph.setDataList(new ArrayList<>(Arrays.asList(series)));
        // Exact specs fix the size at 400 by 180, so the dot positions depend only on the data.
        graph.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 400, 180);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void valuesFromBelowZeroUpToZeroStayInsideTheGraph() throws ReflectiveOperationException {
        show(series(-20, -10, 0));
        // drawDotLists is private, so it is read by reflection; index 0 holds the dots of the
        // first series.
        Field dots = LineViewWithImage.class.getDeclaredField("drawDotLists");
        dots.setAccessible(true);
        for (LineViewWithImage.Dot dot : ((ArrayList<ArrayList<LineViewWithImage.Dot>>) dots.get(graph)).get(0)) {
            // Each dot's target y must lie within 0 to 180 for values from -20 up to 0.
            assertTrue("dot of " + dot.data + " at y " + dot.targetY, dot.targetY >= 0 && dot.targetY <= 180);
        }
    }

    @Test
    public void drawsFewerSeriesThanItWasGivenBefore() {
        // The first layout creates two series and the second leaves only one, so the draw below
        // must cope with the leftover state.
        show(series(1, 2, 3), series(4, 5, 6));
        show(series(1, 2, 3));
        graph.draw(new Canvas(Bitmap.createBitmap(400, 180, Bitmap.Config.ARGB_8888)));
    }
}
