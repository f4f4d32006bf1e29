package musicplayer.colors.theme.task;

/**
 * onPreExcute and onPostExcute run on the UI thread, onDoInBackground on a worker thread.
 */
public interface IDBTaskListener {
    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
