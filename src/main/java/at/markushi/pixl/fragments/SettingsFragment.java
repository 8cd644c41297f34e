/*
 * Settings screen built from the settings XML; each attach records a screen view, and two
 * preferences get intents so tapping them opens this app's store listing or the about screen.
 */
package at.markushi.pixl.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import at.markushi.pixl.R;
import at.markushi.pixl.activities.AboutActivity;
import at.markushi.pixl.util.Analytics;

public final class SettingsFragment extends PreferenceFragment {

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Analytics.trackScreen(activity, "Settings");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // The store listing is addressed by this app's package name.
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getActivity().getPackageName()));
        // findPreference only finds keys after addPreferencesFromResource has loaded them, so the
        // order here matters.
        findPreference(getString(R.string.settings_rate)).setIntent(playStoreIntent);

        Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);
        findPreference(getString(R.string.settings_about)).setIntent(aboutIntent);
    }
}
