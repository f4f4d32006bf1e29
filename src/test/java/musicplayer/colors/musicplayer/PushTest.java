/*
 * Robolectric tests for how the app handles a push broadcast, one test per kind of payload. setUp
 * starts a local HTTP server that serves an 8x8 PNG, and json() builds each payload so that its
 * image URL points at that server. push() then sends the payload as a
 * "com.parse.push.intent.RECEIVE" broadcast and returns the notifications that were posted. Each
 * test checks, by the "tipo" field, which notifications appear and which screens open. It also
 * checks what their content intents and views hold.
 */
package musicplayer.colors.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import zensatix.mp3player.R;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Every payload carries this link, and the tests compare content intents and started
     * activities against it.
     */
    private static final String LINK = "http://example.com/hits";
    private Application app;
    private NotificationManager nm;
    /**
     * The server is started before each test and stopped after it, so each test gets its own port.
     */
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The image is 8 pixels wide, so iconWidth() == 8 proves the notification used the
        // downloaded picture and not a bundled drawable.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the OS pick a free port, which getAddress().getPort() then reports.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only "/img.png" has a handler, so "/missing.png" gets the server's 404 and the app has
        // to fall back to its own image.
        server.createContext("/img.png", exchange -> {
            // The length sent must match the bytes written, otherwise the client waits for more
            // data or sees a truncated body.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    /** A push payload; an image path starting with "/" is served by the test's server. */
    private JSONObject json(String tipo, String pacote, String image) throws Exception {
        // An empty image string does not start with "/", so it stays empty and the payload has no
        // image URL.
        return new JSONObject().put("alert", "New songs").put("tipo", tipo).put("titulo", "Hits")
                .put("imagem", image.startsWith("/") ? base + image : image).put("mensagem", "Ten new songs")
                .put("link", LINK).put("btn", "Listen").put("pacote", pacote);
    }

    private List<Notification> push(String tipo, String pacote, String image) throws Exception {
        return push(json(tipo, pacote, image));
    }

    private List<Notification> push(JSONObject json) throws Exception {
        // Clears what earlier pushes posted, so the returned list holds only this push's
        // notifications.
        nm.cancelAll();
        // setPackage keeps the broadcast inside this app, so only its own receiver handles it.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", json.toString()));
        // Returns as soon as any notification is posted, or fails after TestHost's 5 s limit.
        TestHost.waitFor(() -> shadowOf(nm).size() > 0);
        return shadowOf(nm).getAllNotifications();
    }

    /**
     * Picks the first notification with the given title, or null. A missing title reads as "null"
     * through String.valueOf and matches nothing.
     */
    private static Notification titled(List<Notification> all, String title) {
        for (Notification n : all) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    private static int iconWidth(Notification n) {
        // Loads the large icon as a BitmapDrawable to read its pixel width. An icon of another
        // drawable kind would fail the cast.
        return ((BitmapDrawable) n.getLargeIcon().loadDrawable(RuntimeEnvironment.getApplication())).getBitmap().getWidth();
    }

    /** Type 0: Parse's own notification and the app's with the downloaded image, opening the library. */
    @Test
    public void plainPushShowsParseNotificationAndOneOpeningTheLibrary() throws Exception {
        // A package that is not installed keeps the app from skipping its own notification.
        List<Notification> all = push("0", "com.not.installed", "/img.png");
        assertEquals(2, all.size());
        // Parse's notification is titled with the app's name and shows the "alert" text. The app's
        // own notification uses "titulo" and "mensagem".
        Notification parse = titled(all, app.getString(R.string.app_name));
        assertEquals("New songs", String.valueOf(parse.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The Parse notification opens through Parse's OPEN action, not straight into an activity.
        assertEquals("com.parse.push.intent.OPEN", shadowOf(parse.contentIntent).getSavedIntent().getAction());
        Notification mine = titled(all, "Hits");
        assertEquals("Ten new songs", String.valueOf(mine.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(8, iconWidth(mine));
        assertEquals(MainActivity.class.getName(),
                shadowOf(mine.contentIntent).getSavedIntent().getComponent().getClassName());
        // The receiver kept the broadcast alive for the download; opening Parse's notification shows no new one.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(new Intent("com.parse.push.intent.RECEIVE")).get(0);
        // wentAsync shows the receiver called goAsync, which keeps the broadcast alive while the
        // image downloads on another thread.
        assertTrue(shadowOf(receiver).wentAsync());
        // The sleep between the two pumps gives background work 300 ms to post anything. The count
        // must still be 2 afterwards.
        parse.contentIntent.send();
        TestHost.pump();
        Thread.sleep(300);
        TestHost.pump();
        assertEquals(2, shadowOf(nm).size());
    }

    /** Type 2: a notification opening the link and the notice screen, whose button opens the link. */
    @Test
    public void noticePushOpensTheNoticeScreen() throws Exception {
        // Type 2 posts a notification that opens LINK directly and also starts the notice screen.
        Notification mine = titled(push("2", "com.not.installed", "/img.png"), "Hits");
        assertEquals(LINK, shadowOf(mine.contentIntent).getSavedIntent().getDataString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DailogeNotice.class.getName(), started.getComponent().getClassName());
        // The notice screen is built from the started intent, so it receives the payload's title,
        // message, image and button text.
        Activity notice = Robolectric.buildActivity(DailogeNotice.class, started).setup().get();
        assertEquals("Hits", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Ten new songs", ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());
        // The image loads in the background, so the test polls until the ImageView has a drawable.
        TestHost.waitFor(() -> ((ImageView) notice.findViewById(R.id.img_notice)).getDrawable() != null);
        TextView button = notice.findViewById(R.id.btn_action);
        assertEquals("Listen", button.getText().toString());
        // Tapping the button must start a view of LINK and finish the notice screen.
        button.performClick();
        assertEquals(LINK, shadowOf(notice).getNextStartedActivity().getDataString());
        assertTrue(notice.isFinishing());
    }

    /** Type 3 opens the link at once and type 4 the ad screen, both with only Parse's notification. */
    @Test
    public void linkAndAdPushesOpenAScreenAtOnce() throws Exception {
        // Type 3 posts no "Hits" notification and starts an ACTION_VIEW on the link instead.
        assertNull(titled(push("3", "com.not.installed", "/img.png"), "Hits"));
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(LINK, link.getDataString());
        // push() clears the earlier notifications first, so this check covers only the type-4
        // payload.
        assertNull(titled(push("4", "com.not.installed", "/img.png"), "Hits"));
        Intent ad = shadowOf(app).getNextStartedActivity();
        Activity adCore = Robolectric.buildActivity(adCore.class, ad).setup().get();
        FrameLayout content = adCore.findViewById(android.R.id.content);
        // The ad screen's content holds a ViewGroup whose first child is the AdView.
        assertTrue(((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof AdView);
    }

    /** Types 5 and 6: the big (cnotification) and interstitial (insnotification) notifications. */
    @Test
    public void bigAndInterstitialPushesUseTheirLayouts() throws Exception {
        Notification big = titled(push("5", "com.not.installed", "/img.png"), "Hits");
        // Type 5 sets the expanded view to the cnotification layout, with the message in
        // text_view.
        assertEquals(R.layout.cnotification, big.bigContentView.getLayoutId());
        // RemoteViews need a parent to inflate into. The same FrameLayout serves both
        // notifications.
        FrameLayout parent = new FrameLayout(app);
        TextView text = big.bigContentView.apply(app, parent).findViewById(R.id.text_view);
        assertEquals("Ten new songs", text.getText().toString());
        // Type 6 uses insnotification, which shows title, message, button text and the downloaded
        // icon, and opens LINK.
        Notification ins = titled(push("6", "com.not.installed", "/img.png"), "Hits");
        assertEquals(R.layout.insnotification, ins.bigContentView.getLayoutId());
        android.view.View view = ins.bigContentView.apply(app, parent);
        assertEquals("Hits", ((TextView) view.findViewById(R.id.Titulo)).getText().toString());
        assertEquals("Ten new songs", ((TextView) view.findViewById(R.id.Desc)).getText().toString());
        assertEquals("Listen", ((TextView) view.findViewById(R.id.btn)).getText().toString());
        assertTrue(((ImageView) view.findViewById(R.id.Icon)).getDrawable() != null);
        assertEquals(LINK, shadowOf(ins.contentIntent).getSavedIntent().getDataString());
    }

    /** A push with an empty image gets Parse's notification; one without a type is a plain one. */
    @Test
    public void pushesWithoutImageOrTypeStillNotify() throws Exception {
        // With an empty image, only Parse's notification is posted, carrying the "alert" text.
        List<Notification> all = push("0", "com.not.installed", "");
        assertEquals(1, all.size());
        assertEquals("New songs", String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
        JSONObject noType = json("0", "com.not.installed", "/img.png");
        // Without "tipo", the payload is handled like type 0 and opens MainActivity.
        noType.remove("tipo");
        Notification mine = titled(push(noType), "Hits");
        assertEquals(MainActivity.class.getName(),
                shadowOf(mine.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** An installed "pacote" skips the plain notification; an image that is not there gives notification1. */
    @Test
    public void installedPackageSkipsAndMissingImageFallsBack() throws Exception {
        // Using the app's own package as "pacote" (installed, of course) leaves only Parse's
        // notification. An empty "tipo" otherwise counts as a plain push.
        assertEquals(1, push("", app.getPackageName(), "/img.png").size());
        Notification mine = titled(push("", "com.not.installed", "/missing.png"), "Hits");
        // A failed download falls back to the bundled notification1 drawable, so the icon width
        // must equal that drawable's decoded width.
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.notification1).getWidth(), iconWidth(mine));
    }
}
