package musicplayer.colors.theme.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one IDBTaskListener: onPreExcute on the calling (UI) thread, onDoInBackground on a new
 * background thread, then onPostExcute on the main thread.
 */
public class DBTask {
    private IDBTaskListener mListener;

    public DBTask(IDBTaskListener mListener) {
        this.mListener = mListener;
    }

    public void execute() {
        mListener.onPreExcute();
        final Handler mHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                mListener.onDoInBackground();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onPostExcute();
                    }
                });
            }
        }).start();
    }
}
