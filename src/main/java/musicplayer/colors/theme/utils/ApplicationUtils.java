package musicplayer.colors.theme.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Checks of the device's network and storage.
 */
public class ApplicationUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean isOnline(Context mContext) {
        ConnectivityManager mManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mInfo = mManager.getActiveNetworkInfo();
        return mInfo != null && mInfo.isConnected();
    }

    /**
     * True when the external storage is mounted.
     */
    public static boolean hasSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
