/*
 * Robolectric tests that drive the music library screens from end to end. Each test prepares a
 * library, either a four-song fixture from TestHost.library or an empty folder, and builds the
 * activity. It then clicks rows, drawer entries, search and buttons, and checks lists, titles and
 * started intents. Background work is awaited with TestHost.waitFor, and UI work is flushed with
 * TestHost.pump. Search results are awaited by queueing a marker on DBListExcuteAction's single
 * thread, which runs only after everything queued before it.
 */
package musicplayer.colors.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.view.*;
import android.widget.*;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

import musicplayer.colors.musicplayer.dataMng.*;
import musicplayer.colors.musicplayer.fragment.FragmentAllMusic;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.colorview.TextDrawable;
import musicplayer.colors.theme.utils.DBListExcuteAction;
import zensatix.mp3player.R;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Each test gets a fresh folder for its library.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs after every test, including failed ones, to undo TestHost.setUp.
     */
    @After public void after() { TestHost.tearDown(); }

    private MainActivity start() throws Exception {
        TestHost.setUp(TestHost.library(tmp.getRoot()));
        return open(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static MainActivity open(MainActivity a) throws Exception {
        // The fixture has four songs, so the home list is ready once the adapter is set and holds
        // all four.
        TestHost.waitFor(() -> list(a).getAdapter() != null && list(a).getCount() == 4);
        return a;
    }

    private static ListView list(MainActivity a) {
        return a.findViewById(R.id.list_tracks);
    }

    /**
     * Drawer ids start at 1: id n clicks child n-1 of the menu layout, so 6 clicks the sixth row.
     */
    private static void drawer(MainActivity a, int id) throws Exception {
        ((LinearLayout) a.findViewById(R.id.layout_menu)).getChildAt(id - 1).findViewById(R.id.layout_root).performClick();
        TestHost.pump();
    }

    private static void back(MainActivity a) {
        // Sends a full press, down then up, since the activity may act on either event.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestHost.pump();
    }

    /**
     * Builds each row afresh with a null convertView and reads the given text view, so rows need
     * not be on screen.
     */
    private static List<String> texts(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText() + "");
        }
        return out;
    }

    private static void search(MainActivity a, String query, int count) throws Exception {
        a.searchView.setQuery(query, true);
        // The marker can only be set after the work queued before it has finished; pump then
        // delivers the results to the UI.
        AtomicBoolean done = new AtomicBoolean();
        DBListExcuteAction.getInstance().queueAction(() -> done.set(true));
        TestHost.waitFor(done::get);
        TestHost.pump();
        assertEquals(count, list(a).getCount());
    }

    /** "My Music" on the splash screen opens the home list: each song with title, artist, letter. */
    @Test public void homeListFromSplash() throws Exception {
        TestHost.setUp(TestHost.library(tmp.getRoot()));
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        s.findViewById(R.id.btn_library).performClick();
        // Builds the main activity from the intent the splash button started, so the test follows
        // the real navigation.
        MainActivity a = open(Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup().get());
        ListView list = list(a);
        // The four fixture songs in title order, with each song's artist at the same index.
        assertEquals(List.of("First Light", "Morning Song", "Night Walk", "Second Wind"), texts(list, R.id.tv_song));
        assertEquals(List.of("Alpha Band", "Blue Trio", "Blue Trio", "Alpha Band"), texts(list, R.id.tv_artist));
        ImageView img = list.getAdapter().getView(0, null, list).findViewById(R.id.img_track);
        // The row's image ends up as a TextDrawable, the letter circle.
        TestHost.waitFor(() -> img.getDrawable() instanceof TextDrawable);
        // A row recycled while its image loads, for a song whose image failed, keeps that song's letter.
        TrackObject first = (TrackObject) list.getAdapter().getItem(0), third = (TrackObject) list.getAdapter().getItem(2);
        third.setIsLoadImgFail(false);
        // Pausing the loader keeps the third song's load pending while its view is recycled for
        // the first song.
        ImageLoader.getInstance().pause();
        View row = list.getAdapter().getView(2, null, list);
        list.getAdapter().getView(0, row, list);
        ImageLoader.getInstance().resume();
        ImageView loaded = list.getAdapter().getView(2, null, list).findViewById(R.id.img_track);
        // A fresh row for the third song gets its letter drawable, which shows that the delayed
        // load has completed.
        TestHost.waitFor(() -> loaded.getDrawable() == third.getTextDrawable());
        // Extra time and a pump let any late result for the recycled row arrive before the check.
        Thread.sleep(200);
        TestHost.pump();
        // The recycled row must still show the first song's letter, not the third song's.
        assertSame(first.getTextDrawable(), ((ImageView) row.findViewById(R.id.img_track)).getDrawable());
    }

    /** Drawer: the picked row takes the accent colour, back returns home, row 8 opens the equalizer. */
    @Test public void drawerSelectsAndBackReturnsHome() throws Exception {
        MainActivity a = start();
        LinearLayout menu = a.findViewById(R.id.layout_menu);
        // The drawer holds nine rows, so the ids passed to drawer run from 1 to 9.
        assertEquals(9, menu.getChildCount());
        drawer(a, 6);
        TextView row = menu.getChildAt(5).findViewById(R.id.tv_name_setting);
        // The picked row's text takes the accent colour, and the action bar uses the row's text as
        // its title.
        assertEquals(a.mAccentColor, row.getCurrentTextColor());
        assertEquals(row.getText() + "", a.getSupportActionBar().getTitle() + "");
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.fragment_home).isHidden());
        back(a);
        assertFalse(a.getSupportFragmentManager().findFragmentById(R.id.fragment_home).isHidden());
        assertEquals(a.getString(R.string.title_home), a.getSupportActionBar().getTitle() + "");
        // Back restores the row's normal text colour.
        assertEquals(a.mTextColor, row.getCurrentTextColor());
        // Row 8 starts EqualizerActivity instead of switching fragments.
        drawer(a, 8);
        assertEquals(EqualizerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Artists, albums, folders: the list, one entry's songs, back to the list. */
    @Test public void artistsAlbumsFoldersOpenOneEntry() throws Exception {
        MainActivity a = start();
        // Each entry gives the drawer row, the group list and the list of one group's songs.
        int[][] screens = {{2, R.id.list_artist, R.id.list_detail_artist}, {3, R.id.list_album, R.id.list_detail_album},
                {5, R.id.list_folder, R.id.list_detail_folder}};
        for (int[] s : screens) {
            drawer(a, s[0]);
            ListView groups = a.findViewById(s[1]);
            TestHost.waitFor(() -> groups.getAdapter() != null);
            // Albums and folders both list Rock then Jazz in the fixture; artists list the two
            // bands.
            assertEquals(s[0] == 2 ? List.of("Alpha Band", "Blue Trio") : List.of("Rock", "Jazz"), texts(groups, R.id.tv_name));
            // Opens the second group, whose songs are Morning Song and Night Walk on each screen.
            groups.getAdapter().getView(1, null, groups).performClick();
            ListView songs = a.findViewById(s[2]);
            assertEquals(List.of("Morning Song", "Night Walk"), texts(songs, R.id.tv_song));
            // The first back returns from the songs to the group list; the second returns home
            // before the next screen.
            back(a);
            assertEquals(View.VISIBLE, groups.getVisibility());
            assertEquals(View.GONE, songs.getVisibility());
            back(a);
        }
    }

    /** A picked and played song is in recently added and recently played after a restart. */
    @Test public void recentListsSurviveRestart() throws Exception {
        MainActivity a = start();
        ListView list = list(a);
        // Row 2 of the home list is Night Walk.
        list.getAdapter().getView(2, null, list).findViewById(R.id.layout_root).performClick();
        TestHost.waitFor(() -> TotalDataManager.getInstance().getListRecentPlayTrackObjects() != null);
        // Destroying both managers drops their in-memory lists, so the new activity has to load
        // the recent lists again.
        MusicDataMng.getInstance().onDestroy();
        TotalDataManager.getInstance().onDestroy();
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer rows 6 and 7 are the two recent lists, and each must hold only Night Walk.
        for (int id = 6; id <= 7; id++) {
            drawer(b, id);
            // The recent list lives in the first fragment of the activity's mListFragments.
            ListView recent = b.mListFragments.get(0).getView().findViewById(R.id.list_tracks);
            TestHost.waitFor(() -> recent.getAdapter() != null);
            assertEquals(List.of("Night Walk"), texts(recent, R.id.tv_song));
            back(b);
        }
    }

    /** Search filters the home list by title or artist; closing it restores the list. */
    @Test public void searchFiltersAndCloseRestores() throws Exception {
        MainActivity a = start();
        View open = a.searchView.findViewById(R.id.search_button);
        // The collapsed search view shows its open button.
        assertTrue(open.isShown());
        open.performClick();
        // Matching ignores case: BLUE matches the two Blue Trio songs by artist.
        search(a, "BLUE", 2);
        // "walk" matches Night Walk by its title.
        search(a, "walk", 1);
        FragmentAllMusic f = (FragmentAllMusic) a.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        AtomicBoolean done = new AtomicBoolean();
        // An empty keyword passed straight to the fragment yields no rows and shows the no-result
        // text.
        DBListExcuteAction.getInstance().queueAction(() -> { f.startGetData(""); done.set(true); });
        TestHost.waitFor(done::get);
        assertEquals(0, list(a).getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_result).getVisibility());
        back(a);
        // Together, the two back presses collapse the search view, which brings back all four
        // songs.
        back(a);
        assertTrue(a.searchView.isIconified());
        assertEquals(4, list(a).getCount());
    }

    /** Random plays from the list shown when there is no queue, then only from the queue. */
    @Test public void randomPlaysFromShownListThenQueue() throws Exception {
        MainActivity a = start();
        a.searchView.findViewById(R.id.search_button).performClick();
        // Filters the list to Night Walk only, so random can only pick that song.
        search(a, "walk", 1);
        a.findViewById(R.id.btn_random).performClick();
        TestHost.waitFor(() -> MusicDataMng.getInstance().getPlayer() != null);
        // With a query present, the first setIconified(true) only clears the text; the second
        // collapses the view.
        a.searchView.setIconified(true);
        a.searchView.setIconified(true);
        // A queue now exists, so random picks from it, and it holds only Night Walk even though
        // the full list is shown.
        a.findViewById(R.id.btn_random).performClick();
        TestHost.pump();
        assertEquals(1, MusicDataMng.getInstance().getListPlayingTrackObjects().size());
        assertEquals("Night Walk", MusicDataMng.getInstance().getCurrentTrackObject().getTitle());
        assertEquals("Night Walk", TotalDataManager.getInstance().getListRecentAddTrackObjects().get(0).getTitle());
    }

    /** An empty library shows the no-result text; random then plays nothing. */
    @Test public void emptyLibraryShowsNoResult() throws Exception {
        // An empty folder gives a library with no songs.
        TestHost.setUp(tmp.newFolder("empty"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> list(a).getAdapter() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_result).getVisibility());
        a.findViewById(R.id.btn_random).performClick();
        TestHost.pump();
        // With nothing to play, random creates no player.
        assertNull(MusicDataMng.getInstance().getPlayer());
    }

    /** About: email, website and facebook pages, rate; a second back press leaves. */
    @Test public void aboutDialogAndDoubleBackExit() throws Exception {
        MainActivity a = start();
        // Mail and rate start intents with no component and are checked by their action; Website
        // and Facebook open ShowUrlActivity and are checked by its title.
        String[] expected = {Intent.ACTION_SENDTO, "Website", "Facebook", Intent.ACTION_VIEW};
        for (int which = 0; which < 4; which++) {
            shadowOf(a).clickMenuItem(R.id.action_about_us);
            shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(which);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(expected[which], i.getComponent() == null ? i.getAction()
                    : String.valueOf(Robolectric.buildActivity(ShowUrlActivity.class, i).setup().get().getSupportActionBar().getTitle()));
        }
        back(a);
        // The first back only shows the press-again toast and keeps the activity open.
        assertEquals(a.getString(R.string.info_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    /** The rating prompt shows on launches 1 and 3 and stops once rated. */
    @Test public void ratingPromptOnLaunches() throws Exception {
        TestHost.setUp(TestHost.library(tmp.getRoot()));
        // shown[n] records whether a rating dialog was up after launch n+1.
        boolean[] shown = new boolean[4];
        for (int n = 0; n < 4; n++) {
            ShadowDialog.reset();
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            shown[n] = d != null && d.isShowing();
            // On the third launch the negative button rates the app, which opens the store page.
            if (n == 2) {
                d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                TestHost.pump();
                assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://details?id="));
            }
        }
        // Launches 1 and 3 prompt; launch 4 does not, because the app was rated on launch 3.
        assertArrayEquals(new boolean[]{true, false, true, false}, shown);
    }
}
