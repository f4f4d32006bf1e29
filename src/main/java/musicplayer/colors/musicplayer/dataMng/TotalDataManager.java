/*
 * Loads and caches the app's music data behind one lazily created instance. The library comes from
 * a single media store query. The artist, album and folder lists are grouped from it, and the
 * grouping methods read the library first when it is still null. The recent lists and the
 * playlists pass through toJson and writeFile when saved, and through readFile and fromJson when
 * read, and each change rewrites its whole file. Getters return the live cached lists, so callers
 * see later changes and get null before the matching read.
 */
package musicplayer.colors.musicplayer.dataMng;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Scanner;

import musicplayer.colors.musicplayer.object.AlbumObject;
import musicplayer.colors.musicplayer.object.ArtistObject;
import musicplayer.colors.musicplayer.object.FolderObject;
import musicplayer.colors.musicplayer.object.PlaylistObject;
import musicplayer.colors.musicplayer.object.TrackObject;
import musicplayer.colors.theme.colorview.ColorGenerator;
import musicplayer.colors.theme.utils.DBLog;

/**
 * The app's data: the media store library with its artist, album and folder groups, the two
 * recent lists and the playlists. Every list is null until read. Recent lists and playlists are
 * kept as JSON files in the app's private storage. Methods are synchronized: DBTask threads and
 * the UI thread both call them.
 */
public class TotalDataManager {
    private static final String TAG = TotalDataManager.class.getSimpleName();
    /**
     * Names of files in the app's private files directory, opened with openFileInput and
     * openFileOutput.
     */
    private static final String FILE_RECENT_ADD = "recent_add.json";
    private static final String FILE_RECENT_PLAY = "recent_play.json";
    private static final String FILE_PLAYLISTS = "playlists.json";
    /**
     * Cap on each recent list; addRecent trims every entry past the fiftieth.
     */
    private static final int MAX_RECENT = 50;

    private static TotalDataManager instance;
    /**
     * The source for grouping and search; null until readLibraryTrack runs, and again after
     * onDestroy.
     */
    private ArrayList<TrackObject> mListLibraryTrackObjects;
    private ArrayList<ArtistObject> mListArtistObjects;
    private ArrayList<AlbumObject> mListAlbumObjects;
    private ArrayList<FolderObject> mListFolderObjects;
    /**
     * Both recent lists are null until their read, or until the first add triggers that read.
     */
    private ArrayList<TrackObject> mListRecentAddTrackObjects;
    private ArrayList<TrackObject> mListRecentPlayTrackObjects;
    /**
     * Null until readPlaylistObjects; each playlist method reads it first when needed, so
     * savePlaylists always has a list to write.
     */
    private ArrayList<PlaylistObject> mListPlaylistObjects;

    /**
     * Synchronized, so two threads calling at first use cannot create two instances.
     */
    public static synchronized TotalDataManager getInstance() {
        if (instance == null) {
            instance = new TotalDataManager();
        }
        return instance;
    }

    private TotalDataManager() {
    }

    /**
     * Reads the music of the media store, sorted by title. Each track's artwork is its album art
     * URI. No media store answer gives an empty library.
     */
    public synchronized void readLibraryTrack(Context mContext) {
        ArrayList<TrackObject> mListTrackObjects = new ArrayList<TrackObject>();
        // The columns below are read by position: 0 id, 1 title, 2 artist, 3 album, 4 album id, 5
        // file path, 6 duration. Reordering the projection changes what each getter reads. Only
        // rows flagged as music are kept, sorted by title.
        Cursor mCursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
        if (mCursor != null) {
            // The album art base; appending a track's album id gives its artwork URI, so tracks of
            // one album share one URI.
            Uri mAlbumArtUri = Uri.parse("content://media/external/audio/albumart");
            while (mCursor.moveToNext()) {
                TrackObject mTrackObject = new TrackObject(mCursor.getLong(0), mCursor.getString(1),
                        mCursor.getString(2), mCursor.getString(3), mCursor.getString(5), mCursor.getLong(6));
                mTrackObject.setURI(ContentUris.withAppendedId(mAlbumArtUri, mCursor.getLong(4)));
                // Built here so the adapters have a fallback picture straight away.
                mTrackObject.createTextDrawable(ColorGenerator.DEFAULT);
                mListTrackObjects.add(mTrackObject);
            }
            mCursor.close();
        }
        // Assigned only after the loop, so the field switches from the old list to the finished
        // new one in one step.
        mListLibraryTrackObjects = mListTrackObjects;
    }

    public synchronized ArrayList<TrackObject> getListLibraryTrackObjects() {
        return mListLibraryTrackObjects;
    }

    /**
     * Library tracks whose title or artist holds the keyword, ignoring case. Reads nothing: an
     * unread library gives an empty list.
     */
    public synchronized ArrayList<TrackObject> searchTrackObjects(String keyword) {
        ArrayList<TrackObject> mListResults = new ArrayList<TrackObject>();
        if (mListLibraryTrackObjects != null) {
            // Lowered once here, and each title and artist is lowered in contains; an empty
            // keyword matches every track whose title or artist is not null.
            String mKey = keyword.toLowerCase(Locale.US);
            for (TrackObject mTrackObject : mListLibraryTrackObjects) {
                if (contains(mTrackObject.getTitle(), mKey) || contains(mTrackObject.getArtist(), mKey)) {
                    mListResults.add(mTrackObject);
                }
            }
        }
        return mListResults;
    }

    private static boolean contains(String text, String key) {
        // A null title or artist never matches.
        return text != null && text.toLowerCase(Locale.US).contains(key);
    }

    /**
     * Groups the library (read first when needed) by artist name and by album name, in the
     * library's order; fills both the artist and the album list.
     */
    public synchronized void readAllArtistObjects(Context mContext) {
        if (mListLibraryTrackObjects == null) {
            readLibraryTrack(mContext);
        }
        // LinkedHashMap keeps first-seen order, and the library is sorted by title, so groups
        // follow the order of their first title. Each group's id is the map size plus one when it
        // is created: the first gets 1, the next 2.
        LinkedHashMap<String, ArtistObject> mArtists = new LinkedHashMap<String, ArtistObject>();
        LinkedHashMap<String, AlbumObject> mAlbums = new LinkedHashMap<String, AlbumObject>();
        for (TrackObject mTrackObject : mListLibraryTrackObjects) {
            // Keyed on the artist string alone; a null artist is a valid key too, so all tracks
            // without one form one group.
            ArtistObject mArtistObject = mArtists.get(mTrackObject.getArtist());
            if (mArtistObject == null) {
                mArtistObject = new ArtistObject(mArtists.size() + 1, mTrackObject.getArtist());
                mArtistObject.createTextDrawable(ColorGenerator.DEFAULT);
                mArtists.put(mTrackObject.getArtist(), mArtistObject);
            }
            mArtistObject.addTrackObject(mTrackObject);
            // Albums are keyed by name only, so two albums with the same title under different
            // artists fall into one group.
            AlbumObject mAlbumObject = mAlbums.get(mTrackObject.getAlbum());
            if (mAlbumObject == null) {
                mAlbumObject = new AlbumObject(mAlbums.size() + 1, mTrackObject.getAlbum());
                mAlbums.put(mTrackObject.getAlbum(), mAlbumObject);
            }
            mAlbumObject.addTrackObject(mTrackObject);
        }
        mListArtistObjects = new ArrayList<ArtistObject>(mArtists.values());
        mListAlbumObjects = new ArrayList<AlbumObject>(mAlbums.values());
    }

    public synchronized ArrayList<ArtistObject> getListArtistObjects() {
        return mListArtistObjects;
    }

    public synchronized ArrayList<AlbumObject> getListAlbumObjects() {
        return mListAlbumObjects;
    }

    /**
     * Groups the library (read first when needed) by the folder holding each file; a folder is
     * named after its directory.
     */
    public synchronized void filterListFolders(Context mContext) {
        if (mListLibraryTrackObjects == null) {
            readLibraryTrack(mContext);
        }
        LinkedHashMap<String, FolderObject> mFolders = new LinkedHashMap<String, FolderObject>();
        for (TrackObject mTrackObject : mListLibraryTrackObjects) {
            // The file's parent directory; for example, "/sdcard/Music/a.mp3" gives
            // "/sdcard/Music", which is shown as "Music".
            File mFolder = new File(mTrackObject.getPath()).getParentFile();
            // Keyed by the full directory path, so two directories with the same name stay
            // separate groups although they display the same name.
            FolderObject mFolderObject = mFolders.get(mFolder.getPath());
            if (mFolderObject == null) {
                mFolderObject = new FolderObject(mFolders.size() + 1, mFolder.getName());
                mFolders.put(mFolder.getPath(), mFolderObject);
            }
            mFolderObject.addTrackObject(mTrackObject);
        }
        mListFolderObjects = new ArrayList<FolderObject>(mFolders.values());
    }

    public synchronized ArrayList<FolderObject> getListFolderObjects() {
        return mListFolderObjects;
    }

    public synchronized void readAllRecentAdd(Context mContext) {
        // A missing or unreadable file gives an empty list, not null.
        mListRecentAddTrackObjects = fromJson(readFile(mContext, FILE_RECENT_ADD));
    }

    public synchronized ArrayList<TrackObject> getListRecentAddTrackObjects() {
        return mListRecentAddTrackObjects;
    }

    /**
     * A song the user picked to play: it goes to the front of the list, which is saved.
     */
    public synchronized void addRecentAddTrackObject(Context mContext, TrackObject mTrackObject) {
        if (mListRecentAddTrackObjects == null) {
            // Read first, so the new track joins what is on disk instead of replacing it.
            readAllRecentAdd(mContext);
        }
        addRecent(mContext, FILE_RECENT_ADD, mListRecentAddTrackObjects, mTrackObject);
    }

    public synchronized void readAllRecentPlay(Context mContext) {
        mListRecentPlayTrackObjects = fromJson(readFile(mContext, FILE_RECENT_PLAY));
    }

    public synchronized ArrayList<TrackObject> getListRecentPlayTrackObjects() {
        return mListRecentPlayTrackObjects;
    }

    /**
     * A song that started playing: it goes to the front of the list, which is saved.
     */
    public synchronized void addRecentPlayTrackObject(Context mContext, TrackObject mTrackObject) {
        if (mListRecentPlayTrackObjects == null) {
            readAllRecentPlay(mContext);
        }
        addRecent(mContext, FILE_RECENT_PLAY, mListRecentPlayTrackObjects, mTrackObject);
    }

    /**
     * Moves the track (matched by id) to the front, keeps the newest MAX_RECENT and saves.
     */
    private void addRecent(Context mContext, String fileName, ArrayList<TrackObject> mListTrackObjects,
                           TrackObject mTrackObject) {
        // Removes every entry with the same id, so a replayed song moves to the front rather than
        // appearing twice.
        for (Iterator<TrackObject> mIterator = mListTrackObjects.iterator(); mIterator.hasNext(); ) {
            if (mIterator.next().getId() == mTrackObject.getId()) {
                mIterator.remove();
            }
        }
        mListTrackObjects.add(0, mTrackObject);
        // For example, a full list of 50 plus the new front entry holds 51; index 50, the oldest,
        // is removed.
        while (mListTrackObjects.size() > MAX_RECENT) {
            mListTrackObjects.remove(MAX_RECENT);
        }
        // A failed save is only logged; the list in memory keeps the change, and the file is
        // rewritten on the next add.
        try {
            writeFile(mContext, fileName, toJson(mListTrackObjects));
        } catch (Exception e) {
            DBLog.d(TAG, "save " + fileName + " failed: " + e);
        }
    }

    public synchronized void readPlaylistObjects(Context mContext) {
        mListPlaylistObjects = new ArrayList<PlaylistObject>();
        JSONArray mArray = readFile(mContext, FILE_PLAYLISTS);
        for (int i = 0; i < mArray.length(); i++) {
            // Each entry is one object written by savePlaylists: its id, name and tracks array.
            JSONObject mObject = mArray.optJSONObject(i);
            PlaylistObject mPlaylistObject = new PlaylistObject(mObject.optLong("id"), mObject.optString("name"));
            // Tracks are rebuilt by fromJson, so they are new objects, not the library's own
            // instances.
            for (TrackObject mTrackObject : fromJson(mObject.optJSONArray("tracks"))) {
                mPlaylistObject.addTrackObject(mTrackObject);
            }
            mListPlaylistObjects.add(mPlaylistObject);
        }
    }

    public synchronized ArrayList<PlaylistObject> getListPlaylistObjects() {
        return mListPlaylistObjects;
    }

    /**
     * Appends a new empty playlist; its id is one more than the last playlist's.
     */
    public synchronized PlaylistObject addPlaylistObject(Context mContext, String name) {
        if (mListPlaylistObjects == null) {
            readPlaylistObjects(mContext);
        }
        int size = mListPlaylistObjects.size();
        PlaylistObject mPlaylistObject = new PlaylistObject(
                size > 0 ? mListPlaylistObjects.get(size - 1).getId() + 1 : 1, name);
        mListPlaylistObjects.add(mPlaylistObject);
        // Every playlist change rewrites the whole file.
        savePlaylists(mContext);
        return mPlaylistObject;
    }

    public synchronized void editPlaylistObject(Context mContext, PlaylistObject mPlaylistObject, String newName) {
        if (mListPlaylistObjects == null) {
            readPlaylistObjects(mContext);
        }
        // The passed object is renamed in place, then the whole list is saved.
        mPlaylistObject.setName(newName);
        savePlaylists(mContext);
    }

    public synchronized void removePlaylistObject(Context mContext, PlaylistObject mPlaylistObject) {
        if (mListPlaylistObjects == null) {
            readPlaylistObjects(mContext);
        }
        // The file is saved even when nothing was removed.
        mListPlaylistObjects.remove(mPlaylistObject);
        savePlaylists(mContext);
    }

    /**
     * Returns false, saving nothing, when the playlist already holds the track.
     */
    public synchronized boolean addTrackToPlaylist(Context mContext, TrackObject mTrackObject,
                                                   PlaylistObject mPlaylistObject) {
        if (mListPlaylistObjects == null) {
            readPlaylistObjects(mContext);
        }
        if (!mPlaylistObject.addTrackObject(mTrackObject)) {
            return false;
        }
        savePlaylists(mContext);
        return true;
    }

    /**
     * Takes the track (a deleted song) out of every playlist.
     */
    public synchronized void removeTrackToAllPlaylist(Context mContext, TrackObject mTrackObject) {
        if (mListPlaylistObjects == null) {
            readPlaylistObjects(mContext);
        }
        for (PlaylistObject mPlaylistObject : mListPlaylistObjects) {
            // Each playlist decides for itself how it matches the track; the file is rewritten
            // once afterwards, whether anything changed or not.
            mPlaylistObject.removeTrackObject(mTrackObject);
        }
        savePlaylists(mContext);
    }

    private void savePlaylists(Context mContext) {
        try {
            JSONArray mArray = new JSONArray();
            for (PlaylistObject mPlaylistObject : mListPlaylistObjects) {
                // Each playlist is stored as id, name and its tracks in the toJson form, which is
                // the layout readPlaylistObjects expects.
                mArray.put(new JSONObject().put("id", mPlaylistObject.getId()).put("name", mPlaylistObject.getName())
                        .put("tracks", toJson(mPlaylistObject.getListTrackObjects())));
            }
            writeFile(mContext, FILE_PLAYLISTS, mArray);
        } catch (Exception e) {
            DBLog.d(TAG, "save playlists failed: " + e);
        }
    }

    private static JSONArray toJson(ArrayList<TrackObject> mListTrackObjects) throws JSONException {
        JSONArray mArray = new JSONArray();
        for (TrackObject mTrackObject : mListTrackObjects) {
            Uri mUri = mTrackObject.getURI();
            // Writes every field fromJson reads back, including link (the stream URL set on online
            // tracks) and the artwork URI as a string. JSONObject.put with a null value removes
            // the key, so null fields are absent from the file.
            mArray.put(new JSONObject().put("id", mTrackObject.getId()).put("title", mTrackObject.getTitle())
                    .put("artist", mTrackObject.getArtist()).put("album", mTrackObject.getAlbum())
                    .put("path", mTrackObject.getPath()).put("link", mTrackObject.getLink())
                    .put("duration", mTrackObject.getDuration()).put("uri", mUri != null ? mUri.toString() : null));
        }
        return mArray;
    }

    /**
     * Rebuilds the tracks written by toJson; absent (null) fields stay null.
     */
    private static ArrayList<TrackObject> fromJson(JSONArray mArray) {
        ArrayList<TrackObject> mListTrackObjects = new ArrayList<TrackObject>();
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject mObject = mArray.optJSONObject(i);
            // optString with a null fallback keeps absent fields null instead of turning them into
            // empty strings; an absent id or duration becomes 0.
            TrackObject mTrackObject = new TrackObject(mObject.optLong("id"), mObject.optString("title", null),
                    mObject.optString("artist", null), mObject.optString("album", null),
                    mObject.optString("path", null), mObject.optLong("duration"));
            mTrackObject.setLink(mObject.optString("link", null));
            // toJson leaves the key out for a null URI, so only tracks that had a URI get one
            // back.
            if (mObject.has("uri")) {
                mTrackObject.setURI(Uri.parse(mObject.optString("uri")));
            }
            // The drawable is not stored, so it is built again on each load.
            mTrackObject.createTextDrawable(ColorGenerator.DEFAULT);
            mListTrackObjects.add(mTrackObject);
        }
        return mListTrackObjects;
    }

    private static void writeFile(Context mContext, String fileName, JSONArray mArray) throws Exception {
        // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
        FileOutputStream mOutput = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
        mOutput.write(mArray.toString().getBytes(StandardCharsets.UTF_8));
        mOutput.close();
    }

    /**
     * The JSON array saved under fileName, or an empty one when there is no readable file.
     */
    private static JSONArray readFile(Context mContext, String fileName) {
        try {
            // The "\\A" delimiter makes next() return the whole file at once; an empty file makes
            // next() throw, which also ends in the empty array.
            Scanner mScanner = new Scanner(mContext.openFileInput(fileName), "UTF-8").useDelimiter("\\A");
            String mText = mScanner.next();
            mScanner.close();
            return new JSONArray(mText);
        } catch (Exception e) {
            // Every failure ends here: a missing file, an empty one, or text that is not a JSON
            // array.
            return new JSONArray();
        }
    }

    /**
     * Drops every cached list, so each is read again when next needed.
     */
    public synchronized void onDestroy() {
        mListLibraryTrackObjects = null;
        mListArtistObjects = null;
        mListAlbumObjects = null;
        mListFolderObjects = null;
        mListRecentAddTrackObjects = null;
        mListRecentPlayTrackObjects = null;
        mListPlaylistObjects = null;
    }
}
