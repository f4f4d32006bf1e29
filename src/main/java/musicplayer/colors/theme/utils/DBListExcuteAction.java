package musicplayer.colors.theme.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import musicplayer.colors.theme.task.IDBCallback;

/**
 * Runs queued actions one after another, in the order they were queued, on one background
 * thread. The thread is a daemon, so it never keeps the process alive.
 */
public class DBListExcuteAction {
    private static DBListExcuteAction instance;
    private ExecutorService mExecutor;

    public static DBListExcuteAction getInstance() {
        if (instance == null) {
            instance = new DBListExcuteAction();
        }
        return instance;
    }

    private DBListExcuteAction() {
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread mThread = new Thread(r, "DBListExcuteAction");
                mThread.setDaemon(true);
                return mThread;
            }
        });
    }

    /**
     * The action runs off the UI thread, after every action queued before it.
     */
    public void queueAction(final IDBCallback mCallback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mCallback.onAction();
            }
        });
    }
}
