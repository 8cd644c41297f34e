/*
 * Receives an image shared from another app, starts a blurred preview from the intent and puts a
 * connection list in the container. Picking a connection hides the list, opens a send connection
 * and reports progress. Once connected, the shared image is decoded at reduced size and sent, and
 * the outcome is shown by runnables posted to the UI thread. Listener callbacks can arrive off the
 * UI thread, so every UI change after the first connecting status goes through runOnUiThread.
 * onDestroy disconnects the send connection whenever one was opened.
 */
package at.markushi.pixl.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.markushi.pixl.R;
import at.markushi.pixl.connection.ConnectionProxy;
import at.markushi.pixl.connection.ImageListener;
import at.markushi.pixl.fragments.ConnectionActions;
import at.markushi.pixl.fragments.ConnectionListFragment;
import at.markushi.pixl.lib.PixlUtil;
import at.markushi.pixl.lib.data.Connection;
import at.markushi.pixl.photoshop.PhotoshopConnectionHelper;
import at.markushi.pixl.util.NetworkUtils;

import java.io.InputStream;

/**
 * Target for images shared with the app: shows a blurred strip of the image, lets the user choose
 * a connection and sends the image there once connected.
 */
public final class ShareImageActivity extends FragmentActivity implements ConnectionActions, ImageListener {

    ImageView previewImage;
    View successView;
    View buttonContainer;
    TextView doneButton;
    ProgressBar progressBar;
    View statusContainer;
    TextView statusText;

    String connectionName;
    /**
     * True between onResume and onPause.
     */
    boolean active;
    ConnectionProxy sendClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        previewImage = (ImageView) findViewById(R.id.preview_image);
        successView = findViewById(R.id.success);
        buttonContainer = findViewById(R.id.button_container);
        doneButton = (TextView) findViewById(R.id.done);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusContainer = findViewById(R.id.status_container);
        statusText = (TextView) findViewById(R.id.status);

        // Runs on every create, recreation included, reading the image from the launching intent.
        new BlurPreviewTask(this).execute(getIntent());

        // Added only on a fresh start; after recreation the fragment manager restores the list
        // itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ConnectionListFragment.newInstance(getString(R.string.select_a_connection)))
                    .commit();
        }

        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        doneButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no connection was ever picked.
        if (sendClient != null) {
            sendClient.disconnect();
        }
    }

    /**
     * The chosen connection: the list gives way to the status while it connects.
     */
    @Override
    public void onConnectionSaved(Connection connection) {
        connectionName = connection.name;
        findViewById(R.id.container).setVisibility(View.GONE);
        // Run directly rather than posted, showing attempt 1 before the connection reports its own
        // attempts.
        new ShowConnectingRunnable(this, 1).run();

        // No thumbnails are wanted here, only the connection to send through.
        sendClient = new PhotoshopConnectionHelper(this, 0, 0);
        // Throttle interval 0; progress, the connected state and failures come back through the
        // ImageListener methods below.
        sendClient.connect(connection.hostname, connection.password, this, 0L);
    }

    @Override
    public void onConnectionsEmpty() {
    }

    @Override
    public void onConnecting(int attempt) {
        runOnUiThread(new ShowConnectingRunnable(this, attempt));
    }

    @Override
    public void onConnected() {
        // Decoding happens inside this callback, before anything is sent. A null bitmap, from an
        // unreadable stream or undecodable data, shows the prepare-failure state and sends
        // nothing.
        Bitmap bitmap = decodeSharedImage();
        if (bitmap == null) {
            runOnUiThread(new PrepareFailedRunnable(this));
        } else {
            sendClient.sendBitmap(bitmap);
            runOnUiThread(new ImageSentRunnable(this));
        }
    }

    @Override
    public void onConnectionFailed() {
        runOnUiThread(new ConnectionFailedRunnable(this));
    }

    @Override
    public void onError(int errorCode) {
        // Every error code leads to the same communication-error state here.
        runOnUiThread(new CommunicationErrorRunnable(this));
    }

    /**
     * Document and image events only concern previews, so they are ignored while sending.
     */
    @Override
    public void onNoDocument() {
    }

    @Override
    public void onImageReceived(byte[] data, int offset) {
    }

    @Override
    public void onDocumentChanged() {
    }

    /**
     * Decodes the intent's EXTRA_STREAM, sampled down by powers of two towards the screen size.
     * Returns null when it cannot be read.
     */
    private Bitmap decodeSharedImage() {
        try {
            Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            Point screenSize = PixlUtil.getScreenSize(this, null);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image bounds into options. The stream is opened a
            // second time for the real decode because the first read has consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            // Sample size comes from those bounds and the screen size. If it returns 4, for
            // example, a 4000 x 3000 image decodes to 1000 x 750.
            options.inSampleSize = NetworkUtils.calculateInSampleSize(options, screenSize.x, screenSize.y);
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, such as a missing EXTRA_STREAM or an unreadable URI, gives null, which
            // sends the caller down its failure path.
            return null;
        }
    }
}
