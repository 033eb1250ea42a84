/*
 * Static helpers that turn raw numbers and dates into display text; distances use the device's
 * default locale for digits and the decimal separator.
 */
package com.calnero.friendfinder.util;

import android.text.Html;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.Locale;

/**
 * Texts for numbers, distances and times as the screens show them.
 */
public class DisplayFormats {

    public static String formatBadgeCount(int count) {
        return String.valueOf(count);
    }

    /**
     * Meters below 1 km, e.g. "850 m"; kilometers with one decimal above, e.g. "1.2 km".
     */
    public static String formatDistance(float meters) {
        if (meters < 1000) {
            // Math.round(float) yields an int for %d; 999.6 rounds to "1000 m" while still below
            // the switch.
            return String.format(Locale.getDefault(), "%d m", Math.round(meters));
        }
        // E.g. 1234 m gives "1.2 km", or "1,2 km" in a locale with a decimal comma.
        return String.format(Locale.getDefault(), "%.1f km", meters / 1000f);
    }

    /**
     * For example "± 12 m".
     */
    public static String formatAccuracy(float meters) {
        return "\u00b1 " + formatDistance(meters);
    }

    /**
     * Time relative to now, e.g. "5 minutes ago".
     */
    public static CharSequence formatRelativeTime(Date date) {
        // MINUTE_IN_MILLIS sets the smallest unit shown.
        return DateUtils.getRelativeTimeSpanString(
                date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * The header followed by the time left until the given date in bold, e.g. "Remaining:
     * <b>1 h 20 min</b>". A date already past shows 0 h 0 min.
     */
    public static CharSequence formatHtmlWithTime(String header, Date until) {
        long left = Math.max(0, until.getTime() - System.currentTimeMillis());
        long hours = left / DateUtils.HOUR_IN_MILLIS;
        // E.g. 4,800,000 ms left: 1 hour, and the remaining 1,200,000 ms gives 20 min; seconds are
        // dropped.
        long minutes = (left % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS;
        return Html.fromHtml(header + " <b>" + hours + " h " + minutes + " min</b>");
    }
}
