package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Host stand-in, not part of the app: the device's media store, which Robolectric lacks.
 * Register it with {@code Robolectric.setupContentProvider(MediaStoreStandIn.class, "media")} and
 * fill it with {@link #addFolder(File)}. It answers the audio query, and the delete, update and file
 * reads of one song (content://media/external/audio/media/N) that the app makes.
 */
public class MediaStoreStandIn extends ContentProvider {

    private final ArrayList<ContentValues> mRows = new ArrayList<ContentValues>();
    private final HashMap<String, Long> mAlbumIds = new HashMap<String, Long>();
    private long mNextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Adds one row for every audio file under the folder (recursively) that javax.sound can read.
     * "Artist - Title.wav" gives artist and title (no " - ": artist "&lt;unknown&gt;"), the folder
     * gives the album.
     */
    public synchronized void addFolder(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(file);
                continue;
            }
            String name = file.getName();
            if (!name.matches("(?i).+\\.(wav|aiff?|au)")) {
                continue;
            }
            AudioFileFormat format;
            try {
                format = AudioSystem.getAudioFileFormat(file);
            } catch (Exception e) {
                continue;
            }
            String base = name.substring(0, name.lastIndexOf('.'));
            int dash = base.indexOf(" - ");
            String album = dir.getName();
            if (!mAlbumIds.containsKey(album)) {
                mAlbumIds.put(album, (long) mAlbumIds.size() + 1);
            }
            ContentValues row = new ContentValues();
            row.put("_id", mNextId++);
            row.put("title", dash < 0 ? base : base.substring(dash + 3));
            row.put("artist", dash < 0 ? "<unknown>" : base.substring(0, dash));
            row.put("album", album);
            row.put("album_id", mAlbumIds.get(album));
            row.put("_data", file.getAbsolutePath());
            row.put("duration", (long) (format.getFrameLength() / format.getFormat().getFrameRate() * 1000));
            row.put("date_added", file.lastModified() / 1000);
            row.put("is_music", 1);
            row.put("is_ringtone", 0);
            row.put("is_notification", 0);
            mRows.add(row);
        }
    }

    /** All songs (every row is music) with the asked columns, sorted by title when a sort is asked. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>(mRows);
        if (sortOrder != null) {
            Collections.sort(rows, new Comparator<ContentValues>() {
                @Override
                public int compare(ContentValues a, ContentValues b) {
                    return a.getAsString("title").compareToIgnoreCase(b.getAsString("title"));
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** The row of a song uri content://media/external/audio/media/N, or null. */
    private synchronized ContentValues findRow(Uri uri) {
        if (uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/")) {
            long id = ContentUris.parseId(uri);
            for (ContentValues row : mRows) {
                if (row.getAsLong("_id") == id) {
                    return row;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return mRows.remove(findRow(uri)) ? 1 : 0;
    }

    /** Stores the values (is_ringtone, is_notification) in the song's row. */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = findRow(uri);
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    /** The song's audio file; any other uri (album art) has no file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = findRow(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString("_data")), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }
}
