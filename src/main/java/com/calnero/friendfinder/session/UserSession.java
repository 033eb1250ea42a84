/*
 * Process-wide static state. Credentials are read from the default SharedPreferences on every
 * call, so nothing about them is cached in memory, while hidden is an in-memory flag whose changes
 * fan out to ChangeListeners on the thread that calls setHidden. Credentials must be saved before
 * the request classes build their headers, or token and provider go out as null.
 */
package com.calnero.friendfinder.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's server credentials and hidden flag. Token and provider live in the default
 * shared preferences under "token" and "provider", so every component and a restarted app read
 * the same values. setHidden tells the registered listeners.
 */
public class UserSession {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROVIDER = "provider";

    /**
     * Whether the user hides their location. Set through setHidden.
     */
    public static volatile boolean hidden;

    /**
     * Copy-on-write, so listeners may add or remove themselves inside onChanged; each notification
     * walks a snapshot. A listener added twice is called twice.
     */
    private static final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveCredentials(Context context, String token, String provider) {
        // Both keys go in one edit, so readers never see a token without its provider; commit
        // writes synchronously and its boolean result is ignored.
        preferences(context).edit()
                .putString(KEY_TOKEN, token)
                .putString(KEY_PROVIDER, provider)
                .commit();
    }

    public static void clearCredentials(Context context) {
        // Removes both keys in one commit, after which getToken and getProvider return null.
        preferences(context).edit()
                .remove(KEY_TOKEN)
                .remove(KEY_PROVIDER)
                .commit();
    }

    public static boolean hasCredentials(Context context) {
        // Only the token is checked; a provider saved on its own does not count.
        return getToken(context) != null;
    }

    /**
     * Null when no credentials are saved.
     */
    public static String getToken(Context context) {
        return preferences(context).getString(KEY_TOKEN, null);
    }

    /**
     * "facebook" or "google", or null when no credentials are saved.
     */
    public static String getProvider(Context context) {
        return preferences(context).getString(KEY_PROVIDER, null);
    }

    /**
     * Listeners are told on every call, even when the value is unchanged, because the "hidden"
     * preference that the views start from may differ from this in-memory flag, which starts
     * false.
     */
    public static void setHidden(boolean hidden) {
        // volatile lets other threads see the new value without locking.
        UserSession.hidden = hidden;
        notifyListeners();
    }

    public static void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public static void removeChangeListener(ChangeListener listener) {
        // Removes one registration; a listener that was never added is ignored.
        listeners.remove(listener);
    }

    private static void notifyListeners() {
        for (ChangeListener listener : listeners) {
            listener.onChanged();
        }
    }
}
