// Plain stand-in for the Play services Wearable API, written for this project: the real one talks
// to the Play services app on a paired device, which is not here.
// A device on the other end of the link, known by its id.
package com.google.android.gms.wearable;

public final class Node {
    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
