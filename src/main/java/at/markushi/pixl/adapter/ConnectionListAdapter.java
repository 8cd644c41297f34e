/*
 * Adapts a list of connections to the watch's WearableListView, inflating one row layout and
 * setting the row's name at bind time. The list is held as given, so the row count and the items
 * always come from the caller's current list. The caller must notify the adapter after changing
 * that list for the rows to follow.
 */
package at.markushi.pixl.adapter;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.lib.data.Connection;

import java.util.List;

/**
 * The watch's connection list: one row per connection showing its name.
 */
public final class ConnectionListAdapter extends WearableListView.Adapter {

    private final LayoutInflater inflater;
    private final List<Connection> connections;

    public ConnectionListAdapter(Context context, List<Connection> connections) {
        this.inflater = LayoutInflater.from(context);
        this.connections = connections;
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public Connection getItem(int position) {
        return connections.get(position);
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list view adds the row itself.
        return new WearableListView.ViewHolder(inflater.inflate(R.layout.list_item_wear_connection, parent, false));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(getItem(position).name);
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }
}
