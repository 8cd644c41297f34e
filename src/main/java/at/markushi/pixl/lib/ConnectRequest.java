/*
 * Parcelable message with a connection id, a width and a height. The fields are written and read
 * back in one fixed order: the long id, then the two ints.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent by the watch under PATH_CONNECT: the connection to open and the watch's screen size.
 */
public class ConnectRequest implements Parcelable {

    public long id;
    public int width;
    public int height;

    public ConnectRequest(long id, int width, int height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below; swapping two writes would read width
        // as height or misread the long.
        dest.writeLong(this.id);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    ConnectRequest(Parcel in) {
        this.id = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Passed to ParcelableUtil.unmarshall to rebuild a request from received bytes.
     */
    public static final Creator CREATOR = new Creator() {
        public ConnectRequest createFromParcel(Parcel source) {
            return new ConnectRequest(source);
        }

        public ConnectRequest[] newArray(int size) {
            return new ConnectRequest[size];
        }
    };
}
