/*
 * Passes id and name to GroupObject, which holds the album's tracks.
 */
package musicplayer.colors.musicplayer.object;

public class AlbumObject extends GroupObject {

    public AlbumObject(long id, String name) {
        super(id, name);
    }
}
