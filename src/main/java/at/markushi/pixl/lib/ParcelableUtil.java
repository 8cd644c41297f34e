/*
 * Converts message objects to bytes through a pooled Parcel, and bytes back to objects through the
 * matching Creator.
 */
package at.markushi.pixl.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns the message objects into the bytes sent between phone and watch, and back.
 */
public class ParcelableUtil {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // The bytes are taken before recycle, which hands the parcel back to the pool.
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    @SuppressWarnings("unchecked")
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end.
        parcel.setDataPosition(0);
        // T is not checked here: the creator decides the type, so a mismatched creator fails only
        // at the caller's assignment.
        T result = (T) creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }
}
