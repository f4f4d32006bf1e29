package musicplayer.colors.theme.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the screen.
 */
public class ResolutionUtils {

    /**
     * Returns {width, height} in pixels.
     */
    public static int[] getDeviceResolution(Activity mActivity) {
        DisplayMetrics mMetrics = mActivity.getResources().getDisplayMetrics();
        return new int[]{mMetrics.widthPixels, mMetrics.heightPixels};
    }
}
