/*
 * Connection callbacks for the Google API client of WearPhoneService: once connected, it asks for
 * the connected wearable nodes and hands the result to PhoneNodeCallback, which picks the target
 * node; suspension is ignored.
 */
package at.markushi.pixl.service;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

final class PhoneConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    final WearPhoneService phoneService;

    PhoneConnectionCallbacks(WearPhoneService phoneService) {
        this.phoneService = phoneService;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        Wearable.NodeApi.getConnectedNodes(phoneService.googleApiClient).setResultCallback(new PhoneNodeCallback(this));
    }

    @Override
    public final void onConnectionSuspended(int i) {
    }
}
