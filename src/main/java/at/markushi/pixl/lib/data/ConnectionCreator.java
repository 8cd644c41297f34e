/*
 * Parcelable creator for Connection, building each instance through its Parcel constructor and
 * allocating typed Connection arrays.
 */
package at.markushi.pixl.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ConnectionCreator implements Parcelable.Creator {
    public Object createFromParcel(final Parcel in) {
        return new Connection(in);
    }

    public Object[] newArray(final int size) {
        return new Connection[size];
    }
}
