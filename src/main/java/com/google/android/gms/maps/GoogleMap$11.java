/*
 * Implements the three m$a methods a, b and c for marker dragging; each reads the drag listener
 * from field a and wraps the raw f marker in a new Marker.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.m$a;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.internal.f;

class GoogleMap$11 extends m$a {
    GoogleMap$OnMarkerDragListener a;

    @Override
    public final void a(f marker) {
        GoogleMap$OnMarkerDragListener listener = a;
        new Marker(marker);
    }

    @Override
    public final void b(f marker) {
        GoogleMap$OnMarkerDragListener listener = a;
        new Marker(marker);
    }

    @Override
    public final void c(f marker) {
        GoogleMap$OnMarkerDragListener listener = a;
        new Marker(marker);
    }
}
