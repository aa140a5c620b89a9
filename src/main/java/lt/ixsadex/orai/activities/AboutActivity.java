/*
 * Shows the app's name followed by the version name read from the package manager, and closes when
 * its back button is pressed. Both data update callbacks inherited from the parent activity are
 * left empty.
 */
package lt.ixsadex.orai.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import lt.ixsadex.orai.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends ParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // If the package lookup fails, the version stays empty, so the text is the name followed
        // by a space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_text)).setText(getString(R.string.app_name) + " " + version);
        findViewById(R.id.about_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handled as a press of the back key.
                onBackPressed();
            }
        });
    }

    /**
     * The about screen does not react to data updates.
     */
    @Override
    protected void onUIUpdateSuccess(int task, Intent intent) {
    }

    @Override
    protected void onUIUpdateFailure() {
    }
}
