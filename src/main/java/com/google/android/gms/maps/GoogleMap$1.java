/*
 * Implements the f$a methods around the indoor-state listener held in field a; the a(d) variant
 * wraps the incoming d value in a new IndoorBuilding model object.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.f$a;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.internal.d;

class GoogleMap$1 extends f$a {
    GoogleMap$OnIndoorStateChangeListener a;

    @Override
    public final void a() {
        GoogleMap$OnIndoorStateChangeListener listener = a;
    }

    @Override
    public final void a(d indoorBuilding) {
        GoogleMap$OnIndoorStateChangeListener listener = a;
        new IndoorBuilding(indoorBuilding);
    }
}
