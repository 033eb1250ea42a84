/*
 * Models one contact and moves it between three forms: server JSON, ContentValues for the contacts
 * table behind FriendFinderProvider, and a database row read through a Cursor. Row columns may
 * carry a prefix, so one joined row can fill two Friend objects. setBlocked and delete first save
 * an API object and then change the local rows matched by email. All dates use the pattern
 * yyyy-MM-dd HH:mm:ss in GMT, so the cursor constructor can parse what toContentValues writes.
 */
package com.calnero.friendfinder.session;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.calnero.friendfinder.networking.api.BlockStatusUpdate;
import com.calnero.friendfinder.networking.api.ContactDetails;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend {
    public String name;
    public String email;
    public String image;
    public boolean blocked;
    public boolean pending;
    public float distance;
    public float accuracy;
    public Location lastLocation;
    public Date lastRequestDate;

    /**
     * name, email and image are required and throw JSONException when missing; blocked and
     * location are optional.
     */
    public static ContentValues toContentValues(JSONObject json)
            throws JSONException {
        ContentValues values = new ContentValues();
        values.put("name", json.getString("name"));
        values.put("email", json.getString("email"));
        values.put("image", json.getString("image"));

        if (json.has("blocked")) {
            values.put("blocked", json.getBoolean("blocked"));
        }
        if (json.has("location")) {
            JSONObject location = json.getJSONObject("location");
            // The coordinates and accuracy are stored as the strings the server sent.
            values.put("last_location_accuracy", location.getString("accuracy"));
            values.put("last_location_lat", location.getString("latitude"));
            values.put("last_location_lon", location.getString("longitude"));
            String lastRequest = location.getString("last_request");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The value "None" means no request: the location columns are kept but no date is
            // written.
            if (lastRequest.equals("None")) {
                return values;
            }
            try {
                Date requestDate = dateFormat.parse(lastRequest);
                Date serverTime = dateFormat.parse(location.getString("timestamp"));
                // Shifts the server's request time by the gap between the device and server
                // clocks, computed as now minus serverTime plus requestDate. Example: server
                // timestamp 12:00:00, last_request 11:50:00 and device clock 12:02:00 give
                // 11:52:00, ten minutes before the device's now.
                requestDate.setTime(new Date().getTime() - serverTime.getTime() + requestDate.getTime());
                values.put("last_location_date", dateFormat.format(requestDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Updates the field, saves a BlockStatusUpdate carrying the new value, then updates the
     * contact row with this email.
     */
    public void setBlocked(Context context, boolean blocked) {
        this.blocked = blocked;
        new BlockStatusUpdate(this.email, this.blocked).save(context);
        ContentValues values = new ContentValues();
        values.put("blocked", Boolean.valueOf(blocked));
        context.getContentResolver().update(FriendFinderProvider.CONTACTS_URI, values, "email=?", new String[]{this.email});
    }

    public Friend() {
    }

    public Friend(String name, String email, String image, boolean blocked) {
        this.name = name;
        this.email = email;
        this.image = image;
        this.blocked = blocked;
    }

    private static boolean intToBool(int value) {
        return value != 0;
    }

    /**
     * Reads one row using column names built from prefix; for example, prefix "req_" reads
     * "req_name".
     */
    public Friend(Cursor cursor, String prefix) {
        this.name = cursor.getString(cursor.getColumnIndex(prefix + "name"));
        this.email = cursor.getString(cursor.getColumnIndex(prefix + "email"));
        this.image = cursor.getString(cursor.getColumnIndex(prefix + "image"));

        // getColumnIndex returns -1 for an absent column, so blocked stays false when the row has
        // none.
        if (cursor.getColumnIndex(prefix + "blocked") > -1) {
            this.blocked = intToBool(cursor.getInt(cursor.getColumnIndex(prefix + "blocked")));
        }
        // Any failure reading the three columns, or a NULL coordinate, leaves lastLocation null,
        // because the Location is created only after all reads.
        try {
            double latitude = cursor.getDouble(cursor.getColumnIndex(prefix + "last_location_lat"));
            double longitude = cursor.getDouble(cursor.getColumnIndex(prefix + "last_location_lon"));
            float accuracy = cursor.getFloat(cursor.getColumnIndex(prefix + "last_location_accuracy"));
            if (!cursor.isNull(cursor.getColumnIndex(prefix + "last_location_lat"))
                    && !cursor.isNull(cursor.getColumnIndex(prefix + "last_location_lon"))) {
                this.lastLocation = new Location("database");
                this.lastLocation.setAccuracy(accuracy);
                this.lastLocation.setLongitude(longitude);
                this.lastLocation.setLatitude(latitude);
            }
        } catch (Exception e) {
        }
        // A missing or unparsable date leaves lastRequestDate null. It is parsed as GMT, as
        // toContentValues writes it.
        try {
            String date = cursor.getString(cursor.getColumnIndex(prefix + "last_location_date"));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.lastRequestDate = dateFormat.parse(date);
        } catch (Exception e) {
        }
    }

    public Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * Writes only the location columns of the contact matched by json's email; a missing location
     * or email key ends in a caught JSONException with no update.
     */
    public static void updateLocation(ContentResolver resolver, JSONObject json) {
        try {
            ContentValues values = new ContentValues();
            JSONObject location = json.getJSONObject("location");
            values.put("last_location_accuracy", location.getString("accuracy"));
            values.put("last_location_lat", location.getString("latitude"));
            values.put("last_location_lon", location.getString("longitude"));
            String lastRequest = location.getString("last_request");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (!lastRequest.equals("None")) {
                try {
                    // Unlike toContentValues, the date is only reformatted, with no clock shift.
                    values.put("last_location_date", dateFormat.format(dateFormat.parse(lastRequest)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            resolver.update(FriendFinderProvider.CONTACTS_URI, values, "email=?", new String[]{json.getString("email")});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves a ContactDetails for this email, then removes its contact and last-location rows.
     */
    public void delete(Context context) {
        new ContactDetails(this.email).save(context);
        context.getContentResolver().delete(FriendFinderProvider.CONTACTS_URI, "email=?", new String[]{this.email});
        context.getContentResolver().delete(FriendFinderProvider.LAST_LOCATIONS_URI, "email=?", new String[]{this.email});
    }
}
