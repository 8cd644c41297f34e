/*
 * Final implementation of b$a with methods a() and b(), each reading the private
 * CancelableCallback held in field a.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.internal.b$a;

final class GoogleMap$a extends b$a {
    private GoogleMap$CancelableCallback a;

    @Override
    public final void a() {
        GoogleMap$CancelableCallback callback = a;
    }

    @Override
    public final void b() {
        GoogleMap$CancelableCallback callback = a;
    }
}
