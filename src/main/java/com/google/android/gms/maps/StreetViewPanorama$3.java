/*
 * Implements r$a for panorama clicks, receiving a StreetViewPanoramaOrientation and reading the
 * click listener held in field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.r$a;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

class StreetViewPanorama$3 extends r$a {
    StreetViewPanorama$OnStreetViewPanoramaClickListener a;

    @Override
    public final void a(StreetViewPanoramaOrientation streetViewPanoramaOrientation) {
        StreetViewPanorama$OnStreetViewPanoramaClickListener listener = a;
    }
}
