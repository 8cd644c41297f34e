/*
 * Parcelable message carrying one long, the id of a stored connection, written and read back as a
 * single long.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent by the phone under PATH_LAUNCH_AND_CONNECT: the connection the watch opens on launch.
 */
public class LaunchAndConnectRequest implements Parcelable {

    public long id;

    public LaunchAndConnectRequest(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads exactly one long.
        dest.writeLong(this.id);
    }

    LaunchAndConnectRequest(Parcel in) {
        this.id = in.readLong();
    }

    /**
     * Used with ParcelableUtil.unmarshall to rebuild the request on the receiving side.
     */
    public static final Creator CREATOR = new Creator() {
        public LaunchAndConnectRequest createFromParcel(Parcel source) {
            return new LaunchAndConnectRequest(source);
        }

        public LaunchAndConnectRequest[] newArray(int size) {
            return new LaunchAndConnectRequest[size];
        }
    };
}
