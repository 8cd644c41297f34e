/*
 * Hosts SettingsFragment in a plain Activity through the framework fragment manager. It checks the
 * two checkbox preferences, that the rate entry carries an ACTION_VIEW intent, and that the about
 * entry's intent opens AboutActivity showing BuildConfig.VERSION_NAME. It also builds HelpFragment
 * pages from HelpItem through newInstance inside a FragmentActivity. Only a page whose item has
 * finish set shows its action, and clicking that action finishes the host.
 */
package at.markushi.pixl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import at.markushi.pixl.BuildConfig;
import at.markushi.pixl.R;
import at.markushi.pixl.activities.AboutActivity;
import at.markushi.pixl.ui.HelpItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {

    @Test
    public void settingsHoldTheirFourEntriesAndAboutOpensAboutActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        // commitNow adds the fragment synchronously, so its preferences exist before
        // findPreference is called.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();

        assertTrue(settings.findPreference(activity.getString(R.string.settings_scale_images)) instanceof CheckBoxPreference);
        assertTrue(settings.findPreference(activity.getString(R.string.settings_keep_screen_on)) instanceof CheckBoxPreference);
        Preference rate = settings.findPreference(activity.getString(R.string.settings_rate));
        assertEquals(Intent.ACTION_VIEW, rate.getIntent().getAction());

        // Robolectric records the started intent, and the test then builds AboutActivity from it
        // by hand.
        activity.startActivity(settings.findPreference(activity.getString(R.string.settings_about)).getIntent());
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = ((TextView) shown.findViewById(R.id.version)).getText().toString();
        // contains rather than equals, because the version view may hold more text around the
        // version name.
        assertTrue(version.contains(BuildConfig.VERSION_NAME));
    }

    @Test
    public void onlyTheLastHelpPageShowsTheActionThatFinishesItsHost() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HelpFragment page = show(host, false);
        assertEquals("Page", page.title.getText().toString());
        assertEquals(View.GONE, page.action.getVisibility());

        HelpFragment last = show(host, true);
        assertEquals(View.VISIBLE, last.action.getVisibility());
        last.action.performClick();
        assertTrue(host.isFinishing());
    }

    /**
     * replace swaps the second page in for the first in the same container, and commitNow creates
     * its views before they are read.
     */
    private static HelpFragment show(FragmentActivity host, boolean finish) {
        HelpItem item = new HelpItem();
        item.title = "Page";
        item.description = "Text";
        // The image field takes a drawable resource id from the app's own resources.
        item.image = R.drawable.ic_action_tick;
        item.finish = finish;
        HelpFragment fragment = HelpFragment.newInstance(item);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
