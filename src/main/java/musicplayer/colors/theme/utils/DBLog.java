package musicplayer.colors.theme.utils;

import android.util.Log;

/**
 * Debug logging of the app.
 */
public class DBLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
