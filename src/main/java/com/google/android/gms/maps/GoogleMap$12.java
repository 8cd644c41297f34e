/*
 * Implements g$a for info-window clicks by reading the listener in field a and wrapping the raw f
 * marker in a Marker.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.g$a;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.internal.f;

class GoogleMap$12 extends g$a {
    GoogleMap$OnInfoWindowClickListener a;

    @Override
    public final void a(f marker) {
        GoogleMap$OnInfoWindowClickListener listener = a;
        new Marker(marker);
    }
}
