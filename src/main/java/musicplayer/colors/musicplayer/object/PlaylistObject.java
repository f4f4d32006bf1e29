/*
 * A playlist, built as a GroupObject from its id and name.
 */
package musicplayer.colors.musicplayer.object;

public class PlaylistObject extends GroupObject {

    public PlaylistObject(long id, String name) {
        super(id, name);
    }
}
