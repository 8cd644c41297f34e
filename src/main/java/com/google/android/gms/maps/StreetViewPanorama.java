/*
 * Public, non-final panorama handle whose protected constructor keeps the
 * IStreetViewPanoramaDelegate in a final field after aa.a and a cast.
 */
package com.google.android.gms.maps;

import com.google.android.gms.internal.aa;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;

public class StreetViewPanorama {
    private final IStreetViewPanoramaDelegate a;

    protected StreetViewPanorama(IStreetViewPanoramaDelegate delegate) {
        this.a = (IStreetViewPanoramaDelegate) aa.a(delegate);
    }
}
