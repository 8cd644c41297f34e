/*
 * Public final map handle that keeps the IGoogleMapDelegate given to its protected constructor,
 * after passing it through aa.a and a cast.
 */
package com.google.android.gms.maps;

import com.google.android.gms.internal.aa;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;

public final class GoogleMap {
    private final IGoogleMapDelegate a;

    protected GoogleMap(IGoogleMapDelegate delegate) {
        this.a = (IGoogleMapDelegate) aa.a(delegate);
    }
}
