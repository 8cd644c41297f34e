/*
 * Parcelable message carrying one int code, written by writeToParcel and read back by the Parcel
 * constructor.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sent by the watch under PATH_EXIT when it leaves the preview.
 */
public class ExitRequest implements Parcelable {

    public int code;

    public ExitRequest(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field, so the constructor below must read exactly one int to stay in step.
        dest.writeInt(this.code);
    }

    ExitRequest(Parcel in) {
        this.code = in.readInt();
    }

    /**
     * Used with ParcelableUtil.unmarshall to rebuild the request on the receiving side.
     */
    public static final Creator CREATOR = new Creator() {
        public ExitRequest createFromParcel(Parcel source) {
            return new ExitRequest(source);
        }

        public ExitRequest[] newArray(int size) {
            return new ExitRequest[size];
        }
    };
}
