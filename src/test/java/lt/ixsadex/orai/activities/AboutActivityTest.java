/*
 * Checks that the about screen shows the app name and version, and that its back button closes the
 * screen.
 */
package lt.ixsadex.orai.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lt.ixsadex.orai.Device;
import lt.ixsadex.orai.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the app singleton left by an earlier test, so this activity starts as it would in
        // a new process.
        Device.freshApp();
    }

    @Test
    public void showsTheAppNameAndVersionAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text depends on the build's app name and version name.
        assertEquals("Orai 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
        about.findViewById(R.id.about_back_button).performClick();
        assertTrue(about.isFinishing());
    }
}
