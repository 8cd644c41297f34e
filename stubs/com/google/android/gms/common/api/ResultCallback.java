// Plain stand-in for the Play services client API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
