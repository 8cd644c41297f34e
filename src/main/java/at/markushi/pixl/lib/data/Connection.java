/*
 * Holds one saved connection's settings and timestamps, and lets it travel between Android
 * components as a Parcel or through Java serialization.
 */
package at.markushi.pixl.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Connection implements Parcelable, Serializable{

    private static final long serialVersionUID = 12312311L;

    public Long _id;

    // configuration data
    public String name;
    public String hostname;
    public String password;
    public String wifi;

    // stats
    public Long lastConnection;
    public Long createdAt;

    public Connection(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    Connection(Parcel in) {
        // The Long fields use readValue and writeValue so that a null id or timestamp survives the
        // round trip.
        _id = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        hostname = in.readString();
        password = in.readString();
        wifi = in.readString();
        lastConnection = (Long) in.readValue(Long.class.getClassLoader());
        createdAt = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(_id);
        dest.writeString(name);
        dest.writeString(hostname);
        dest.writeString(password);
        dest.writeString(wifi);
        dest.writeValue(lastConnection);
        dest.writeValue(createdAt);
    }

    public static final Parcelable.Creator CREATOR = new ConnectionCreator();
}
