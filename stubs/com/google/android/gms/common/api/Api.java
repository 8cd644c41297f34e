// Plain stand-in for the Play services client API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here. The type of Wearable.API.
package com.google.android.gms.common.api;

public final class Api {
}
