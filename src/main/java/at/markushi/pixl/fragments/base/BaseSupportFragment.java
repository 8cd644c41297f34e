/*
 * Same attach-time screen reporting as BaseFragment, but for dialog fragments; onAttach is final
 * here, so no subclass can skip the getTitle report.
 */
package at.markushi.pixl.fragments.base;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import at.markushi.pixl.util.Analytics;

public abstract class BaseSupportFragment extends DialogFragment {

    public abstract String getTitle();

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        Analytics.trackScreen(activity, getTitle());
    }
}
