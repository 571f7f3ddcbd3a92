package com.dorrerex.tools.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static string store of the tools module (the cached app resources).
 */
public class Preferences {
    private static final String SHARED_PREF_KEY = "tools.shared.pref.key";

    private Preferences() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }
}
