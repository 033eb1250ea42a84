/*
 * Holds one friend request: who asked whom, whether it is granted, and for how long. It is filled
 * from the current row of a FriendRequestCursor, which also builds a Friend for each side. It can
 * also turn server JSON into ContentValues for storage.
 */
package com.calnero.friendfinder.session;

import android.content.ContentValues;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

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
   * Copies the cursor's current row; requester and requested read that same row through the "req_"
   * and "reqd_" prefixes, e.g. "req_name" and "reqd_name".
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
   * Returns timestamp plus duration seconds. For example,
   * 10:00:00 with duration 3600 gives 11:00:00. Requires a non-null timestamp.
   */
  public Date getExpiration() {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(timestamp);
    calendar.add(Calendar.SECOND, duration);

    return calendar.getTime();
  }

  /**
   * Apart from the nested friend object, every key is required and its JSONException reaches the
   * caller.
   */
  public static ContentValues toContentValues(JSONObject json) throws JSONException
  {
    ContentValues values = new ContentValues();
    // The friend object is optional; its exception is swallowed, so a partial object keeps
    // whatever keys were put before the failure.
    try
    {
      JSONObject friend = json.getJSONObject("friend");
      values.put("requester_embedded_name", friend.getString("name"));
      values.put("requester_email", friend.getString("email"));
      values.put("requester_embedded_image", friend.getString("image"));
    }
    catch (JSONException e)
    {
    }
    values.put("unlimited", Boolean.valueOf(json.getBoolean("unlimited")));
    values.put("duration", Integer.valueOf(json.getInt("duration")));
    values.put("granted", Boolean.valueOf(json.getBoolean("granted")));

    // timestamp is stored only for a limited request with a real value; unlimited true or a
    // timestamp of "None" leaves the key absent.
    if ((!json.getString("timestamp").contentEquals("None")) && (!json.getBoolean("unlimited")))
      values.put("timestamp", json.getString("timestamp"));

    values.put("id", json.getString("id"));

    return values;
  }
}
