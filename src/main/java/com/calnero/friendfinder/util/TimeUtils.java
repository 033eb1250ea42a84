/*
 * Checks a date against the current wall-clock time; a null date throws when getTime is called.
 */
package com.calnero.friendfinder.util;

import java.util.Date;

public class TimeUtils {

    /**
     * True when date lies no more than millis before now. A date in the future also counts.
     */
    public static boolean isWithin(Date date, long millis) {
        return System.currentTimeMillis() - date.getTime() <= millis;
    }
}
