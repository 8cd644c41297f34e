/*
 * Parcelable message with no fields; it marshals to no field data, and its Creator rebuilds an
 * instance from those bytes through ParcelableUtil.unmarshall.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Registered under PATH_UPDATE; it carries no data.
 */
public class UpdateCommand implements Parcelable {

    public UpdateCommand() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    UpdateCommand(Parcel in) {
    }

    public static final Creator CREATOR = new Creator() {
        public UpdateCommand createFromParcel(Parcel source) {
            return new UpdateCommand(source);
        }

        public UpdateCommand[] newArray(int size) {
            return new UpdateCommand[size];
        }
    };
}
