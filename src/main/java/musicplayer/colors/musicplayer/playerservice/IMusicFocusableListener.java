/*
 * Callback that is told when audio focus is gained or lost, including whether ducking is allowed.
 */
package musicplayer.colors.musicplayer.playerservice;

public interface IMusicFocusableListener {
    void onGainedAudioFocus();
    void onLostAudioFocus(boolean canDuck);
}
