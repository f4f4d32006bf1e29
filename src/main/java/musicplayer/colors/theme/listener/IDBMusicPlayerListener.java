package musicplayer.colors.theme.listener;

/**
 * Receives the player service's broadcasts on the UI thread.
 */
public interface IDBMusicPlayerListener {
    void onPlayerUpdateState(boolean isPlay);

    void onPlayerStop();

    void onPlayerLoading();

    void onPlayerStopLoading();

    void onPlayerUpdatePos(int currentPos);

    void onPlayerError();

    void onPlayerUpdateStatus();
}
