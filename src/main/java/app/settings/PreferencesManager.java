/*
 * Gives a lazily created singleton over the app's private SharedPreferences file and reads from it
 * whether unlocking all has finished.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
    public static volatile PreferencesManager instance = null;
    /**
     * Static but assigned in the constructor, so it stays null until getInstance first runs.
     */
    public static SharedPreferences preferences;

    public PreferencesManager(final Context context) {
        preferences = context.getSharedPreferences("AppSharedPreferences", Context.MODE_PRIVATE);
    }

    public static PreferencesManager getInstance(Context context) {
        if (instance == null) {
            //Double check locking pattern
            synchronized (PreferencesManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager(context);
                }
            }
        }
        return instance;
    }

    public boolean getUnlockAllFinished() {
        // Returns false when the key has never been written.
        return preferences.getBoolean("UNLOCKED_ALL_FINISHED", false);
    }
}
