/*
 * Implements i$a for map clicks, receiving a LatLng and reading the listener in field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.i$a;
import com.google.android.gms.maps.model.LatLng;

class GoogleMap$8 extends i$a {
    GoogleMap$OnMapClickListener a;

    @Override
    public final void a(LatLng latLng) {
        GoogleMap$OnMapClickListener listener = a;
    }
}
