/*
 * Stores and reads app preferences as strings in one private SharedPreferences file, converting
 * booleans and ints at the edges. Each typed getter and setter pair goes through getSetting and
 * saveSetting with a fixed key, so a value written by a setter is read back by its matching getter
 * only while both use the same key string. The default passed to getSetting applies only when a
 * key has never been saved.
 */
package musicplayer.colors.musicplayer.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingManager implements ISettingConstants {
    public static final String TAG = SettingManager.class.getSimpleName();
    public static final String DOBAO_SHARPREFS = "ypy_prefs";

    /**
     * Writes with commit, which saves synchronously, so the value is stored by the time the method
     * returns.
     */
    public static void saveSetting(Context mContext, String mKey, String mValue) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DOBAO_SHARPREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(mKey, mValue);
        editor.commit();
    }

    /**
     * Returns mDefValue only when the key is absent; a key stored under a non-string type would
     * make getString throw ClassCastException.
     */
    public static String getSetting(Context mContext, String mKey, String mDefValue) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(DOBAO_SHARPREFS, Context.MODE_PRIVATE);
        return mSharedPreferences.getString(mKey, mDefValue);
    }


    /**
     * Boolean.parseBoolean gives true only for "true", ignoring case, so any other stored text
     * reads as false.
     */
    public static boolean getFirstTime(Context mContext) {
        return Boolean.parseBoolean(getSetting(mContext, "first_time", "false"));
    }

    public static void setFirstTime(Context mContext, boolean mValue) {
        saveSetting(mContext, "first_time", String.valueOf(mValue));
    }

    public static void setOnline(Context mContext, boolean mValue) {
        saveSetting(mContext, "online", String.valueOf(mValue));
    }

    public static boolean getOnline(Context mContext) {
        return Boolean.parseBoolean(getSetting(mContext, "online", "false"));
    }

    /**
     * Integer.parseInt throws NumberFormatException if the stored text is not a decimal int;
     * values from setCurrentAccentColor always parse back, e.g. -12345 is stored as "-12345" and
     * read as -12345.
     */
    public static int getCurrentAccentColor(Context mContext) {
        return Integer.parseInt(getSetting(mContext, "color_accent", "0"));
    }

    public static void setCurrentAccentColor(Context mContext, int mValue) {
        saveSetting(mContext, "color_accent", String.valueOf(mValue));
    }

    public static int getCurrentMainColor(Context mContext) {
        return Integer.parseInt(getSetting(mContext, "color_main", "0"));
    }

    public static void setCurrentMainColor(Context mContext, int mValue) {
        saveSetting(mContext, "color_main", String.valueOf(mValue));
    }

    /**
     * Defaults to 1 rather than 0 when no theme has been saved.
     */
    public static int getCurrentTheme(Context mContext) {
        return Integer.parseInt(getSetting(mContext, "theme", "1"));
    }

    public static void setCurrentTheme(Context mContext, int mValue) {
        saveSetting(mContext, "theme", String.valueOf(mValue));
    }

    /**
     * Stored under the key "cout"; getCountAd reads that same key and returns 0 until a value is
     * set.
     */
    public static void setCountAd(Context mContext, int mValue) {
        saveSetting(mContext, "cout", String.valueOf(mValue));
    }

    public static int getCountAd(Context mContext) {
        return Integer.parseInt(getSetting(mContext, "cout", "0"));
    }


    public static boolean getEqualizer(Context mContext) {
        return Boolean.parseBoolean(getSetting(mContext, "equalizer", "false"));
    }

    public static void setEqualizer(Context mContext, boolean mValue) {
        saveSetting(mContext, "equalizer", String.valueOf(mValue));
    }

    /**
     * Kept as text with default "0"; nothing is parsed here, so callers decide how to read the
     * string.
     */
    public static String getEqualizerPreset(Context mContext) {
        return getSetting(mContext, "equalizer_preset", "0");
    }

    public static void setEqualizerPreset(Context mContext, String mValue) {
        saveSetting(mContext, "equalizer_preset", mValue);
    }

    public static String getEqualizerParams(Context mContext) {
        return getSetting(mContext, "equalizer_param", "");
    }

    /**
     * Stored as given, with no validation, and read back unchanged by getEqualizerParams.
     */
    public static void setEqualizerParams(Context mContext, String mValue) {
        saveSetting(mContext, "equalizer_param", mValue);
    }


    public static void setRepeat(Context mContext, boolean mValue) {
        saveSetting(mContext, "repeat", String.valueOf(mValue));
    }

    public static boolean getRepeat(Context mContext) {
        return Boolean.parseBoolean(getSetting(mContext, "repeat", "false"));
    }

    public static void setShuffle(Context mContext, boolean mValue) {
        saveSetting(mContext, "shuffle", String.valueOf(mValue));
    }

    /**
     * Unlike repeat and the other flags, shuffle defaults to true when it has never been saved.
     */
    public static boolean getShuffle(Context mContext) {
        return Boolean.parseBoolean(getSetting(mContext, "shuffle", "true"));
    }
}
