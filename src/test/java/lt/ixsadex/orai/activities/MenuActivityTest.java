/*
 * Robolectric test of the menu screen: its three rows, each with an icon and a Lithuanian label,
 * must open PlacesActivity, RadarActivity and AboutActivity in that order, and the back button
 * must finish the screen.
 */
package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.freshApp();
    }

    @Test
    public void listsTheThreeScreensAndOpensEach() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The rows, inside the list that scrolls them.
        ViewGroup list = (ViewGroup) ((ViewGroup) menu.findViewById(R.id.menu_recycle_view)).getChildAt(0);
        assertEquals(3, list.getChildCount());
        Class<?>[] screens = {PlacesActivity.class, RadarActivity.class, AboutActivity.class};
        // Labels must match the shown Lithuanian text exactly, in row order.
        String[] labels = {"Išsaugotos vietovės", "Žemėlapiai", "Apie programėlę"};
        for (int i = 0; i < 3; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // In each row the icon is child 0 and the label is child 1.
            assertEquals(labels[i], ((TextView) row.getChildAt(1)).getText().toString());
            assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
            row.performClick();
            // Each read takes the started intent off the queue, so every row's click is checked
            // alone.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.findViewById(R.id.menu_back_button).performClick();
        assertTrue(menu.isFinishing());
    }
}
