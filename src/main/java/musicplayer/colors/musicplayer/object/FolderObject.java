/*
 * Passes id and name to GroupObject, which holds the folder's tracks.
 */
package musicplayer.colors.musicplayer.object;

public class FolderObject extends GroupObject {

    public FolderObject(long id, String name) {
        super(id, name);
    }
}
