package host;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Host stand-in, not part of the app: media information for Robolectric's MediaPlayer, which plays
 * nothing and needs a MediaInfo for each data source. Every source gets the real duration of its
 * audio, read with javax.sound from a file path, a file:// or content:// uri or an http:// URL.
 * A source that cannot be read makes the player report an error right after it starts.
 * Robolectric resets the provider after each test: install it in every test.
 */
public class MediaInfoStandIn {

    /** Gives every MediaPlayer data source its real duration, prepared without delay. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                try {
                    return new ShadowMediaPlayer.MediaInfo(readDuration(source), 0);
                } catch (Exception e) {
                    ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1, 0);
                    info.events.clear();
                    info.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                    return info;
                }
            }
        });
    }

    /** The duration in ms of the audio that the source names (DataSource keeps it as a private string). */
    private static int readDuration(DataSource source) throws Exception {
        Field field = DataSource.class.getDeclaredField("dataSource");
        field.setAccessible(true);
        String name = (String) field.get(source);
        InputStream in = name.startsWith("/") ? new FileInputStream(name)
                : name.startsWith("content:")
                ? RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(name))
                : new URL(name).openStream();
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new BufferedInputStream(in));
            return (int) (format.getFrameLength() / format.getFormat().getFrameRate() * 1000);
        } finally {
            in.close();
        }
    }
}
