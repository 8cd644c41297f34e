/*
 * Runs the watch side (PreviewActivity, WearService) and the phone side (WearPhoneService,
 * WearProxyService, HomeActivity) in one Robolectric process, with the test carrying every message
 * between them. A sent message is held in WearableLink until take() pulls it out by path. The test
 * then either passes it to the phone service's onMessageReceived or delivers it to the watch
 * through WearableLink.deliver. setUp and tearDown clear WearableLink, the sticky EventBus events
 * and the database, so each test starts with no nodes, no messages and no stored connections. A
 * test must call phone() before relayConnections, because that helper reads the controller that
 * phone() stores.
 */
package at.markushi.pixl.service;

import static at.markushi.pixl.TestSupport.await;
import static at.markushi.pixl.TestSupport.resetDatabase;
import static at.markushi.pixl.TestSupport.store;
import static at.markushi.pixl.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.wearable.view.WearableListView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.markushi.pixl.PreviewActivity;
import at.markushi.pixl.R;
import at.markushi.pixl.activities.HomeActivity;
import at.markushi.pixl.lib.ConnectRequest;
import at.markushi.pixl.lib.ConnectionStatus;
import at.markushi.pixl.lib.LaunchAndConnectRequest;
import at.markushi.pixl.lib.ParcelableUtil;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableLink;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import standin.PhotoshopServer;
import standin.StreamServer;

/**
 * The test plays the Play services link: it hands each kept message to the other side, watch
 * messages to WearPhoneService and phone messages to the PreviewActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

    /**
     * Gives each test a fresh directory for the image files the local servers send, and removes it
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Messages already pulled from WearableLink but not yet claimed by take(). They stay here
     * between calls, so a message on another path that arrived first is not lost.
     */
    private final List<MessageEvent> kept = new ArrayList<MessageEvent>();
    /**
     * Set by phone() and read by relayConnections and tearDown; a test that destroys the service
     * itself sets this back to null so tearDown does not destroy it twice.
     */
    private ServiceController<WearPhoneService> phone;
    private PhotoshopServer photoshop;

    @Before
    public void setUp() throws Exception {
        // WearableLink is used only through static methods, so what it holds would carry into the
        // next test without this reset here and again in tearDown.
        WearableLink.reset();
        // A ConnectionStatus left sticky by one test would otherwise be handed to the next test's
        // subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        resetDatabase();
    }

    @After
    public void tearDown() {
        WearableLink.reset();
        if (phone != null) phone.destroy();
        if (photoshop != null) photoshop.close();
    }

    private WearPhoneService phone() {
        // create() runs only onCreate; the service gets its work through direct onMessageReceived
        // calls from the tests.
        phone = Robolectric.buildService(WearPhoneService.class).create();
        return phone.get();
    }

    /** Waits for the next kept message on the path and takes it. */
    private MessageEvent take(final String path) throws Exception {
        // A one-element array, because the lambda can only write to an effectively final local.
        final MessageEvent[] found = new MessageEvent[1];
        // On each check, newly sent messages are moved into kept, and the first one on the path is
        // removed and reported as found. Messages on other paths stay for later calls.
        await(() -> {
            kept.addAll(WearableLink.takeSentMessages());
            for (MessageEvent event : kept) {
                if (event.getPath().equals(path)) {
                    found[0] = event;
                    // Removing inside the loop is allowed only because the method returns at once,
                    // before the iterator moves on; remove returns true because the event is in
                    // the list.
                    return kept.remove(event);
                }
            }
            return false;
        });
        return found[0];
    }

    /** Takes status messages up to the connection-established one. */
    private MessageEvent takeEstablished() throws Exception {
        MessageEvent status;
        // Status messages in any other state are taken and dropped, so the caller gets the first
        // established one, however many came before it.
        do {
            status = take("connectionStatus");
        } while (ParcelableUtil.<ConnectionStatus>unmarshall(status.getData(), ConnectionStatus.CREATOR).state
                != ConnectionStatus.STATE_CONNECTION_ESTABLISHED);
        return status;
    }

    /** The watch's request for the connections goes to the phone, its reply to the watch. */
    private void relayConnections() throws Exception {
        // Both messages use the path "connections". The phone sends its reply only inside this
        // onMessageReceived call, so the first take can only get the watch's request and the
        // second only the reply. phone() must have run before this.
        phone.get().onMessageReceived(take("connections"));
        WearableLink.deliver(take("connections"));
    }

    private static ActivityController<PreviewActivity> watch(Intent intent) {
        // setup() takes the activity through create, start and resume, so the watch makes its
        // first request before this returns.
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup();
    }

    private static void assertText(Activity activity, int id, String text) {
        assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w300dp-h280dp")
    public void watchListsTheConnectionsAndATapStartsTheProxyWithItsSize() throws Exception {
        store("Studio", "127.0.0.1", 1L);
        long laptop = store("Laptop", "127.0.0.1", 2L);
        WearableLink.setConnectedNodes("phone");
        phone();
        PreviewActivity watch = watch(null).get();
        relayConnections();

        WearableListView list = watch.findViewById(R.id.connection_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row per stored connection, in the order the watch's adapter built them; row 1 is
        // Laptop here.
        assertEquals(2, list.getChildCount());
        assertEquals("Laptop", ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(1).performClick();

        MessageEvent connect = take("connect");
        assertEquals("phone", connect.getNodeId());
        phone.get().onMessageReceived(connect);
        // The phone service does not run the proxy itself; it starts WearProxyService with the
        // tapped connection's id and the watch's size as extras.
        Intent proxy = shadowOf(app).getNextStartedService();
        assertEquals(WearProxyService.class.getName(), proxy.getComponent().getClassName());
        assertEquals(laptop, proxy.getLongExtra("connectionId", 0));
        assertEquals(300, proxy.getIntExtra("width", 0));
        assertEquals(280, proxy.getIntExtra("height", 0));
    }

    @Test
    public void watchShowsItsErrorsOrConnectsAtOnceToTheOnlyConnection() throws Exception {
        // setUp left no connected node and no phone service exists yet, so the watch reports that
        // it cannot reach the phone.
        assertText(watch(null).get(), R.id.status, app.getString(R.string.error_phone_connectivity));

        WearableLink.setConnectedNodes("phone");
        phone();
        PreviewActivity watch = watch(null).get();
        relayConnections();
        // The phone answered, but the database is empty, so the watch shows the no-connection
        // message instead of a list.
        assertText(watch, R.id.status, app.getString(R.string.error_no_connection));

        // Clears the first watch's leftover messages and nodes, so the node has to be set again
        // before the second watch.
        WearableLink.reset();
        WearableLink.setConnectedNodes("phone");
        long only = store("Studio", "127.0.0.1", 1L);
        // With exactly one stored connection the watch sends connect for it with no tap, which the
        // id check below confirms.
        watch(null);
        relayConnections();
        ConnectRequest request = ParcelableUtil.unmarshall(take("connect").getData(), ConnectRequest.CREATOR);
        assertEquals(only, request.id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void proxyStreamsTheDocumentToTheWatchUntilTheWatchExits() throws Exception {
        // The served document is 600 by 300 and the red checked later on the watch's pixel.
        photoshop = new PhotoshopServer("secret", writeImage(folder.newFile("doc.png"), 600, 300, 0xff0000));
        photoshop.start();
        store("Studio", "127.0.0.1", 1L);
        WearableLink.setConnectedNodes("phone");
        phone();
        ActivityController<PreviewActivity> watch = watch(null);
        relayConnections();
        phone.get().onMessageReceived(take("connect"));
        Intent intent = shadowOf(app).getNextStartedService();
        // Robolectric only records a started service, so the proxy is built from the very intent
        // the phone service started and is then run by hand.
        ServiceController<WearProxyService> proxy =
                Robolectric.buildService(WearProxyService.class, intent).create().startCommand(0, 1);

        // The proxy runs in the foreground, and the first action on its notification is Stop.
        Notification notification = shadowOf(proxy.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.stop), notification.actions[0].title.toString());

        // The proxy may send other status messages before it reports the connection as
        // established; takeEstablished drops them.
        WearableLink.deliver(takeEstablished());
        assertText(watch.get(), R.id.status, app.getString(R.string.connection_established));

        WearableLink.deliver(take("update"));
        ImageView image = watch.get().findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The frame arrives already scaled to the width the watch asked for in its connect
        // request.
        assertEquals(intent.getIntExtra("width", 0), shown.getWidth());
        int pixel = shown.getPixel(5, 5);
        // A range instead of an exact 0xff0000, so small colour changes from scaling and encoding
        // still pass.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);

        // Pausing the watch makes it send exit, and passing that message to the phone ends the
        // proxy.
        watch.pause();
        phone.get().onMessageReceived(take("exit"));
        // The proxy stops itself asynchronously, so the test waits for it.
        await(() -> shadowOf(proxy.get()).isStoppedBySelf());
        assertTrue(watch.get().isFinishing());
        proxy.destroy();
        // The phone service is destroyed here, not in tearDown, so the test can check that its
        // client disconnected. The field is then cleared to stop tearDown from destroying it
        // again.
        phone.destroy();
        assertFalse(phone.get().googleApiClient.isConnected());
        phone = null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void proxyReadsTheExampleConnectionFromTheStreamSource() throws Exception {
        StreamServer stream = new StreamServer(writeImage(folder.newFile("frame.png"), 400, 300, 0x336699), "127.0.0.2");
        stream.start();
        try {
            // This time the proxy on the phone is the sender, so the connected node is the watch.
            WearableLink.setConnectedNodes("watch");
            // The intent is built by hand, as the phone service would build it, asking for a 120
            // by 90 frame.
            Intent intent = new Intent().putExtra("connectionId", store("exampleuser", "127.0.0.2", 1L))
                    .putExtra("width", 120).putExtra("height", 90);
            ServiceController<WearProxyService> proxy =
                    Robolectric.buildService(WearProxyService.class, intent).create().startCommand(0, 1);
            // The stream reports its status before the watch's node is known; it reaches the watch
            // once the node is.
            Thread.sleep(1000);
            takeEstablished();
            byte[] frame = take("update").getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
            // 400 by 300 and 120 by 90 have the same 4:3 shape, so the decoded frame matches the
            // requested size exactly in both directions.
            assertEquals(120, bitmap.getWidth());
            assertEquals(90, bitmap.getHeight());

            // A second request replaces the first connection's client.
            GoogleApiClient first = proxy.get().googleApiClient;
            // A second start command with a new start id on the running service.
            proxy.startCommand(0, 2);
            assertFalse(first.isConnected());
            proxy.destroy();
        } finally {
            // Stops the stream server even when an assertion above fails.
            stream.close();
        }
    }

    @Test
    public void statusIsPostedStickyAndWhatNoOneKnowsIsDropped() throws Exception {
        byte[] failed = ParcelableUtil.marshall(new ConnectionStatus(ConnectionStatus.STATE_CONNECTION_FAILED, "failed"));
        // A status from the watch is posted as a sticky ConnectionStatus, so a subscriber that
        // registers later still gets the last one.
        phone().onMessageReceived(new MessageEvent("watch", "connectionStatus", failed));
        ConnectionStatus sticky = EventBus.getDefault().getStickyEvent(ConnectionStatus.class);
        assertEquals(ConnectionStatus.STATE_CONNECTION_FAILED, sticky.state);
        assertEquals("failed", sticky.message);

        byte[] connect = ParcelableUtil.marshall(new ConnectRequest(1L, 300, 280));
        // "connectNow" is not a path the phone handles, so nothing is started.
        phone.get().onMessageReceived(new MessageEvent("watch", "connectNow", connect));
        assertNull(shadowOf(app).getNextStartedService());

        // The database is empty after setUp, so id 99 matches no row; the proxy stops itself
        // before it ever goes into the foreground.
        WearProxyService proxy = Robolectric.buildService(WearProxyService.class,
                new Intent().putExtra("connectionId", 99L)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(proxy).isStoppedBySelf());
        assertNull(shadowOf(proxy).getLastForegroundNotification());
    }

    @Test
    public void launchAndConnectWakesTheWatchWhichConnectsWithoutListing() throws Exception {
        WearableLink.setConnectedNodes("phone");
        byte[] launch = ParcelableUtil.marshall(new LaunchAndConnectRequest(7L));
        // The watch-side service receives the phone's request and must hold a wake lock and open
        // PreviewActivity.
        Robolectric.buildService(WearService.class).create().get()
                .onMessageReceived(new MessageEvent("phone", "launchAndConnect", launch));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the connection id, so the watch skips the list and sends
        // connect straight away.
        watch(intent);
        // GoogleApiClient finishes connecting in a post to the main looper, so idling runs that
        // work and whatever the watch sends once connected.
        shadowOf(Looper.getMainLooper()).idle();
        List<MessageEvent> sent = WearableLink.takeSentMessages();
        // Exactly one message, which shows that no "connections" request went out first.
        assertEquals(1, sent.size());
        assertEquals("connect", sent.get(0).getPath());
        assertEquals(7L, ParcelableUtil.<ConnectRequest>unmarshall(sent.get(0).getData(), ConnectRequest.CREATOR).id);
    }

    @Test
    public void rowMenuLaunchesTheRowOnTheWatchWhileOneIsNear() throws Exception {
        long studio = store("Studio", "127.0.0.1", 1L);
        store("Laptop", "127.0.0.1", 2L);
        WearableLink.setConnectedNodes("watch");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the work the home screen posted at startup finish before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        MenuItem item = connectWear(home);
        // The item is enabled because a watch node is connected.
        assertTrue(item.isEnabled());
        // The popup is only recorded by Robolectric, so its click listener is called directly.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
        MessageEvent launch = take("launchAndConnect");
        assertEquals("watch", launch.getNodeId());
        assertEquals(studio,
                ParcelableUtil.<LaunchAndConnectRequest>unmarshall(launch.getData(), LaunchAndConnectRequest.CREATOR).id);

        // With no connected nodes, a freshly opened menu must show the item disabled.
        WearableLink.setConnectedNodes();
        assertFalse(connectWear(home).isEnabled());
    }

    /** Opens the menu of the second row (the older connection; the first row is the header). */
    private static MenuItem connectWear(HomeActivity home) {
        ListView list = home.findViewById(R.id.listview);
        // Builds a fresh row view for adapter position 2 and clicks its edit button, which opens
        // that row's popup menu.
        list.getAdapter().getView(2, null, list).findViewById(R.id.edit).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.connect_wear);
    }
}
