/*
 * Implements k$a for long clicks, receiving a LatLng and reading the listener in field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.k$a;
import com.google.android.gms.maps.model.LatLng;

class GoogleMap$9 extends k$a {
    GoogleMap$OnMapLongClickListener a;

    @Override
    public final void a(LatLng latLng) {
        GoogleMap$OnMapLongClickListener listener = a;
    }
}
