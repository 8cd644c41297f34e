/*
 * Shows on the watch a live image streamed from the paired phone. onCreate sizes the image view to
 * the screen, reads an optional connection id and connects a Google API client. onConnected picks
 * the first connected node and either asks it to connect to that id or requests its connection
 * list. Replies go through onMessageReceived to handle on the UI thread, which switches between
 * status, list and image. node, isRunning and screenSize are shared by every send, and onPause
 * sends an exit message before disconnecting and finishing.
 */
package at.markushi.pixl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import at.markushi.pixl.adapter.ConnectionListAdapter;
import at.markushi.pixl.lib.ConnectRequest;
import at.markushi.pixl.lib.ConnectionStatus;
import at.markushi.pixl.lib.ConnectionsRequest;
import at.markushi.pixl.lib.ConnectionsResponse;
import at.markushi.pixl.lib.ExitRequest;
import at.markushi.pixl.lib.ParcelableUtil;
import at.markushi.pixl.lib.PixlUtil;
import at.markushi.pixl.lib.data.Connection;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

public class PreviewActivity
        extends Activity
        implements
        GoogleApiClient.ConnectionCallbacks,
        MessageApi.MessageListener, WearableListView.ClickListener {

    private static final String TAG = "PreviewActivity";

    /**
     * Intent extra holding a long connection id. When it is present and above zero, the list step
     * is skipped and the activity connects straight away.
     */
    public static final String EXTRA_CONNECTION_ID = "connectionId";

    @InjectView(R.id.image)
    protected ImageView imageView;

    @InjectView(R.id.status_container)
    protected View statusContainer;

    @InjectView(R.id.status_progress)
    protected View statusProgress;

    @InjectView(R.id.status)
    protected TextView status;

    @InjectView(R.id.connection_list)
    protected WearableListView connectionListView;

    private GoogleApiClient apiClient;
    private String node;
    private ConnectionListAdapter connectionListAdapter;
    private Point screenSize;

    /**
     * Gates onMessageReceived. It is true only from finding a node until onPause, so messages
     * outside that window are dropped.
     */
    private boolean isRunning = false;
    private long extraConnectionId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        ButterKnife.inject(this);

        screenSize = PixlUtil.getScreenSize(this, null);

        // Gives the image view the same width and height that connect later sends to the phone.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenSize.x, screenSize.y);
        imageView.setLayoutParams(layoutParams);


        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(EXTRA_CONNECTION_ID)) {
            extraConnectionId = extras.getLong(EXTRA_CONNECTION_ID);
        }

        connectionListView.setClickListener(this);

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addApi(Wearable.API)
                .build();

        apiClient.connect();

        // Starts on the status panel with the loading text and no spinner until the node lookup
        // finishes.
        updateVisibilities(true, false, false, false);
        status.setText(R.string.loading);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        isRunning = false;

        ExitRequest exitRequest = new ExitRequest(0);
        // The client is disconnected only once the send result arrives. The activity then finishes
        // unless it is already finishing, so pausing ends the session.
        Wearable.MessageApi.sendMessage(apiClient, node, "exit", ParcelableUtil.marshall(exitRequest)).setResultCallback(
                new ResultCallback<MessageApi.SendMessageResult>() {
                    @Override
                    public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                        Log.d(TAG, "onPause, onResult");
                        apiClient.disconnect();

                        if (!isFinishing()) {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");

        Wearable.MessageApi.addListener(apiClient, this);

        Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                // With no connected node, the status shows a phone connectivity error and
                // isRunning stays false, so later messages are ignored.
                if (result.getNodes().isEmpty()) {
                    updateVisibilities(true, false, false, false);
                    status.setText(R.string.error_phone_connectivity);
                } else {
                    // Only the first listed node is used, and it becomes the target of every later
                    // send.
                    node = result.getNodes().get(0).getId();
                    Log.d(TAG, "onConnected: " + node);
                    isRunning = true;

                    // Example: launched with connection id 7, this calls connect(7) directly. With
                    // the default -1 it asks the phone for its connections and waits for a
                    // connections reply.
                    if (extraConnectionId > 0) {
                        connect(extraConnectionId);
                    } else {
                        ConnectionsRequest connectionsRequest = new ConnectionsRequest();
                        byte[] marshall = ParcelableUtil.marshall(connectionsRequest);
                        Wearable.MessageApi.sendMessage(apiClient, node, "connections", marshall);
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended");
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        if (isRunning) {
            final String path = messageEvent.getPath();
            final byte[] data = messageEvent.getData();

            // Message callbacks are handed to the UI thread because handle changes views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handle(path, data);
                }
            });
        }
    }

    /**
     * Dispatches on the message path. update carries an encoded image, connections a marshalled
     * ConnectionsResponse and connectionStatus a marshalled ConnectionStatus. Other paths are
     * ignored.
     */
    private void handle(String path, byte[] data) {
        Log.d(TAG, "onMessageReceived: " + path);

        if ("update".equals(path)) {
            updateVisibilities(false, false, false, true);

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            imageView.setImageBitmap(bitmap);
        } else if ("connections".equals(path)) {
            updateVisibilities(false, false, true, false);

            ConnectionsResponse connectionsResponse = ParcelableUtil.unmarshall(data, ConnectionsResponse.CREATOR);

            // An empty list shows an error and a single entry is connected to without asking. Two
            // or more fill the list view, whose clicks then come to onClick.
            if (connectionsResponse.connections.isEmpty()) {
                updateVisibilities(true, false, false, false);
                status.setText(R.string.error_no_connection);
            } else if (connectionsResponse.connections.size() == 1) {
                connect(connectionsResponse.connections.get(0)._id);
            } else {
                connectionListAdapter = new ConnectionListAdapter(this, connectionsResponse.connections);
                connectionListView.setAdapter(connectionListAdapter);
            }
        } else if ("connectionStatus".equals(path)) {
            ConnectionStatus connectionStatus = ParcelableUtil.unmarshall(data, ConnectionStatus.CREATOR);
            status.setText(connectionStatus.message);
            // The spinner shows only while state is 0; any other state shows the message alone.
            updateVisibilities(true, connectionStatus.state == 0, false, false);
            Log.d(TAG, "Status: " + connectionStatus.message);
        }
    }

    /**
     * Shows the spinner with the connecting text, then sends the connection id and the screen
     * width and height to the node as a ConnectRequest. The image appears once update messages
     * arrive.
     */
    private void connect(long id) {
        updateVisibilities(true, true, false, false);
        status.setText(getString(R.string.connecting, ""));

        ConnectRequest connectRequest = new ConnectRequest(id, screenSize.x, screenSize.y);
        byte[] marshall = ParcelableUtil.marshall(connectRequest);
        Wearable.MessageApi.sendMessage(apiClient, node, "connect", marshall);
    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // The adapter set in handle maps the clicked position back to its Connection.
        Connection connection = connectionListAdapter.getItem(viewHolder.getPosition());
        Log.d(TAG, "onClick: " + connection.name);

        connect(connection._id);
    }

    @Override
    public void onTopEmptyRegionClick() {
        Log.d(TAG, "onTopEmptyRegionClick");
        finish();
    }

    /**
     * Each flag controls one view. The progress view becomes GONE rather than INVISIBLE so it
     * takes no space, while the other views keep their layout space when hidden.
     */
    private void updateVisibilities(boolean showStatus, boolean showProgress, boolean showList, boolean showPreview) {
        statusContainer.setVisibility(showStatus ? View.VISIBLE : View.INVISIBLE);
        statusProgress.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        imageView.setVisibility(showPreview ? View.VISIBLE : View.INVISIBLE);
        connectionListView.setVisibility(showList ? View.VISIBLE : View.INVISIBLE);
    }
}
