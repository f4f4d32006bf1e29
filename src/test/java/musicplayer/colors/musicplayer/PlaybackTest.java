/*
 * Checks local playback end to end under Robolectric against a four-song library that TestHost
 * builds in a temporary folder before each test. Most tests use tapSong(), which opens
 * MainActivity, taps a row and builds the MusicPlayerActivity it starts. They then inspect the
 * MediaPlayer held by MusicDataMng through its shadow, along with the views of both screens. Time
 * moves only through TestHost.play(), and queued work runs through TestHost.pump(), so state is
 * asserted after those calls. The assertions fix the row order as First Light, Morning Song, Night
 * Walk, Second Wind.
 */
package musicplayer.colors.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.media.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import musicplayer.colors.musicplayer.dataMng.*;
import musicplayer.colors.musicplayer.setting.SettingManager;
import zensatix.mp3player.R;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Replaced on each tapSong() call, so mini-player checks read the most recently built
     * MainActivity.
     */
    private MainActivity main;
    /**
     * Holds the MediaPlayer created while PlayLocalActivity runs. That player is not reachable
     * through MusicDataMng, whose player is null once PlayLocalActivity has opened.
     */
    private MediaPlayer local;

    @Before public void before() throws Exception { TestHost.setUp(TestHost.library(tmp.getRoot())); }

    @After public void after() { TestHost.tearDown(); }

    /**
     * Waiting for four rows keeps the tap from landing on a list that is still loading. The player
     * screen is built from the intent MainActivity started and pumped once, so its first update
     * has run before the caller reads it.
     */
    private MusicPlayerActivity tapSong(int row) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.list_tracks);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.getAdapter().getView(row, null, list).findViewById(R.id.layout_root).performClick();
        MusicPlayerActivity screen = Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestHost.pump();
        return screen;
    }

    private static MediaPlayer player() {
        return MusicDataMng.getInstance().getPlayer();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // Returns the drawable resource the background was created from, so a test can tell the
        // play icon from the pause icon.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Sends a down and an up 10 ms apart at the given share of the width, with y fixed at 1, then
     * pumps so the resulting seek has run. For example, 0.5 on a 5000 ms song targets about 2500
     * ms.
     */
    private static void touch(View v, float fraction) {
        float x = v.getWidth() * fraction;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1, 0));
        TestHost.pump();
    }

    private static AudioManager audio() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /** A tapped song plays with focus, is recorded as recent, shows in the mini player and player screen. */
    @Test public void aTappedSongPlays() throws Exception {
        MusicPlayerActivity screen = tapSong(2);
        assertEquals(State.STARTED, shadowOf(player()).getState());
        // AUDIOFOCUS_GAIN is the lasting kind of focus request, not a transient one.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, shadowOf(audio()).getLastAudioFocusRequest().durationHint);
        assertEquals("Night Walk", TotalDataManager.getInstance().getListRecentPlayTrackObjects().get(0).getTitle());
        assertEquals("Night Walk", text(main, R.id.tv_small_song));
        assertEquals("Night Walk", text(screen, R.id.tv_current_song));
        TestHost.play(Duration.ofMillis(2100));
        // On a 0 to 100 scale, 40 equals 2000 of the 5000 ms that the half-width seek test implies
        // for Night Walk; 2100 ms would give 42.
        assertEquals(40, ((SeekBar) main.findViewById(R.id.small_seekBar)).getProgress());
        assertEquals("00:02", text(screen, R.id.tv_current_time));
        main.findViewById(R.id.layout_child_listen).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** At a fresh start the mini player's play button plays the song it shows; play/pause then pauses and resumes; both players show the state. */
    @Test public void playButtonPausesAndResumes() throws Exception {
        // Reading the library before MainActivity exists gives the mini player a song to show
        // before any tap.
        TotalDataManager.getInstance().readLibraryTrack(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String shown = text(main, R.id.tv_small_song);
        main.findViewById(R.id.btn_small_play).performClick();
        TestHost.pump();
        assertEquals(State.STARTED, shadowOf(player()).getState());
        assertEquals(shown, MusicDataMng.getInstance().getCurrentTrackObject().getTitle());
        assertEquals(R.drawable.ic_pause_white_36dp, icon(main, R.id.btn_small_play));
        // tapSong() builds a new MainActivity and stores it in main, so the later icon checks read
        // that instance.
        MusicPlayerActivity screen = tapSong(2);
        screen.findViewById(R.id.btn_play).performClick();
        TestHost.pump();
        // Two seconds pass while paused. A position still under 100 ms shows the clock did not run
        // on.
        TestHost.play(Duration.ofSeconds(2));
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        assertTrue(player().getCurrentPosition() < 100);
        assertEquals(R.drawable.ic_play_arrow_white_36dp, icon(screen, R.id.btn_play));
        // Pausing from the player screen must also switch the mini player's icon.
        assertEquals(R.drawable.ic_play_arrow_white_36dp, icon(main, R.id.btn_small_play));
        main.findViewById(R.id.btn_small_play).performClick();
        TestHost.pump();
        assertEquals(State.STARTED, shadowOf(player()).getState());
    }

    /** Next and previous step through the queue, wrapping past its end; a tap in the queue plays that song. */
    @Test public void nextAndPreviousStepThroughTheQueue() throws Exception {
        // Shuffle is off so that next and previous follow row order. From Night Walk, next gives
        // Second Wind, next again wraps to First Light, and previous returns to Second Wind.
        SettingManager.setShuffle(RuntimeEnvironment.getApplication(), false);
        MusicPlayerActivity screen = tapSong(2);
        screen.findViewById(R.id.btn_next).performClick();
        TestHost.pump();
        assertEquals("Second Wind", text(screen, R.id.tv_current_song));
        // This time next is pressed on the mini player, which drives the same queue as the player
        // screen.
        main.findViewById(R.id.btn_small_next).performClick();
        TestHost.pump();
        assertEquals("First Light", text(main, R.id.tv_small_song));
        screen.findViewById(R.id.btn_prev).performClick();
        TestHost.pump();
        assertEquals("Second Wind", text(screen, R.id.tv_current_song));
        ListView queue = screen.findViewById(R.id.list_song);
        // Queue row 1 is Morning Song, the same order as the library.
        queue.getAdapter().getView(1, null, queue).findViewById(R.id.layout_root).performClick();
        TestHost.pump();
        assertEquals("Morning Song", text(screen, R.id.tv_current_song));
    }

    /** The slider moves the song to the touched share of its length. */
    @Test public void theSliderSeeks() throws Exception {
        MusicPlayerActivity screen = tapSong(2);
        touch(screen.findViewById(R.id.seekBar1), 0.5f);
        assertEquals(2500, player().getCurrentPosition(), 100);
    }

    /** Shuffle turns on and off, shows it in colour, and next then picks at random. */
    @Test public void shuffleToggles() throws Exception {
        MusicPlayerActivity screen = tapSong(0);
        ImageView shuffle = screen.findViewById(R.id.cb_shuffle);
        // A colour filter on the icon marks shuffle as on, so shuffle starts on in this setup.
        assertNotNull(shuffle.getDrawable().getColorFilter());
        shuffle.performClick();
        TestHost.pump();
        assertFalse(SettingManager.getShuffle(screen));
        assertNull(shuffle.getDrawable().getColorFilter());
        shuffle.performClick();
        TestHost.pump();
        assertNotNull(shuffle.getDrawable().getColorFilter());
        boolean isRandom = false;
        // Next runs twelve times, because one step could match (index + 1) % 4 by chance. A single
        // step off that sequence proves a random pick.
        for (int i = 0; i < 12; i++) {
            int index = MusicDataMng.getInstance().getCurrentIndex();
            screen.findViewById(R.id.btn_next).performClick();
            TestHost.pump();
            isRandom |= MusicDataMng.getInstance().getCurrentIndex() != (index + 1) % 4;
        }
        assertTrue(isRandom);
    }

    /** With repeat on an ended song plays again; with it off the next one follows. */
    @Test public void repeatReplaysTheSong() throws Exception {
        SettingManager.setShuffle(RuntimeEnvironment.getApplication(), false);
        MusicPlayerActivity screen = tapSong(1);
        ImageView repeat = screen.findViewById(R.id.cb_repeat);
        repeat.performClick();
        TestHost.pump();
        assertNotNull(repeat.getDrawable().getColorFilter());
        // The first player is kept so the test can show that the replay uses a new MediaPlayer
        // instance.
        MediaPlayer first = player();
        // 2500 ms runs past the end of Morning Song, so the end-of-song path decides what plays
        // next while repeat is on.
        TestHost.play(Duration.ofMillis(2500));
        assertNotSame(first, player());
        assertEquals("Morning Song", text(screen, R.id.tv_current_song));
        repeat.performClick();
        // With repeat off, the end of Morning Song moves on to Night Walk.
        TestHost.play(Duration.ofMillis(2000));
        assertNull(repeat.getDrawable().getColorFilter());
        assertEquals("Night Walk", text(screen, R.id.tv_current_song));
    }

    /** A file opened from another app stops the song: player released, focus given up. */
    @Test public void stopEndsTheSong() throws Exception {
        tapSong(2);
        // Opening a file through PlayLocalActivity is the step that stops the library song here.
        Robolectric.buildActivity(PlayLocalActivity.class, view("Other/My Tune.wav", "audio/wav")).setup();
        TestHost.pump();
        assertNull(player());
        // A recorded abandoned-focus listener shows that focus was given up.
        assertNotNull(shadowOf(audio()).getLastAbandonedAudioFocusListener());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, icon(main, R.id.btn_small_play));
    }

    private Intent view(String name, String type) throws Exception {
        // Writes a three-second WAV at the given path under the temporary root and wraps it as a
        // file URI with the given MIME type. The screen later shows only the last path segment,
        // "My Tune.wav".
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(TestHost.wav(new File(tmp.getRoot(), name), 3)), type);
    }

    /** Another app's audio file plays with its name and times, pauses and seeks; a non-audio one or none closes. */
    @Test public void aFileFromAnotherAppPlays() throws Exception {
        // The listener keeps every MediaPlayer Robolectric creates, so local ends up holding the
        // last one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> local = player);
        PlayLocalActivity screen = Robolectric.buildActivity(PlayLocalActivity.class, view("Other/My Tune.wav", "audio/wav")).setup().get();
        // After 1100 ms of play, the current time reads 00:01 against the file's 00:03.
        TestHost.play(Duration.ofMillis(1100));
        assertEquals("My Tune.wav", text(screen, R.id.tv_songs));
        assertEquals("00:03", text(screen, R.id.tv_duration));
        assertEquals("00:01", text(screen, R.id.tv_current_time));
        screen.findViewById(R.id.btn_play).performClick();
        assertEquals(State.PAUSED, shadowOf(local).getState());
        touch(screen.findViewById(R.id.seekBar1), 0.5f);
        // Half the slider's width on the three-second file targets 1500 ms, checked within 100.
        assertEquals(1500, local.getCurrentPosition(), 100);
        // A text/plain intent and an intent with no data both make the activity finish straight
        // away.
        assertTrue(Robolectric.buildActivity(PlayLocalActivity.class, view("a.txt", "text/plain")).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(PlayLocalActivity.class, new Intent(screen, PlayLocalActivity.class)).setup().get().isFinishing());
    }

    /** A song that cannot be read shows an error, stops and hides the spinner. */
    @Test public void anUnreadableSongShowsAnError() throws Exception {
        // The Night Walk file is removed before the tap, so the player cannot read it.
        new File(tmp.getRoot(), "Jazz/Blue Trio - Night Walk.wav").delete();
        MusicPlayerActivity screen = tapSong(2);
        assertEquals(screen.getString(R.string.info_play_song_error), ShadowToast.getTextOfLatestToast());
        assertNull(player());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
    }

    /** Losing focus pauses the song and regaining it resumes; a duckable loss lowers the volume. */
    @Test public void audioFocusPausesAndResumes() throws Exception {
        tapSong(2);
        // The listener from the last focus request is called directly to stand for other apps
        // taking and returning focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio()).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(State.STARTED, shadowOf(player()).getState());
        // A duckable loss keeps the song playing at a volume of 0.1 instead of pausing it.
        assertEquals(0.1f, shadowOf(player()).getLeftVolume(), 0.01f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // The pause after a transient loss is checked only after pumping.
        TestHost.pump();
        assertEquals(State.PAUSED, shadowOf(player()).getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(State.STARTED, shadowOf(player()).getState());
    }
}
