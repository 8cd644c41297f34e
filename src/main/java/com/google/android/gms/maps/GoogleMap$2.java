/*
 * Implements o$a for location changes, reading the listener in field a and handing the incoming b
 * value to c.a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.dynamic.b;
import com.google.android.gms.dynamic.c;
import com.google.android.gms.maps.internal.o$a;

class GoogleMap$2 extends o$a {
    GoogleMap$OnMyLocationChangeListener a;

    @Override
    public final void a(b location) {
        GoogleMap$OnMyLocationChangeListener listener = a;
        c.a(location);
    }
}
