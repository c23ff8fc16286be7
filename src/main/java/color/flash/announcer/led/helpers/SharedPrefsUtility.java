package color.flash.announcer.led.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the flags and names kept in the Constants.PREFS_NAME preference file.
 */
public class SharedPrefsUtility {

    private final SharedPreferences preferences;

    private SharedPrefsUtility(Context context) {
        preferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefsUtility getInstance(Context context) {
        return new SharedPrefsUtility(context);
    }

    public void savePreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void savePreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * False when the key was never saved.
     */
    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * "" when the key was never saved, so callers can compare it with equals.
     */
    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }
}
