package musicplayer.colors.theme.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a mail or a web address to the apps of the device.
 */
public class ShareActionUtils {

    /**
     * Opens a mail app with a new mail to the given address.
     */
    public static void shareViaEmail(Context mContext, String to, String subject, String body) {
        Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mIntent.putExtra(Intent.EXTRA_TEXT, body);
        mContext.startActivity(mIntent);
    }

    /**
     * Opens the url in the browser (or the app that handles it).
     */
    public static void goToUrl(Context mContext, String url) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
