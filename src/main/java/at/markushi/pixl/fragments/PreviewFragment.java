/*
 * Streams live images for one saved connection and shows them full screen. onCreate loads the
 * Connection whose id came from newInstance. onStart opens a fresh PhotoshopConnectionHelper sized
 * to the screen, with this fragment as ImageListener, and onStop disconnects it. Each listener
 * callback only posts a runnable to a main-looper handler, so the view work runs on the UI thread
 * whatever thread calls in. onResume and onPause switch the window into and out of its preview
 * look.
 */
package at.markushi.pixl.fragments;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.connection.ConnectionProxy;
import at.markushi.pixl.connection.ImageListener;
import at.markushi.pixl.photoshop.PhotoshopConnectionHelper;
import at.markushi.pixl.database.DatabaseHelper;
import at.markushi.pixl.fragments.base.BaseFragment;
import at.markushi.pixl.lib.PixlUtil;
import at.markushi.pixl.lib.data.Connection;
import at.markushi.pixl.ui.PreviewView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class PreviewFragment extends BaseFragment implements ImageListener {

    @InjectView(R.id.status_container)
    public View statusContainer;

    @InjectView(R.id.status)
    public TextView statusTextView;

    @InjectView(R.id.preview)
    public PreviewView previewView;

    @InjectView(R.id.progress_bar)
    public ProgressBar progressBar;

    Connection connection;

    private Handler handler;
    private ConnectionProxy streamClient;
    private View rootView;

    public static PreviewFragment newInstance(final long id) {
        PreviewFragment fragment = new PreviewFragment();

        Bundle args = new Bundle();
        args.putLong("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preview, container, false);

        ButterKnife.inject(this, rootView);

        // Starts with the status shown and the progress bar hidden until a callback changes them.
        progressBar.setVisibility(View.GONE);
        statusContainer.setVisibility(View.VISIBLE);

        // Scaling follows the settings_scale_images preference, off by default, and is read once
        // per view creation.
        boolean scalingEnabled = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.settings_scale_images), false);
        previewView.setScalingEnabled(scalingEnabled);

        return rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Drops every pending post, so no queued runnable reaches this fragment's views after
        // detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler exists from onAttach on, and the callbacks below use it without a null
        // check.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onImageReceived(byte[] image, final int offset) {
        // The byte array and offset go to PreviewImageRunnable unchanged.
        handler.post(new PreviewImageRunnable(this, image, offset));
    }

    @Override
    public final void onConnecting(int attempt) {
        handler.post(new PreviewConnectingRunnable(this, attempt));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id becomes -1, which is passed to the lookup as it is.
        long connectionId = getArguments().getLong("id", -1L);
        connection = DatabaseHelper.getCupboard(getActivity()).get(Connection.class, connectionId);
    }

    @Override
    public final void onError(int errorCode) {
        // The raw error code is handed to ConnectionErrorStatus on the main thread.
        handler.post(new ConnectionErrorStatus(this, errorCode));
    }

    @Override
    public final void onStart() {
        super.onStart();

        Point size = PixlUtil.getScreenSize(getActivity(), null);
        // A new client each time, sized to the screen. connection must already be loaded by onCreate.
        streamClient = new PhotoshopConnectionHelper(getActivity(), size.x, size.y);
        // Hostname and password come from the Connection loaded in onCreate.
        streamClient.connect(connection.hostname, connection.password, this, 0L);
    }

    @Override
    public final void onConnectionFailed() {
        handler.post(new PreviewFailedRunnable(this));
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Nulled so the next onStart builds a fresh client; a repeated call does nothing.
        if (streamClient != null) {
            streamClient.disconnect();
            streamClient = null;
        }
    }

    @Override
    public final void onDocumentChanged() {}

    @Override
    public final void onConnected() {
        handler.post(new PreviewConnectedRunnable(this));
    }

    @Override
    public final void onNoDocument() {
        handler.post(new PreviewNoImageRunnable(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Black window, keep-screen-on only when the setting is on, and a hidden action bar. onPause
        // reverses all three.
        getActivity().getWindow().setBackgroundDrawableResource(android.R.color.black);

        boolean keepOn = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(getString(R.string.settings_keep_screen_on), false);
        if (keepOn) {
            getActivity().getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // onPause shows the action bar again.
        getActivity().getActionBar().hide();
    }

    @Override
    public final void onPause() {
        super.onPause();
        Activity activity = getActivity();
        // reset window
        activity.getWindow().setBackgroundDrawableResource(R.color.window_background);
        // Cleared unconditionally; clearing a flag that onResume never set has no effect.
        activity.getWindow().clearFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity.getActionBar().show();
    }

    @Override
    public final String getTitle() {
        return "Preview";
    }

}
