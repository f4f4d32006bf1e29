/*
 * Exercises the song and playlist menus of MainActivity under Robolectric against TestHost's
 * four-song library. A menu item is fired by inflating its menu resource into a throwaway
 * PopupMenu and passing the chosen item straight to the fragment's listener. Dialogs are answered
 * through ShadowAlertDialog, so no popup is ever shown. deleteSong() holds the DBListExcuteAction
 * queue, so a menu can be opened while a removal is still pending. Results are read back from the
 * adapters, MusicDataMng, a.mTotalMng, toasts and the media store.
 */
package musicplayer.colors.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.fragment.FragmentAllMusic;
import musicplayer.colors.musicplayer.fragment.FragmentPlaylist;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.utils.DBListExcuteAction;
import zensatix.mp3player.R;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<MainActivity> controller;
    private MainActivity a;
    /**
     * Reads the same player and queue that the activity changes, which the assertions on playing
     * state rely on.
     */
    private final MusicDataMng music = MusicDataMng.getInstance();

    @Before public void start() throws Exception {
        TestHost.setUp(TestHost.library(tmp.getRoot()));
        restart();
    }

    @After public void after() {
        TestHost.tearDown();
    }

    /**
     * Builds MainActivity and waits until the track list has an adapter, so rows and items can be
     * read. It also rebuilds the screen after the first one has been destroyed.
     */
    private void restart() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        TestHost.waitFor(() -> list().getAdapter() != null);
    }

    private ListView list() {
        return a.findViewById(R.id.list_tracks);
    }

    /**
     * The adapter items are TrackObject instances, so a row's item is the song behind it.
     */
    private TrackObject song(int row) {
        return (TrackObject) list().getAdapter().getItem(row);
    }

    private View row(ListView list, int row) {
        return list.getAdapter().getView(row, null, list);
    }

    /**
     * The PopupMenu only supplies an empty Menu to inflate into. The listener gets the item
     * directly, then the work it queues is pumped.
     */
    private void menu(PopupMenu.OnMenuItemClickListener owner, int menuRes, int id) {
        Menu menu = new PopupMenu(a, new View(a)).getMenu();
        a.getMenuInflater().inflate(menuRes, menu);
        owner.onMenuItemClick(menu.findItem(id));
        TestHost.pump();
    }

    /**
     * The row's menu button is pressed before the item fires, so the item acts on that row's song,
     * as each test's results show.
     */
    private void songMenu(int row, int id) {
        row(list(), row).findViewById(R.id.img_menu).performClick();
        menu((FragmentAllMusic) a.getSupportFragmentManager().findFragmentById(R.id.fragment_home), R.menu.popup_menu_songs, id);
    }

    /**
     * A null name leaves the dialog text alone, for confirmations that only need the positive
     * button. Otherwise the name is typed into the dialog's custom view first.
     */
    private static void ok(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name != null) {
            ((EditText) shadowOf(dialog).getView()).setText(name);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.pump();
    }

    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestHost.pump();
    }

    /** Confirms the delete, then opens another row's menu before the queued removal runs. */
    private void deleteSong(int row, int menuOpenedMeanwhile) throws Exception {
        // This action is queued before the delete and blocks on the latch, so the removal queued
        // by the confirmation cannot start until countDown().
        CountDownLatch held = new CountDownLatch(1);
        DBListExcuteAction.getInstance().queueAction(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        songMenu(row, R.id.action_delete_song);
        ok(null);
        // Another row's menu is opened while the removal is still held.
        row(list(), menuOpenedMeanwhile).findViewById(R.id.img_menu).performClick();
        held.countDown();
        AtomicBoolean done = new AtomicBoolean();
        // The marker is queued after the release, so once it has run, the actions queued before it
        // have run too if the queue keeps order. The pump then applies what the removal posted
        // back.
        DBListExcuteAction.getInstance().queueAction(() -> done.set(true));
        TestHost.waitFor(done::get);
        TestHost.pump();
    }

    private FragmentPlaylist openPlaylists() throws Exception {
        ((LinearLayout) a.findViewById(R.id.layout_menu)).getChildAt(3).findViewById(R.id.layout_root).performClick();
        TestHost.pump();
        FragmentPlaylist f = (FragmentPlaylist) a.getSupportFragmentManager().findFragmentByTag("TAG_PLAYLIST");
        TestHost.waitFor(() -> playlists(f).getAdapter() != null);
        return f;
    }

    private static ListView playlists(FragmentPlaylist f) {
        return f.getView().findViewById(R.id.list_playlist);
    }

    private String name(ListView list, int row) {
        return ((TextView) row(list, row).findViewById(R.id.tv_name)).getText().toString();
    }

    private static Uri uri(TrackObject song) {
        // Builds the media store content URI from the song's id, the form that the ringtone
        // defaults and the store delete are compared against.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId());
    }

    /** A new playlist is listed, opened, its song played, and back returns to the playlists. */
    @Test public void playlistIsMadeOpenedPlayedAndLeftWithBack() throws Exception {
        FragmentPlaylist f = openPlaylists();
        f.getView().findViewById(R.id.btn_add_playlist).performClick();
        ok("Road trip");
        assertEquals("Road trip", name(playlists(f), 0));
        // The song is added through the manager directly, so only opening and playing the playlist
        // go through the UI.
        a.mTotalMng.addTrackToPlaylist(a, song(2), a.mTotalMng.getListPlaylistObjects().get(0));
        row(playlists(f), 0).performClick();
        ListView songs = f.getView().findViewById(R.id.list_detail_playlist);
        row(songs, 0).findViewById(R.id.layout_root).performClick();
        TestHost.waitFor(() -> music.getPlayer() != null);
        assertEquals("Night Walk", music.getCurrentTrackObject().getTitle());
        // Inside a playlist, back returns to the playlist list and restores the screen title
        // instead of leaving.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, songs.getVisibility());
        assertEquals(View.VISIBLE, playlists(f).getVisibility());
        assertEquals(a.getString(R.string.title_playlist), a.getSupportActionBar().getTitle());
    }

    /** Rename and delete from a playlist's menu, and what is left is there after a restart. */
    @Test public void renamedAndDeletedPlaylistsStaySoAfterRestart() throws Exception {
        a.mTotalMng.addPlaylistObject(a, "One");
        a.mTotalMng.addPlaylistObject(a, "Two");
        FragmentPlaylist f = openPlaylists();
        row(playlists(f), 0).findViewById(R.id.btn_menu).performClick();
        menu(f, R.menu.popup_menu_playlist, R.id.action_rename_playlist);
        // The rename dialog opens filled with the playlist's current name.
        assertEquals("One", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        ok("Gym");
        row(playlists(f), 1).findViewById(R.id.btn_menu).performClick();
        menu(f, R.menu.popup_menu_playlist, R.id.action_delete_playlist);
        assertEquals(a.getString(R.string.info_delete_playlist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ok(null);
        assertEquals(1, playlists(f).getAdapter().getCount());

        // The activity is destroyed and TestHost torn down before the rebuild. The single "Gym"
        // entry read afterwards must therefore come from what outlived the first activity.
        controller.pause().stop().destroy();
        TestHost.tearDown();
        restart();
        ListView list = playlists(openPlaylists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gym", name(list, 0));
    }

    /** Add to play starts an empty queue with the song, and a song already queued says so. */
    @Test public void addToPlayQueuesOnceAndStartsAnEmptyQueue() throws Exception {
        // With nothing queued, adding Night Walk starts it playing at once.
        songMenu(2, R.id.action_add_to_play);
        assertEquals("Added Night Walk to the playing list", ShadowToast.getTextOfLatestToast());
        assertTrue(music.getPlayer().isPlaying());
        songMenu(3, R.id.action_add_to_play);
        // Night Walk is added again after Second Wind. It stays a single entry, the queue ends at
        // two songs and the current song is unchanged.
        songMenu(2, R.id.action_add_to_play);
        assertEquals("Night Walk is already in the playing list", ShadowToast.getTextOfLatestToast());
        assertEquals(2, music.getListPlayingTrackObjects().size());
        assertEquals("Night Walk", music.getCurrentTrackObject().getTitle());
    }

    /** Add to playlist makes a playlist from the pick dialog, adds a song once, and needs a name. */
    @Test public void addToPlaylistMakesOneAndAddsTheSongOnce() throws Exception {
        // With no playlists, item 0 of the pick dialog leads to the name dialog. Once Mix exists,
        // item 0 is Mix and item 1 leads to the name dialog, as the later picks show.
        songMenu(1, R.id.action_add_to_playlist);
        pick(0);
        ok("Mix");
        assertEquals("Added to Mix", ShadowToast.getTextOfLatestToast());
        songMenu(1, R.id.action_add_to_playlist);
        pick(0);
        assertEquals("This song is already in Mix", ShadowToast.getTextOfLatestToast());
        songMenu(1, R.id.action_add_to_playlist);
        pick(1);
        // A single space is refused as an empty name, which leaves one playlist holding one song.
        ok(" ");
        assertEquals(a.getString(R.string.info_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.mTotalMng.getListPlaylistObjects().size());
        assertEquals(1, a.mTotalMng.getListPlaylistObjects().get(0).getListTrackObjects().size());
    }

    /** Ringtone and notification sound each become the default of their kind. */
    @Test public void ringtoneAndNotificationBecomeTheDefaults() throws Exception {
        // Rows 2 and 3 are set as different kinds, so each default is checked against its own
        // song's URI.
        songMenu(2, R.id.action_set_ringtone);
        songMenu(3, R.id.action_set_notification);
        assertEquals(uri(song(2)), RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_RINGTONE));
        assertEquals(uri(song(3)), RingtoneManager.getActualDefaultRingtoneUri(a, RingtoneManager.TYPE_NOTIFICATION));
    }

    /** Delete takes the file, the store row, the playlist entry and the row, and stops its playing, though another menu opened meanwhile. */
    @Test public void deleteTakesTheSongEverywhereAndStopsItsPlaying() throws Exception {
        TrackObject night = song(2);
        // Night Walk is put into a playlist and into the play queue first, so the delete must
        // clear both.
        a.mTotalMng.addTrackToPlaylist(a, night, a.mTotalMng.addPlaylistObject(a, "Mix"));
        TrackObject first = song(0);
        songMenu(2, R.id.action_add_to_play);
        // Row 0's menu is opened while the removal of row 2 is held.
        deleteSong(2, 0);
        assertNull(music.getPlayer());
        assertEquals(3, list().getAdapter().getCount());
        // Row 0 is still the same song after the list shrinks to three.
        assertEquals(first, song(0));
        assertFalse(new File(night.getPath()).exists());
        // A second delete of the store row removes nothing, which shows the first delete already
        // took it.
        assertEquals(0, TestHost.store.delete(uri(night), null, null));
        assertTrue(a.mTotalMng.getListPlaylistObjects().get(0).getListTrackObjects().isEmpty());
    }

    /** Deleting a song that is not the one playing leaves the player playing. */
    @Test public void deletingAnotherSongKeepsPlaying() throws Exception {
        songMenu(2, R.id.action_add_to_play);
        // Row 0 is deleted while Night Walk plays, with Night Walk's own menu opened in the
        // meantime.
        deleteSong(0, 2);
        assertTrue(music.getPlayer().isPlaying());
    }

    /** Share offers the song's audio file to other apps. */
    @Test public void shareSendsTheAudioFile() throws Exception {
        songMenu(2, R.id.action_share);
        // Share starts a chooser, and the send intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(song(2).getPath())), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
