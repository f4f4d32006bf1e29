/*
 * Gathers the intent action names and extra keys that the player service and its screens exchange,
 * in two sets.
 */
package musicplayer.colors.musicplayer.playerservice;

/**
 * Names shared by the player service and its callers. Actions are sent as packageName + action.
 */
public interface IMusicConstant {
    /**
     * These are commands the service takes: onStartCommand strips the package name and switches on
     * the rest, so packageName + ".action.NEXT" moves to the next track.
     */
    String ACTION_TOGGLE_PLAYBACK = ".action.TOGGLE_PLAYBACK";
    String ACTION_PLAY = ".action.PLAY";
    String ACTION_NEXT = ".action.NEXT";
    String ACTION_PREVIOUS = ".action.PREVIOUS";
    String ACTION_STOP = ".action.STOP";
    String ACTION_SHUFFLE = ".action.SHUFFLE";
    String ACTION_REPEAT = ".action.REPEAT";
    String KEY_VALUE = "value";

    /**
     * The one broadcast action the service sends; KEY_ACTION names the event, while KEY_POSITION
     * and KEY_IS_PLAY carry its data.
     */
    String ACTION_BROADCAST_PLAYER = ".action.ACTION_BROADCAST_PLAYER";
    String KEY_ACTION = "key_action";
    String KEY_POSITION = "key_position";
    String KEY_IS_PLAY = "key_is_play";

    /**
     * Event names sent under KEY_ACTION; unlike the commands, they carry no package prefix.
     */
    String ACTION_LOADING = "loading";
    String ACTION_STOP_LOADING = "stop_loading";
    String ACTION_UPDATE_STATE = "update_state";
    String ACTION_UPDATE_POS = "update_pos";
    String ACTION_PLAYER_STOP = "player_stop";
    String ACTION_ERROR = "error";
    String ACTION_UPDATE_STATUS = "update_status";
}
