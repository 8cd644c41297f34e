/*
 * Lists saved connections from the database, most recent lastConnection first, and hands a tapped
 * row to the hosting activity as a Connection. onCreate reads the arguments set by newInstance,
 * and they drive the layouts, header and title in onCreateView. When discovery is on, onStart
 * registers the availability receiver and starts SocketAvailableService; it also connects a
 * Wearable GoogleApiClient. onStop undoes both. onResume and refresh reload the cursor; the
 * adapter is created once and then given new cursors.
 */
package at.markushi.pixl.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.fragments.base.BaseFragment;
import at.markushi.pixl.lib.data.Connection;
import at.markushi.pixl.service.SocketAvailableService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import nl.qbusict.cupboard.DatabaseCompartment;

import java.util.HashMap;

public final class ConnectionListFragment extends BaseFragment implements AdapterView.OnItemClickListener, ConnectionListRefreshable {

    final HashMap<Long, Boolean> availability = new HashMap<>();
    NodeApi.NodeListener nodeListener = new WearNodeListener(this);
    boolean discoveryActive;
    /**
     * Created on the first loadConnections and reused afterwards.
     */
    ConnectionCursorAdapter adapter;
    GoogleApiClient apiClient;
    String nodeId;
    private View rootView;
    private String title;
    private int headerLayoutId;
    private boolean startDiscovery;
    private int layoutId;
    private ListView listView;
    private int listItemLayoutId;
    /**
     * Built with this fragment; it is registered and unregistered only while startDiscovery is
     * true.
     */
    private final BroadcastReceiver socketAvailableReceiver = new ConnectionStatusReceiver(this);

    public static ConnectionListFragment newInstance(final String title) {
        // Uses the default fragment, row and header layouts.
        return newInstance(title, R.layout.fragment_connection_list, R.layout.list_item_connection, R.layout.view_connection_list_header);
    }

    public static ConnectionListFragment newInstance(final String title, final int layoutId, final int listItemLayoutId, final int headerLayoutId) {
        ConnectionListFragment fragment = new ConnectionListFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        // Both factories set this to true, and onCreate also defaults to true when the key is
        // absent.
        args.putBoolean("startDiscovery", true);
        args.putInt("layout", layoutId);
        args.putInt("listItemLayout", listItemLayoutId);
        args.putInt("headerLayout", headerLayoutId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Only with discovery on: listens for "SocketAvailableServiceCheck" and starts
     * SocketAvailableService. onStop unregisters under the same condition.
     */
    private void registerAvailabilityReceiver() {
        if (startDiscovery) {
            IntentFilter intentFilter = new IntentFilter("SocketAvailableServiceCheck");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(socketAvailableReceiver, intentFilter);
            getActivity().startService(new Intent(getActivity(), SocketAvailableService.class));
        }
    }

    final void loadConnections() {
        final DatabaseCompartment.QueryBuilder query = DatabaseHelper.getCupboard(getActivity()).query(Connection.class);

        // The query runs on the database opened by getCupboard.
        query.orderBy("lastConnection desc");
        Cursor cursor = query.getCursor();
        if (adapter == null) {
            adapter = new ConnectionCursorAdapter(this, getActivity(), listItemLayoutId, cursor);
            listView.setAdapter(adapter);
        } else {
            // changeCursor closes the previous cursor, so each reload releases the one it
            // replaces.
            adapter.changeCursor(cursor);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout ids come from onCreate, which must run before this.
        this.rootView = inflater.inflate(layoutId, container, false);
        listView = (ListView)rootView.findViewById(R.id.listview);

        // A header id of 0 means no header. The header is added as not selectable, so it takes no
        // item clicks.
        if (headerLayoutId != 0) {
            View header = LayoutInflater.from(getActivity()).inflate(headerLayoutId, null);
            listView.addHeaderView(header, null, false);
        }

        ((TextView)rootView.findViewById(R.id.title)).setText(title);
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title falls back to the select-a-connection string. The layout ids default to 0 when
        // missing, and only the header treats 0 as absent.
        title = getArguments().getString("title", getString(R.string.select_a_connection));
        startDiscovery = getArguments().getBoolean("startDiscovery", true);
        layoutId = getArguments().getInt("layout");
        listItemLayoutId = getArguments().getInt("listItemLayout");
        headerLayoutId = getArguments().getInt("headerLayout");
    }

    @Override
    public final void refresh() {
        loadConnections();
        // Besides reloading the list, this repeats the receiver registration and service start
        // done in onStart.
        registerAvailabilityReceiver();
    }

    @Override
    public final void onStart() {
        super.onStart();

        registerAvailabilityReceiver();

        // A new client is built on every start and stored in apiClient. WearConnectionCallbacks is
        // given this fragment.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(Wearable.API).build();
        apiClient.registerConnectionCallbacks(new WearConnectionCallbacks(this));
        apiClient.connect();
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (startDiscovery) {
            // remove the receiver and all of its filters from the local broadcast manager
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(socketAvailableReceiver);
        }

        // apiClient is null until onStart runs. Listener removal happens only while isConnected() is
        // true; disconnect() also stops a client that is still connecting.
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                Wearable.NodeApi.removeListener(apiClient, nodeListener);
            }
            apiClient.disconnect();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads every time onResume runs, so the list matches the database at that point.
        loadConnections();
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        Cursor cursor = adapter.getCursor();
        if(cursor != null) {
            // The list position counts header rows, so it is shifted back: with one header,
            // position 1 maps to cursor row 0. A failed move, such as a position past the end,
            // does nothing.
            boolean cursorMovement = cursor.moveToPosition(position - listView.getHeaderViewsCount());
            if(cursorMovement) {
                Context context = getActivity();
                long connectionId = cursor.getLong(cursor.getColumnIndex("_id"));
                String connectionName = cursor.getString(cursor.getColumnIndex("name"));
                String hostname = cursor.getString(cursor.getColumnIndex("hostname"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                // Only id, name, hostname and password are copied from the row into the
                // Connection.
                Connection connection = new Connection();
                connection._id = connectionId;
                connection.name = connectionName;
                connection.hostname = hostname;
                connection.password = password;
                // The activity gets the connection through onConnectionSaved only if it implements
                // ConnectionActions; otherwise the click is ignored.
                if((context instanceof ConnectionActions)) {
                    ((ConnectionActions)context).onConnectionSaved(connection);
                }
            }
        }
    }

    @Override
    public final String getTitle() {
        // A fixed label, not the title argument.
        return "Connection List";
    }

}
