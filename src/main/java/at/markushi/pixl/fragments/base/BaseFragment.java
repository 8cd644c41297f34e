/*
 * Base for support-library fragments that must supply a title, which is reported through
 * Analytics.trackScreen each time the fragment attaches to an activity.
 */
package at.markushi.pixl.fragments.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import at.markushi.pixl.util.Analytics;

public abstract class BaseFragment extends Fragment {

    public abstract String getTitle();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Analytics.trackScreen(activity, getTitle());
    }
}
