/*
 * Implements p$a for panorama camera changes, receiving a StreetViewPanoramaCamera and reading the
 * camera-change listener held in field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.p$a;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

class StreetViewPanorama$2 extends p$a {
    StreetViewPanorama$OnStreetViewPanoramaCameraChangeListener a;

    @Override
    public final void a(StreetViewPanoramaCamera streetViewPanoramaCamera) {
        StreetViewPanorama$OnStreetViewPanoramaCameraChangeListener listener = a;
    }
}
