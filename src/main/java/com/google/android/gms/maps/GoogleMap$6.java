/*
 * Implements ILocationSourceDelegate$a around the LocationSource in field a; a(h) wraps the
 * incoming h listener in a GoogleMap$6$1 bound to this object, and a() reads field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.ILocationSourceDelegate$a;
import com.google.android.gms.maps.internal.h;

class GoogleMap$6 extends ILocationSourceDelegate$a {
    LocationSource a;

    @Override
    public final void a(h onLocationChangedListener) {
        LocationSource locationSource = a;
        new GoogleMap$6$1(this, onLocationChangedListener);
    }

    @Override
    public final void a() {
        LocationSource locationSource = a;
    }
}
