/*
 * Runnable run once a preview connection is up: it stamps the connection's last-connection time
 * and current Wi-Fi SSID, saves it, and then either hides the status area or, when no image is
 * shown yet, replaces the progress bar with an established message.
 */
package at.markushi.pixl.fragments;

import android.view.View;

import at.markushi.pixl.R;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.util.NetworkUtils;

final class PreviewConnectedRunnable implements Runnable {
    final PreviewFragment fragment;

    PreviewConnectedRunnable(PreviewFragment previewFragment) {
        this.fragment = previewFragment;
    }

    @Override
    public final void run() {
        fragment.connection.lastConnection = System.currentTimeMillis();
        fragment.connection.wifi = NetworkUtils.getWifiSsid(fragment.getActivity());
        DatabaseHelper.getCupboard(fragment.getActivity()).put(
                fragment.connection);

        if (!fragment.previewView.hasImage()) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.statusContainer.setVisibility(View.VISIBLE);
            fragment.statusTextView.setText(R.string.connection_established);
        } else {
            fragment.statusContainer.setVisibility(View.GONE);
        }
    }
}
