/*
 * Holds an id, a name and an ordered track list that starts empty. Add, remove and find all go
 * through findTrackObject's linear scan by track id, so each call costs time in proportion to the
 * list's length.
 */
package musicplayer.colors.musicplayer.object;

import java.util.ArrayList;

/**
 * A named group of tracks: an album, a folder or a playlist. Tracks are matched by getId(); a
 * track already present is not added again.
 */
public class GroupObject {
    private long id;
    private String name;
    private ArrayList<TrackObject> listTrackObjects = new ArrayList<TrackObject>();

    public GroupObject(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is the live list, not a copy, so whatever a caller changes in it changes the group.
     */
    public ArrayList<TrackObject> getListTrackObjects() {
        return listTrackObjects;
    }

    public boolean addTrackObject(TrackObject mTrackObject) {
        if (findTrackObject(mTrackObject.getId()) != null) {
            return false;
        }
        listTrackObjects.add(mTrackObject);
        return true;
    }

    /**
     * Removes the stored track with the same id, which may be a different object than the one
     * passed in; when none matches, remove(null) finds nothing and returns false.
     */
    public boolean removeTrackObject(TrackObject mTrackObject) {
        return listTrackObjects.remove(findTrackObject(mTrackObject.getId()));
    }

    /**
     * The first match wins; returns null when the id is absent or the list is empty.
     */
    public TrackObject findTrackObject(long trackId) {
        for (TrackObject mTrackObject : listTrackObjects) {
            if (mTrackObject.getId() == trackId) {
                return mTrackObject;
            }
        }
        return null;
    }
}
