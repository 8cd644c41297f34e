/*
 * Parcelable message with no fields: its marshalled form holds no data, so the path it is sent
 * under carries its whole meaning.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent by the watch under PATH_GET_CONNECTIONS; it carries no data.
 */
public class ConnectionsRequest implements Parcelable {

    public ConnectionsRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    ConnectionsRequest(Parcel in) {
    }

    /**
     * Lets ParcelableUtil.unmarshall rebuild an instance from the field-less bytes.
     */
    public static final Creator CREATOR = new Creator() {
        public ConnectionsRequest createFromParcel(Parcel source) {
            return new ConnectionsRequest(source);
        }

        public ConnectionsRequest[] newArray(int size) {
            return new ConnectionsRequest[size];
        }
    };
}
