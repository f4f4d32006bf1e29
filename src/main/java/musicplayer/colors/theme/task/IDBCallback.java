/*
 * A single action with no arguments, run for example by DBListExcuteAction's queue.
 */
package musicplayer.colors.theme.task;

public interface IDBCallback {
    void onAction();
}
