/*
 * Holds the C2D_MESSAGE permission name for the zensatix.mp3player package.
 */
package zensatix.mp3player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="zensatix.mp3player.permission.C2D_MESSAGE";
    }
}
