/*
 * Implements q$a for panorama changes, receiving a StreetViewPanoramaLocation and reading the
 * change listener held in field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.q$a;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

class StreetViewPanorama$1 extends q$a {
    StreetViewPanorama$OnStreetViewPanoramaChangeListener a;

    @Override
    public final void a(StreetViewPanoramaLocation location) {
        StreetViewPanorama$OnStreetViewPanoramaChangeListener listener = a;
    }
}
