/*
 * Runs the online search flow end to end under Robolectric. search() writes three WAV files to a
 * temporary folder and serves them from a local search server. It then routes the app's HTTP
 * through that server as a proxy, types a query into SplashActivity and builds the MusicPlay
 * screen that SplashActivity starts. Each test then works on that screen's result list. after()
 * tears down TestHost, stops any server still held in the field and clears the proxy properties,
 * so later tests connect directly.
 */
package musicplayer.colors.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import host.SearchServerStandIn;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import zensatix.mp3player.R;

@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private SearchServerStandIn server;

    @After public void after() {
        TestHost.tearDown();
        if (server != null) {
            server.stop();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Two of the three file names contain "alpha" in some case, so "ALPHA" and "alpha" both settle
     * at two rows. Waiting on that count lets callers read rows without racing the request. The
     * last wav() argument is the length the tests read back: 2 becomes "00:02" and 2000 ms.
     */
    private MusicPlay search(String query) throws Exception {
        File dir = tmp.newFolder("online");
        TestHost.wav(new File(dir, "Alpha Band - First Light.wav"), 3);
        TestHost.wav(new File(dir, "Blue Trio - Night Walk.wav"), 5);
        TestHost.wav(new File(dir, "alpha beta.wav"), 2);
        TestHost.setUp(null);
        server = SearchServerStandIn.start(dir, 0);
        // Java's HTTP stack sends plain http requests through the host and port in these
        // properties, so the app's search requests reach the local server whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.edt_search)).setText(query);
        splash.findViewById(R.id.btn_search).performClick();
        // MusicPlay is built from the intent that SplashActivity started, so it receives whatever
        // the search button put into that intent.
        MusicPlay m = Robolectric.buildActivity(MusicPlay.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView list = m.findViewById(R.id.listViewMusic);
        TestHost.waitFor(() -> list.getCount() == 2);
        return m;
    }

    /** A query from SplashActivity lists the matching files; a tap plays one and the small bar opens the player. */
    @Test public void searchFromSplashPlaysAResultAndOpensThePlayer() throws Exception {
        MusicPlay m = search("ALPHA");
        ListView list = m.findViewById(R.id.listViewMusic);
        // getView builds the row straight from the adapter, so its texts can be read without
        // laying out the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("alpha beta", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:02", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        row.performClick();
        // Playback follows the tap only after queued work runs, so the test polls until a player
        // exists and reports playing.
        TestHost.waitFor(() -> MusicDataMng.getInstance().getPlayer() != null && MusicDataMng.getInstance().getPlayer().isPlaying());
        assertEquals("alpha beta", MusicDataMng.getInstance().getCurrentTrackObject().getTitle());
        assertEquals(2000, MusicDataMng.getInstance().getPlayer().getDuration());
        // The queue holds both search results, not just the tapped row.
        assertEquals(2, MusicDataMng.getInstance().getListPlayingTrackObjects().size());
        View bar = m.findViewById(R.id.layout_child_listen);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        Intent player = shadowOf(m).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
    }

    /** A query with no match empties the list, a stopped server shows the error toast, back goes to SplashActivity. */
    @Test public void noMatchEmptiesTheListAndAStoppedServerShowsItsToast() throws Exception {
        MusicPlay m = search("alpha");
        ListView list = m.findViewById(R.id.listViewMusic);
        SearchView searchView = m.findViewById(R.id.fragment_address_search);
        searchView.setQuery("zzz", true);
        // The wait also requires the loading view to be gone, so the next step begins only after
        // the "zzz" search has finished, not merely once the list is empty.
        TestHost.waitFor(() -> list.getCount() == 0 && m.findViewById(R.id.loading).getVisibility() == View.GONE);
        server.stop();
        // Clearing the field keeps after() from stopping the server a second time.
        server = null;
        searchView.setQuery("alpha", true);
        // With the server stopped the request fails, so the test waits for any toast before
        // checking that the spinner and the list were cleared.
        TestHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, m.findViewById(R.id.loading).getVisibility());
        assertEquals(0, list.getCount());
        // Back must both start SplashActivity and finish this screen.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SplashActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }
}
