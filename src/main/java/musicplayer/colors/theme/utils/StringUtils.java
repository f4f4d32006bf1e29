package musicplayer.colors.theme.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Small string helpers.
 */
public class StringUtils {

    /**
     * True for null, "" and strings of blanks only.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The part after the last '/': "http://a.com/b/song.mp3" gives "song.mp3".
     */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Decodes %XX and '+' as UTF-8: "my%20song.mp3" gives "my song.mp3".
     */
    public static String urlDecodeString(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}
