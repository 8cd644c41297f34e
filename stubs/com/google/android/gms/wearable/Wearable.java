// Plain stand-in for the Play services Wearable API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {
    /**
     * A raw Api in this stub, where Play services declares Api<Wearable.WearableOptions>.
     */
    public static final Api API = new Api();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }
}
