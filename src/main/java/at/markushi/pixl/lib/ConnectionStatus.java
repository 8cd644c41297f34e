/*
 * Parcelable status value, one of four state codes plus a message, that WearProxyService marshals
 * into bytes and sends on the connection-status path, and that Messages maps back to this class
 * through CREATOR.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionStatus implements Parcelable {

    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTION_FAILED = 1;
    public static final int STATE_CONNECTION_ESTABLISHED = 2;
    public static final int STATE_CONNECTION_ERROR = 3;

    public int state;
    public String message;

    /**
     * Leaves state at 0, which equals STATE_CONNECTING, and message null.
     */
    public ConnectionStatus() {
    }

    public ConnectionStatus(int state, String message) {
        this.state = state;
        this.message = message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.state);
        dest.writeString(this.message);
    }

    /**
     * Reads in the same order writeToParcel writes, int then string; changing one order without
     * the other misreads both fields.
     */
    ConnectionStatus(Parcel in) {
        this.state = in.readInt();
        this.message = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        public ConnectionStatus createFromParcel(Parcel source) {
            return new ConnectionStatus(source);
        }

        public ConnectionStatus[] newArray(int size) {
            return new ConnectionStatus[size];
        }
    };
}
