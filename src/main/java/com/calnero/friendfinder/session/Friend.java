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

/**
 * A contact, mapped from server JSON or provider rows, with actions that update both the server
 * and the local provider.
 */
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
     * name, email and image are required. blocked and location are optional.
     */
    public static ContentValues toContentValues(JSONObject paramJSONObject)
            throws JSONException {
        Object localObject1 = new ContentValues();
        ((ContentValues) localObject1).put("name", paramJSONObject.getString("name"));
        ((ContentValues) localObject1).put("email", paramJSONObject.getString("email"));
        ((ContentValues) localObject1).put("image", paramJSONObject.getString("image"));

        if (paramJSONObject.has("blocked")) {
            ((ContentValues) localObject1).put("blocked", paramJSONObject.getBoolean("blocked"));
        }
        if (paramJSONObject.has("location")) {
            // From here on, paramJSONObject is the nested location object, so the keys below are
            // read from it.
            paramJSONObject = paramJSONObject.getJSONObject("location");
            ((ContentValues) localObject1).put("last_location_accuracy", paramJSONObject.getString("accuracy"));
            ((ContentValues) localObject1).put("last_location_lat", paramJSONObject.getString("latitude"));
            ((ContentValues) localObject1).put("last_location_lon", paramJSONObject.getString("longitude"));
            String localDate2 = paramJSONObject.getString("last_request");
            SimpleDateFormat localSimpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            localSimpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
            // With a last_request of "None", coordinates and accuracy are kept but no date is
            // written.
            if (localDate2.equals("None")) {
                return (ContentValues) localObject1;
            }
            try {
                Date localDate1 = localSimpleDateFormat2.parse(localDate2);
                Date localDate3 = localSimpleDateFormat2.parse(paramJSONObject.getString("timestamp"));
                // Keeps the reading's age relative to the device clock: now - timestamp +
                // last_request. For example, a request at 12:00:00, a server time of 12:05:00 and
                // a device time of 12:07:00 store 12:02:00.
                localDate1.setTime(new Date().getTime() - localDate3.getTime() + localDate1.getTime());
                ((ContentValues) localObject1).put("last_location_date", localSimpleDateFormat2.format(localDate1));
            } catch (ParseException localParseException) {
                // On a parse failure, last_location_date is omitted and the other columns are
                // still returned.
                localParseException.printStackTrace();
            }
        }
        return (ContentValues) localObject1;
    }

    /**
     * The field is set before sending, so the update carries the new value. Then every local
     * contact row with this email is changed.
     */
    public void setBlocked(Context paramContext, boolean paramBoolean) {
        this.blocked = paramBoolean;
        new BlockStatusUpdate(this.email, this.blocked).save(paramContext);
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("blocked", Boolean.valueOf(paramBoolean));
        paramContext.getContentResolver().update(FriendFinderProvider.CONTACTS_URI, localContentValues, "email=?", new String[]{this.email});
    }

    public Friend() {
    }

    public Friend(String paramString1, String paramString2, String paramString3, boolean paramBoolean) {
        this.name = paramString1;
        this.email = paramString2;
        this.image = paramString3;
        this.blocked = paramBoolean;
    }

    private static boolean intToBool(int paramInt) {
        return paramInt != 0;
    }

    public Friend(Cursor paramCursor, String paramString) {
        this.name = paramCursor.getString(paramCursor.getColumnIndex(paramString + "name"));
        this.email = paramCursor.getString(paramCursor.getColumnIndex(paramString + "email"));
        this.image = paramCursor.getString(paramCursor.getColumnIndex(paramString + "image"));

        // blocked is read only when the prefixed column exists. Otherwise it stays false.
        if (paramCursor.getColumnIndex(paramString + "blocked") > -1) {
            this.blocked = intToBool(paramCursor.getInt(paramCursor.getColumnIndex(paramString + "blocked")));
        }
        // Any failure reading the three columns, or a NULL coordinate, leaves lastLocation null,
        // because the Location is created only after all reads.
        try {
            double d2 = paramCursor.getDouble(paramCursor.getColumnIndex(paramString + "last_location_lat"));
            double d1 = paramCursor.getDouble(paramCursor.getColumnIndex(paramString + "last_location_lon"));
            float f = paramCursor.getFloat(paramCursor.getColumnIndex(paramString + "last_location_accuracy"));
            if (!paramCursor.isNull(paramCursor.getColumnIndex(paramString + "last_location_lat"))
                    && !paramCursor.isNull(paramCursor.getColumnIndex(paramString + "last_location_lon"))) {
                this.lastLocation = new Location("database");
                this.lastLocation.setAccuracy(f);
                this.lastLocation.setLongitude(d1);
                this.lastLocation.setLatitude(d2);
            }
        } catch (Exception localException1) {
        }
        // A missing or unparsable date leaves lastRequestDate null. It is parsed as GMT, as
        // toContentValues writes it.
        try {
            String str = paramCursor.getString(paramCursor.getColumnIndex(paramString + "last_location_date"));
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.lastRequestDate = localSimpleDateFormat.parse(str);
        } catch (Exception localException2) {
        }
    }

    public Location getLastLocation() {
        return this.lastLocation;
    }

    /**
     * A missing key, including the top-level "email", means nothing is updated and only the trace
     * is printed.
     */
    public static void updateLocation(ContentResolver paramContentResolver, JSONObject paramJSONObject) {
        try {
            ContentValues localContentValues = new ContentValues();
            JSONObject localJSONObject = paramJSONObject.getJSONObject("location");
            localContentValues.put("last_location_accuracy", localJSONObject.getString("accuracy"));
            localContentValues.put("last_location_lat", localJSONObject.getString("latitude"));
            localContentValues.put("last_location_lon", localJSONObject.getString("longitude"));
            String str = localJSONObject.getString("last_request");
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            localSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (!str.equals("None")) {
                try {
                    // The value is parsed and re-formatted in GMT, so only strings the pattern
                    // accepts are stored.
                    localContentValues.put("last_location_date", localSimpleDateFormat.format(localSimpleDateFormat.parse(str)));
                } catch (ParseException localParseException) {
                    localParseException.printStackTrace();
                }
            }
            paramContentResolver.update(FriendFinderProvider.CONTACTS_URI, localContentValues, "email=?", new String[]{paramJSONObject.getString("email")});
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
    }

    /**
     * A ContactDetails request is sent first. Then both the contact row and the last-location rows
     * for this email are removed locally.
     */
    public void delete(Context paramContext) {
        new ContactDetails(this.email).save(paramContext);
        paramContext.getContentResolver().delete(FriendFinderProvider.CONTACTS_URI, "email=?", new String[]{this.email});
        paramContext.getContentResolver().delete(FriendFinderProvider.LAST_LOCATIONS_URI, "email=?", new String[]{this.email});
    }
}
