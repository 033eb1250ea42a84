/*
 * Chooses among location fixes: getBestLastKnownLocation walks every provider's cached fix and
 * keeps whichever isBetterLocation prefers over the best so far, so the result depends only on the
 * fixes, not on the order of the providers.
 */
package com.calnero.friendfinder.util;

import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    /**
     * A fix this much newer replaces an older one whatever their accuracies.
     */
    private static final long SIGNIFICANTLY_NEWER = 2 * 60 * 1000;

    /**
     * The best of the last known locations of all providers, or null when none has one.
     */
    public static Location getBestLastKnownLocation(LocationManager locationManager) {
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (isBetterLocation(location, best)) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Whether location should replace current. Any fix beats none; a fix two minutes newer wins and
     * one two minutes older loses; otherwise a more accurate fix wins, and a newer one wins unless
     * it is less accurate.
     */
    public static boolean isBetterLocation(Location location, Location current) {
        if (location == null) {
            return false;
        }
        if (current == null) {
            return true;
        }

        long timeDelta = location.getTime() - current.getTime();
        if (timeDelta > SIGNIFICANTLY_NEWER) {
            return true;
        }
        if (timeDelta < -SIGNIFICANTLY_NEWER) {
            return false;
        }

        // A lower accuracy value means a smaller error radius, so a negative delta means more
        // accurate.
        float accuracyDelta = location.getAccuracy() - current.getAccuracy();
        if (accuracyDelta < 0) {
            return true;
        }
        // E.g. 30 s newer with equal accuracy wins; 30 s newer with accuracy 20 against 10 loses;
        // equal time and accuracy loses, so ties keep current.
        return timeDelta > 0 && accuracyDelta == 0;
    }
}
