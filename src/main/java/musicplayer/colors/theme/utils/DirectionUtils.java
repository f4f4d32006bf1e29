package musicplayer.colors.theme.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Moves between screens with a transition.
 */
public class DirectionUtils {

    /**
     * Starts the intent with animIn for the new screen and animOut for the current one, then
     * finishes the current screen when isFinish.
     */
    public static void changeActivity(Activity mActivity, int animIn, int animOut, boolean isFinish, Intent mIntent) {
        mActivity.startActivity(mIntent);
        mActivity.overridePendingTransition(animIn, animOut);
        if (isFinish) {
            mActivity.finish();
        }
    }
}
