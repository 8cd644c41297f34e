/*
 * Carries out the chosen popup action for one connection row: it sends a launch request to the
 * wearable node, opens NewConnectionFragment as an edit dialog, or deletes the row and then either
 * reloads the list or tells the activity none are left. The state it reads (apiClient, nodeId, the
 * fragment) comes through the parent listener and its adapter.
 */
package at.markushi.pixl.fragments;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.PopupMenu;

import at.markushi.pixl.R;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.lib.LaunchAndConnectRequest;
import at.markushi.pixl.lib.ParcelableUtil;
import at.markushi.pixl.lib.data.Connection;

import com.google.android.gms.wearable.Wearable;

final class ConnectionMenuItemClickListener implements
        PopupMenu.OnMenuItemClickListener {
    final ConnectionMenuClickListener parent;

    ConnectionMenuItemClickListener(
            ConnectionMenuClickListener connectionMenuClickListener) {
        this.parent = connectionMenuClickListener;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.connect_wear) {
            // Nothing is sent unless apiClient.isConnected() holds and a wearable node is known. This
            // early return yields true; every other path yields false.
            if (!parent.adapter.fragment.apiClient.isConnected()
                    || TextUtils.isEmpty(parent.adapter.fragment
                    .nodeId)) {
                return true;
            }
            // The request carries only the connection id, marshalled to bytes and sent to nodeId
            // under the message path launchAndConnect.
            byte[] data = ParcelableUtil
                    .marshall(new LaunchAndConnectRequest(
                            parent.connectionId));
            Wearable.MessageApi.sendMessage(
                    parent.adapter.fragment.apiClient,
                    parent.adapter.fragment.nodeId,
                    "launchAndConnect", data);
        } else if (itemId == R.id.edit_connection) {
            // Passing the id puts the fragment in edit mode, so it shows as a dialog and the null
            // title and subtitle are not displayed.
            NewConnectionFragment dialog = NewConnectionFragment
                    .newInstance(parent.connectionId, null,
                            null, true);
            ConnectionListFragment fragment = parent.adapter.fragment;
            // Showing it in the child fragment manager makes this list fragment its parent, which
            // ConnectionDialogSaveListener refreshes after a save if it is
            // ConnectionListRefreshable.
            dialog.show(fragment.getChildFragmentManager(), "dialog");
        } else if (itemId == R.id.delete_connection) {
            DatabaseHelper.getCupboard(
                    parent.adapter.fragment.getActivity()).delete(
                    Connection.class, parent.connectionId);
            // The table is queried again only to count what is left after the delete.
            Cursor cursor = DatabaseHelper.getCupboard(
                    parent.adapter.fragment.getActivity()).query(
                    Connection.class).getCursor();
            if (cursor.getCount() > 0) {
                parent.adapter.fragment.loadConnections();
            } else if (parent.adapter.fragment.getActivity() instanceof ConnectionActions) {
                ((ConnectionActions) parent.adapter.fragment.getActivity())
                        .onConnectionsEmpty();
            }
            cursor.close();
        }
        return false;
    }
}
