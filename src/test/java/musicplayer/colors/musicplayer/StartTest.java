/*
 * One Robolectric test of the launcher screen, run against a four-song library from TestHost. It
 * checks that the library button opens MainActivity while the launcher stays open. It also checks
 * that the search button does nothing on empty input, then opens MusicPlay with the trimmed words
 * and closes the launcher.
 */
package musicplayer.colors.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zensatix.mp3player.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A fresh folder for each test holds the WAV library.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Destroys the player service and the app's singletons so the next test starts clean.
        TestHost.tearDown();
    }

    /** The launcher screen opens the library with My Music and the online search with the typed words. */
    @Test
    public void launcherOpensLibraryAndOnlineSearch() throws Exception {
        TestHost.setUp(TestHost.library(tmp.getRoot()));
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the manifest proves SplashActivity is the launcher
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Opening the library must not finish the launcher, unlike a search.
        splash.findViewById(R.id.btn_library).performClick();
        Intent library = shadowOf(splash).getNextStartedActivity();
        assertFalse(splash.isFinishing());
        ListView list = Robolectric.buildActivity(MainActivity.class, library).setup().get().findViewById(R.id.list_tracks);
        // The library screen lists all four WAV songs once its loading finishes.
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        splash.findViewById(R.id.btn_search).performClick();
        // With the search box still empty, no activity is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ((EditText) splash.findViewById(R.id.edt_search)).setText(" night walk ");
        // The typed " night walk " reaches MusicPlay trimmed, in the "busca" extra.
        splash.findViewById(R.id.btn_search).performClick();
        Intent search = shadowOf(splash).getNextStartedActivity();
        assertEquals(MusicPlay.class.getName(), search.getComponent().getClassName());
        assertEquals("night walk", search.getStringExtra("busca"));
        assertTrue(splash.isFinishing());
    }
}
