/*
 * Fills the about screen's version line by formatting the about_version string with the build's
 * version name.
 */
package at.markushi.pixl.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import at.markushi.pixl.BuildConfig;
import at.markushi.pixl.R;

/**
 * Shows the app's name and version; opened from the settings' about entry.
 */
public final class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since the version view is looked up in it just below.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }
}
