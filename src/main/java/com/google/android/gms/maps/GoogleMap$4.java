/*
 * Implements j$a; its a() reads the map-loaded callback held in field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.j$a;

class GoogleMap$4 extends j$a {
    GoogleMap$OnMapLoadedCallback a;

    @Override
    public final void a() {
        GoogleMap$OnMapLoadedCallback callback = a;
    }
}
