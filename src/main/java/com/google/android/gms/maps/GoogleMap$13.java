/*
 * Implements d$a around the info-window adapter in field a; both methods wrap the raw marker in a
 * Marker, then pass the adapter's a() or b() result through c.a and return the resulting b value.
 */
package com.google.android.gms.maps;

import com.google.android.gms.dynamic.b;
import com.google.android.gms.dynamic.c;
import com.google.android.gms.maps.internal.d$a;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.internal.f;

class GoogleMap$13 extends d$a {
    GoogleMap$InfoWindowAdapter a;

    @Override
    public final b a(f marker) {
        GoogleMap$InfoWindowAdapter adapter = a;
        new Marker(marker);
        return c.a(adapter.a());
    }

    @Override
    public final b b(f marker) {
        GoogleMap$InfoWindowAdapter adapter = a;
        new Marker(marker);
        return c.a(adapter.b());
    }
}
