package musicplayer.colors.musicplayer.dataMng;

import android.media.MediaPlayer;

import java.util.ArrayList;

import musicplayer.colors.musicplayer.object.TrackObject;

/**
 * The play queue, its current index and the player service's MediaPlayer. Tracks are matched by
 * getId().
 */
public class MusicDataMng {
    private static MusicDataMng instance;
    private ArrayList<TrackObject> listPlayingTrackObjects;
    private int currentIndex = -1;
    private MediaPlayer player;

    public static MusicDataMng getInstance() {
        if (instance == null) {
            instance = new MusicDataMng();
        }
        return instance;
    }

    private MusicDataMng() {
    }

    public ArrayList<TrackObject> getListPlayingTrackObjects() {
        return listPlayingTrackObjects;
    }

    /**
     * The current track stays current when the new queue holds it; otherwise there is none.
     */
    public void setListPlayingTrackObjects(ArrayList<TrackObject> listPlayingTrackObjects) {
        TrackObject mCurrentTrackObject = getCurrentTrackObject();
        this.listPlayingTrackObjects = listPlayingTrackObjects;
        this.currentIndex = indexOf(mCurrentTrackObject);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Used by the player to step through the queue; an index outside it gives no current track.
     */
    public void setCurrentIndex(int currentIndex) {
        boolean isInQueue = listPlayingTrackObjects != null && currentIndex >= 0
                && currentIndex < listPlayingTrackObjects.size();
        this.currentIndex = isInQueue ? currentIndex : -1;
    }

    /**
     * Returns false, leaving the index as it was, when the track is not in the queue.
     */
    public boolean setCurrentIndex(TrackObject mTrackObject) {
        int index = indexOf(mTrackObject);
        if (index < 0) {
            return false;
        }
        currentIndex = index;
        return true;
    }

    public TrackObject getCurrentTrackObject() {
        if (listPlayingTrackObjects != null && currentIndex >= 0 && currentIndex < listPlayingTrackObjects.size()) {
            return listPlayingTrackObjects.get(currentIndex);
        }
        return null;
    }

    /**
     * Appends the track to the queue, creating the queue when there is none. Returns false when
     * it is already queued.
     */
    public boolean addToPlay(TrackObject mTrackObject) {
        if (listPlayingTrackObjects == null) {
            listPlayingTrackObjects = new ArrayList<TrackObject>();
        }
        if (indexOf(mTrackObject) >= 0) {
            return false;
        }
        listPlayingTrackObjects.add(mTrackObject);
        return true;
    }

    private int indexOf(TrackObject mTrackObject) {
        if (listPlayingTrackObjects != null && mTrackObject != null) {
            for (int i = 0; i < listPlayingTrackObjects.size(); i++) {
                if (listPlayingTrackObjects.get(i).getId() == mTrackObject.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    public void onDestroy() {
        listPlayingTrackObjects = null;
        currentIndex = -1;
        player = null;
    }
}
