/*
 * Hands out one lazily made Prefs object. Its getters and setters read and write the private prefs
 * SharedPreferences file of the application context. Each call fetches that file again through
 * AppController, so it needs the application's onCreate to have run. Writes use apply, which
 * updates memory at once and saves to disk later.
 */
package dynamite.version;

import android.content.Context;
import android.content.SharedPreferences;

import midea.woop.virtual.mixer.MitUtils.AdsGridServiceUtils.AppController;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class Prefs {

    private static Prefs instance;

    public static synchronized Prefs getInstance() {
        if (instance == null) {
            instance = new Prefs();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return AppController.getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // A key that was never stored reads as false.
        return preferences().getBoolean(key, false);
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }
}
