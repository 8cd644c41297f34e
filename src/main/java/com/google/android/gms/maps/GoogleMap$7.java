/*
 * Implements e$a for camera changes, receiving a CameraPosition and reading the listener held in
 * field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.e$a;
import com.google.android.gms.maps.model.CameraPosition;

class GoogleMap$7 extends e$a {
    GoogleMap$OnCameraChangeListener a;

    @Override
    public final void a(CameraPosition cameraPosition) {
        GoogleMap$OnCameraChangeListener listener = a;
    }
}
