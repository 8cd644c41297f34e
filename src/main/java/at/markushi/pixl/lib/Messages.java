/*
 * Maps each message path string to the Parcelable creator that decodes its payload;
 * WearPhoneService looks up incoming paths here, and WearProxyService uses the update and
 * connection-status paths for outgoing data.
 */
package at.markushi.pixl.lib;

import android.os.Parcelable;

import java.util.HashMap;

public class Messages {

    public static final String PATH_UPDATE = "update";
    public static final String PATH_GET_CONNECTIONS = "connections";
    public static final String PATH_CONNECT = "connect";
    public static final String PATH_EXIT = "exit";
    public static final String PATH_LAUNCH_AND_CONNECT = "launchAndConnect";
    public static final String PATH_CONNECTION_STATUS = "connectionStatus";

    private static HashMap<String, Parcelable.Creator> MAP = new HashMap<String, Parcelable.Creator>() {{
        put(Messages.PATH_UPDATE, UpdateCommand.CREATOR);
        put(Messages.PATH_GET_CONNECTIONS, ConnectionsRequest.CREATOR);
        put(Messages.PATH_CONNECT, ConnectRequest.CREATOR);
        put(Messages.PATH_EXIT, ExitRequest.CREATOR);
        put(Messages.PATH_LAUNCH_AND_CONNECT, LaunchAndConnectRequest.CREATOR);
        put(Messages.PATH_CONNECTION_STATUS, ConnectionStatus.CREATOR);
    }};

    /**
     * Returns null for any path not in MAP, and WearPhoneService then ignores that message.
     */
    public static Parcelable.Creator getCreator(String path) {
        return MAP.get(path);
    }
}
