/*
 * Parcelable reply holding the saved connections that WearPhoneService builds for a connections
 * request and marshals back on the same path.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

import at.markushi.pixl.lib.data.Connection;

import java.io.Serializable;
import java.util.ArrayList;

public class ConnectionsResponse implements Parcelable, Serializable {

    public ArrayList<Connection> connections;

    public ConnectionsResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole list goes through Java serialization, so every Connection in it must be
        // serializable or writing fails; the Parcel constructor reads it back with
        // readSerializable and an unchecked cast.
        dest.writeSerializable(this.connections);
    }

    private ConnectionsResponse(Parcel in) {
        this.connections = (ArrayList) in.readSerializable();
    }

    public ConnectionsResponse(ArrayList connections) {
        this.connections = connections;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ConnectionsResponse createFromParcel(Parcel source) {
            return new ConnectionsResponse(source);
        }

        public ConnectionsResponse[] newArray(int size) {
            return new ConnectionsResponse[size];
        }
    };
}
