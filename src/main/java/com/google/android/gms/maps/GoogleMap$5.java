/*
 * Implements s$a for snapshots with two a overloads: one receives an Android Bitmap directly, the
 * other receives a b value and passes it to c.a.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.b;
import com.google.android.gms.dynamic.c;
import com.google.android.gms.maps.internal.s$a;

class GoogleMap$5 extends s$a {
    GoogleMap$SnapshotReadyCallback a;

    @Override
    public final void a(Bitmap snapshot) {
        GoogleMap$SnapshotReadyCallback callback = a;
    }

    @Override
    public final void a(b bitmap) {
        GoogleMap$SnapshotReadyCallback callback = a;
        c.a(bitmap);
    }
}
