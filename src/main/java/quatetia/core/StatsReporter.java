/*
 * Stores and reads string and boolean values in the private shared-preferences file quatetia_sdk.
 * The file is opened through AppContextProvider's context on every call.
 */
package quatetia.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved values, in the application's shared preferences.
 */
public class StatsReporter {
    private static SharedPreferences preferences() {
        return AppContextProvider.getContext().getSharedPreferences("quatetia_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, but a getString that follows at once already
        // sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as the empty string, and getBoolean likewise gives false.
     */
    public static String getString(String key) {
        return preferences().getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
