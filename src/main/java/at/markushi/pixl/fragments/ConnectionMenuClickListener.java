/*
 * Opens the per-row popup menu for one connection in the list, anchored to the given view, and
 * hands item clicks to ConnectionMenuItemClickListener, which reads connectionId and the adapter's
 * fragment through this object.
 */
package at.markushi.pixl.fragments;

import android.view.View;
import android.widget.PopupMenu;

import at.markushi.pixl.R;

final class ConnectionMenuClickListener implements View.OnClickListener {
    final ConnectionCursorAdapter adapter;
    final View anchor;
    final long connectionId;

    ConnectionMenuClickListener(ConnectionCursorAdapter adapter, View anchor, long connectionId) {
        this.adapter = adapter;
        this.anchor = anchor;
        this.connectionId = connectionId;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(adapter.fragment.getActivity(), anchor);
        popupMenu.getMenuInflater().inflate(R.menu.menu_connection, popupMenu.getMenu());
        // The wear item stays disabled until a wearable node has been found and discoveryActive is
        // true.
        popupMenu.getMenu().findItem(R.id.connect_wear).setEnabled(adapter.fragment.discoveryActive);
        popupMenu.setOnMenuItemClickListener(new ConnectionMenuItemClickListener(this));
        popupMenu.show();
    }
}
