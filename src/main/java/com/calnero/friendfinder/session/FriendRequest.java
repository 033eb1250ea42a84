package com.calnero.friendfinder.session;

import android.content.ContentValues;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request between two users. Requester and requested details come from columns prefixed "req_"
 * and "reqd_".
 */
public class FriendRequest
{
  public String id;
  public String requesterEmail;
  public String requestedEmail;
  public String requesterName;
  public String requesterImage;
  public int duration;
  public boolean granted;
  public boolean unlimited;
  public Date timestamp;
  public Friend requester;
  public Friend requested;
  public FriendRequest() {
  }
  /**
   * Copies the cursor's currently loaded row, so the cursor must already be positioned.
   */
  public FriendRequest(FriendRequestCursor cursor) {
    id = cursor.id;
    requesterName = cursor.requesterName;
    requesterEmail = cursor.requesterEmail;
    requesterImage = cursor.requesterImage;
    requestedEmail = cursor.requestedEmail;
    duration = cursor.duration;
    unlimited = cursor.unlimited;
    granted = cursor.granted;
    timestamp = cursor.timestamp;
    requester = new Friend(cursor.requesterDetails, "req_");
    requested = new Friend(cursor.requestedDetails, "reqd_");
  }

  /**
   * Returns timestamp plus duration seconds, since field 13 is Calendar.SECOND. For example,
   * 10:00:00 with duration 3600 gives 11:00:00. Requires a non-null timestamp.
   */
  public Date getExpiration() {
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTime(timestamp);
    localCalendar.add(13, duration);

    return localCalendar.getTime();
  }

  /**
   * A missing or malformed "friend" object leaves out only the three requester columns. The other
   * keys must be present, or JSONException is thrown.
   */
  public static ContentValues toContentValues(JSONObject paramJSONObject) throws JSONException
  {
    ContentValues localContentValues = new ContentValues();
    try
    {
      JSONObject localJSONObject = paramJSONObject.getJSONObject("friend");
      localContentValues.put("requester_embedded_name", localJSONObject.getString("name"));
      localContentValues.put("requester_email", localJSONObject.getString("email"));
      localContentValues.put("requester_embedded_image", localJSONObject.getString("image"));
    }
    catch (JSONException localJSONException)
    {
    }
    localContentValues.put("unlimited", Boolean.valueOf(paramJSONObject.getBoolean("unlimited")));
    localContentValues.put("duration", Integer.valueOf(paramJSONObject.getInt("duration")));
    localContentValues.put("granted", Boolean.valueOf(paramJSONObject.getBoolean("granted")));

    // The timestamp is stored only when it is not the literal "None" and the request is not
    // unlimited.
    if ((!paramJSONObject.getString("timestamp").contentEquals("None")) && (!paramJSONObject.getBoolean("unlimited")))
      localContentValues.put("timestamp", paramJSONObject.getString("timestamp"));

    localContentValues.put("id", paramJSONObject.getString("id"));

    return localContentValues;
  }
}
