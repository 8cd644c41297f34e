/*
 * Host-activity callbacks for a saved connection and for an emptied connection list.
 */
package at.markushi.pixl.fragments;

import at.markushi.pixl.lib.data.Connection;

public interface ConnectionActions {
    void onConnectionSaved(Connection connection);

    void onConnectionsEmpty();
}
