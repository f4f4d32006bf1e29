package musicplayer.colors.musicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import host.MediaInfoStandIn;
import host.MediaStoreStandIn;
import musicplayer.colors.musicplayer.dataMng.MusicDataMng;
import musicplayer.colors.musicplayer.dataMng.TotalDataManager;
import musicplayer.colors.musicplayer.playerservice.MusicService;

/**
 * The host's part for the tests: a media store filled from WAV files, media information for the
 * player, the player service run for every startService, and waiting for background work.
 */
public final class TestHost {
    public static MediaStoreStandIn store;
    private static ServiceController<MusicService> service;
    private static int startId;

    /** Songs by two artists in two folders: Rock has Alpha Band's two, Jazz has Blue Trio's two. */
    public static File library(File root) throws IOException {
        wav(new File(root, "Rock/Alpha Band - First Light.wav"), 3);
        wav(new File(root, "Rock/Alpha Band - Second Wind.wav"), 4);
        wav(new File(root, "Jazz/Blue Trio - Night Walk.wav"), 5);
        wav(new File(root, "Jazz/Blue Trio - Morning Song.wav"), 2);
        return root;
    }

    /** A silent 8 kHz mono WAV of the given length. */
    public static File wav(File file, int seconds) throws IOException {
        file.getParentFile().mkdirs();
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioInputStream in = new AudioInputStream(new java.io.ByteArrayInputStream(new byte[8000 * seconds]),
                format, 8000 * seconds);
        AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
        return file;
    }

    public static void setUp(File musicDir) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        if (musicDir != null) {
            store.addFolder(musicDir);
        }
        MediaInfoStandIn.install();
    }

    /** Runs the main looper's due work and hands every started service intent to the player service. */
    public static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(MusicService.class).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the clock run (the player's position, its completion, delayed posts). */
    public static void play(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        pump();
    }

    /** Pumps until the condition holds; background threads get up to 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            pump();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    public static void tearDown() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        MusicDataMng.getInstance().onDestroy();
        TotalDataManager.getInstance().onDestroy();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }
}
