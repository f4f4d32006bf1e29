/*
 * Robolectric tests for the settings screen and the equalizer, each driven through the app's
 * drawer menu. PresetEqualizer replaces Robolectric's equalizer shadow with one that reports two
 * presets and a level range. It also keeps a static list of the equalizers not yet released, which
 * the tests read to see what the player currently uses. The equalizer tests first build a
 * four-song library in a temporary folder and start the first song. They then change settings,
 * reopen or restart screens, and skip to the next track to check that the choice persists and
 * reaches the new player.
 */
package musicplayer.colors.musicplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.setting.SettingManager;
import zensatix.mp3player.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.PresetEqualizer.class)
public class SettingsTest {
    /**
     * A fresh folder for each test holds the WAV files of the library.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Robolectric's equalizer with two presets and a level range, recording the unreleased ones. */
    @Implements(Equalizer.class)
    public static class PresetEqualizer extends ShadowEqualizer {
        /**
         * Static, so it outlives each test. before() empties it, and an entry stays until
         * native_release removes it.
         */
        static final List<PresetEqualizer> live = new ArrayList<>();
        /**
         * The Equalizer this shadow belongs to, so tests can read its enabled state, preset and
         * band levels.
         */
        @RealObject Equalizer real;

        public PresetEqualizer() {
            live.add(this);
        }

        @Override
        protected void native_release() {
            live.remove(this);
            super.native_release();
        }

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
            // duplicate() leaves the caller's buffer position alone. The first int of the key is
            // the parameter id, and for a preset name the int at offset 4 is the preset index.
            ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
            // Eight bytes fit both the two shorts of the range and a five-byte null-terminated
            // name.
            ByteBuffer v = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
            switch (k.getInt(0)) {
                // The range -1500 to 1500 is what makes one key step on a band land at -1350 in
                // the band test.
                case Equalizer.PARAM_LEVEL_RANGE: v.putShort((short) -1500).putShort((short) 1500); break;
                case Equalizer.PARAM_GET_NUM_OF_PRESETS: v.putShort((short) 2); break;
                // Preset 0 reads as "Flat" and any other index as "Rock", so position 1 in the
                // spinner is "Rock".
                case Equalizer.PARAM_GET_PRESET_NAME: v.put((k.getInt(4) == 0 ? "Flat\0" : "Rock\0").getBytes()); break;
                // Any other parameter, such as the band count, is answered by Robolectric's own
                // shadow.
                default: return super.getDefaultParameter(key);
            }
            // flip() sets the limit to the bytes written, so the reader sees only the shorts or
            // the name.
            v.flip();
            return Optional.of(v);
        }
    }

    @Before public void before() { PresetEqualizer.live.clear(); }

    @After public void after() { TestHost.tearDown(); }

    /**
     * Starts the first of the four songs and returns once the player reports it is playing. Tests
     * that need an active player begin here.
     */
    private MainActivity playing() throws Exception {
        TestHost.setUp(TestHost.library(tmp.getRoot()));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_tracks);
        TestHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_root).performClick();
        TestHost.waitFor(() -> MusicDataMng.getInstance().getPlayer() != null && MusicDataMng.getInstance().getPlayer().isPlaying());
        return a;
    }

    /**
     * The index is zero-based among layout_menu's children, so index 7 is drawer item 8 and index
     * 8 is item 9. Returns the intent of the screen the tap started.
     */
    private static Intent drawer(Activity a, int index) {
        ((LinearLayout) a.findViewById(R.id.layout_menu)).getChildAt(index).findViewById(R.id.layout_root).performClick();
        TestHost.pump();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Waits for a different MediaPlayer instance, since a track change creates a new player and
     * its equalizer must be set up again.
     */
    private static void next(MainActivity a) throws Exception {
        MediaPlayer old = MusicDataMng.getInstance().getPlayer();
        a.findViewById(R.id.btn_small_next).performClick();
        TestHost.waitFor(() -> MusicDataMng.getInstance().getPlayer() != old && MusicDataMng.getInstance().getPlayer().isPlaying());
    }

    private static void raiseBand1(EqualizerActivity e) {
        // Child 3 of layout_bands is band 1's SeekBar. One DPAD_RIGHT press is expected to lift it
        // from -1500 to -1350.
        SeekBar band = (SeekBar) ((LinearLayout) e.findViewById(R.id.layout_bands)).getChildAt(3);
        band.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    /**
     * Opens the colour grid for the given row, taps one cell, checks that only that cell shows the
     * check mark (cell 0 no longer does), and closes the dialog.
     */
    private static void pickColor(Activity s, int row, int cell) {
        s.findViewById(row).performClick();
        TestHost.pump();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        grid.getChildAt(cell).performClick();
        TestHost.pump();
        assertEquals(View.VISIBLE, grid.getChildAt(cell).findViewById(R.id.tv_check).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.tv_check).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Colours and the light theme picked in the settings (drawer item 9) show on the restarted MainActivity. */
    @Test public void colorsAndThemeFromSettingsShowOnTheNextScreen() throws Exception {
        // No music folder is added, because this test needs no songs.
        TestHost.setUp(null);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, drawer(a, 8)).setup().get();
        pickColor(s, R.id.btn_primary_color, 3);
        assertEquals(s.getResources().getIntArray(R.array.array_main_colors)[3], s.mPrimaryColor);
        pickColor(s, R.id.btn_second_color, 5);
        s.findViewById(R.id.btn_change_theme).performClick();
        TestHost.pump();
        // Item 1 of the theme list is the light theme, which the restarted MainActivity must show
        // as bg_light.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // Choosing a theme finishes the settings screen and starts MainActivity again. That intent
        // is used to build the new screen.
        Intent restart = shadowOf(s).getNextStartedActivity();
        assertTrue(s.isFinishing());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(s.getResources().getIntArray(R.array.array_main_colors)[3], m.mPrimaryColor);
        assertEquals(s.getResources().getIntArray(R.array.array_accent_colors)[5], m.mAccentColor);
        assertEquals(s.getResources().getColor(R.color.bg_light), m.mBgColor);
    }

    /** A preset picked in the equalizer (drawer item 8) applies at once, survives a restart and reaches the player. */
    @Test public void equalizerPresetSurvivesRestartAndReachesThePlayer() throws Exception {
        MainActivity a = playing();
        Intent open = drawer(a, 7);
        ActivityController<EqualizerActivity> c = Robolectric.buildActivity(EqualizerActivity.class, open).setup();
        c.get().findViewById(R.id.cb_equalizer).performClick();
        raiseBand1(c.get());
        ((Spinner) c.get().findViewById(R.id.sp_presets)).setSelection(1);
        TestHost.pump();
        assertEquals("", SettingManager.getEqualizerParams(a));
        // Exactly one live equalizer means the one on the playing track, switched on and at preset
        // 1.
        assertEquals(1, PresetEqualizer.live.size());
        assertTrue(PresetEqualizer.live.get(0).real.getEnabled());
        assertEquals(1, PresetEqualizer.live.get(0).real.getCurrentPreset());
        // Destroying and rebuilding the screen from the same intent shows the checkbox state and
        // preset come back from storage.
        c.pause().stop().destroy();
        c = Robolectric.buildActivity(EqualizerActivity.class, open).setup();
        assertTrue(((CheckBox) c.get().findViewById(R.id.cb_equalizer)).isChecked());
        assertEquals(1, ((Spinner) c.get().findViewById(R.id.sp_presets)).getSelectedItemPosition());
        c.pause().stop().destroy();
        next(a);
        // After the track change there is still one live equalizer, so the old player's equalizer
        // was released and the new one has the preset.
        assertEquals(1, PresetEqualizer.live.size());
        assertTrue(PresetEqualizer.live.get(0).real.getEnabled());
        assertEquals(1, PresetEqualizer.live.get(0).real.getCurrentPreset());
    }

    /** A band level moved by hand replaces the preset, reaches the player; switched off, the player uses none. */
    @Test public void bandLevelsReachThePlayerAndOffMeansNoEqualizer() throws Exception {
        MainActivity a = playing();
        Intent open = drawer(a, 7);
        ActivityController<EqualizerActivity> c = Robolectric.buildActivity(EqualizerActivity.class, open).setup();
        c.get().findViewById(R.id.cb_equalizer).performClick();
        raiseBand1(c.get());
        // The stored levels are comma-separated by band, and entry 1 holds band 1's -1350.
        assertEquals("-1350", SettingManager.getEqualizerParams(a).split(",")[1]);
        c.pause().stop().destroy();
        next(a);
        assertEquals(1, PresetEqualizer.live.size());
        assertEquals(-1350, PresetEqualizer.live.get(0).real.getBandLevel((short) 1));
        c = Robolectric.buildActivity(EqualizerActivity.class, open).setup();
        // A second tap switches the equalizer off. After the next track no equalizer stays
        // unreleased.
        c.get().findViewById(R.id.cb_equalizer).performClick();
        c.pause().stop().destroy();
        next(a);
        assertTrue(PresetEqualizer.live.isEmpty());
    }
}
