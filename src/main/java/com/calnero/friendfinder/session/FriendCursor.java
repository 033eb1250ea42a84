/*
 * Lets list code use a contact cursor both as a Cursor and as the current Friend. Move methods
 * delegate to the wrapped cursor and, on success, populateFromCursor copies the row's prefixed
 * columns into the Friend fields; all other Cursor methods pass straight through and ignore the
 * prefix. getFriend builds a separate Friend for one position. Construction loads nothing, so
 * callers must move before reading the fields.
 */
package com.calnero.friendfinder.session;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Cursor wrapper that is also a Friend, over contact rows. Columns are read with a prefix, so one
 * wrapped cursor can hold several contacts, as access_requests_expanded does with "req_" and
 * "reqd_". Each move method that succeeds reloads the inherited fields from the new row, and the
 * other Cursor calls just delegate.
 */
public class FriendCursor extends Friend implements Cursor
{
  /**
   * Every Cursor method forwards to this object; the wrapper never swaps it for another.
   */
  private Cursor cursor;
  /**
   * Prepended to every name in column(), e.g. prefix "req_" with "email" looks up req_email; the
   * empty prefix reads plain names.
   */
  private String prefix;

  /**
   * True when the current row holds a contact. A LEFT JOIN without a matching contact gives a NULL
   * email, and a cursor that never moved to a row leaves it false.
   */
  public boolean exists;

  /**
   * Time of the contact's last known location, or null when none is stored.
   */
  public Date locationTime;

  public FriendCursor(Cursor cursor)
  {
    this(cursor, "");
  }

  public FriendCursor(Cursor cursor, String prefix)
  {
    this.cursor = cursor;
    this.prefix = prefix;
  }

  private static boolean intToBool(int value)
  {
    // SQLite keeps booleans as integers; any non-zero value counts as true.
    return value != 0;
  }

  /**
   * -1 when the view gives no such column.
   */
  private int column(String columnName)
  {
    return this.cursor.getColumnIndex(this.prefix + columnName);
  }

  /**
   * Reads the contact of the current row. Every field is overwritten, so NULL columns leave nulls
   * and zeroes rather than the previous row's values.
   */
  public void populateFromCursor()
  {
    this.name = this.cursor.getString(column("name"));
    this.email = this.cursor.getString(column("email"));
    this.image = this.cursor.getString(column("image"));
    // exists follows email alone, so a row with a NULL name but an email still counts.
    this.exists = this.email != null;

    // Only the contacts table has blocked; the access request view leaves it out.
    this.blocked = column("blocked") > -1 && intToBool(this.cursor.getInt(column("blocked")));

    // A location needs both coordinates. accuracy is 0 when none is stored.
    this.accuracy = this.cursor.getFloat(column("last_location_accuracy"));
    if (this.cursor.isNull(column("last_location_lat")) || this.cursor.isNull(column("last_location_lon")))
    {
      this.lastLocation = null;
    }
    else
    {
      // The provider string "database" is what getProvider returns for this Location.
      this.lastLocation = new Location("database");
      this.lastLocation.setAccuracy(this.accuracy);
      this.lastLocation.setLatitude(this.cursor.getDouble(column("last_location_lat")));
      this.lastLocation.setLongitude(this.cursor.getDouble(column("last_location_lon")));
    }
    // pending: a location of this contact is on hand to show.
    this.pending = this.lastLocation != null;

    // Read as GMT, like the Friend(Cursor, String) constructor.
    this.locationTime = null;
    String date = this.cursor.getString(column("last_location_date"));
    if (date != null)
    {
      // A fresh formatter per call keeps the time zone and parse state local; SimpleDateFormat
      // instances are not thread-safe.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      try
      {
        this.locationTime = dateFormat.parse(date);
      }
      catch (ParseException e)
      {
        // A string that does not fit yyyy-MM-dd HH:mm:ss leaves locationTime null after the stack
        // trace.
        e.printStackTrace();
      }
    }
    // lastRequestDate mirrors locationTime, including null when no date is stored or it fails to
    // parse.
    this.lastRequestDate = this.locationTime;
  }

  /**
   * The last known location of the current row's contact, or null when none is stored.
   */
  public Location getLocation()
  {
    return this.lastLocation;
  }

  /**
   * The row is loaded only when the move succeeds. A failed move leaves the fields from the last
   * loaded row.
   */
  private boolean loaded(boolean moved)
  {
    if (moved)
      populateFromCursor();
    return moved;
  }

  @Override
  public boolean moveToPosition(int position)
  {
    return loaded(this.cursor.moveToPosition(position));
  }

  /**
   * The moveToPosition result is not checked. An out-of-range position returns a copy of the last
   * loaded row.
   */
  public Friend getFriend(int position)
  {
    moveToPosition(position);
    // The new Friend is built from this object, so it reads the row the wrapper was just moved to.
    return new Friend(this, this.prefix);
  }

  @Override
  public boolean moveToFirst()
  {
    // On an empty cursor this returns false and loads nothing, so exists keeps its earlier value,
    // false if no row was ever loaded.
    return loaded(this.cursor.moveToFirst());
  }

  @Override
  public boolean moveToLast()
  {
    return loaded(this.cursor.moveToLast());
  }

  @Override
  public boolean moveToNext()
  {
    // At the last row this returns false and leaves the wrapped cursor after the last row while
    // the fields still hold that row, so loops must stop on the return value rather than on
    // exists.
    return loaded(this.cursor.moveToNext());
  }

  @Override
  public boolean moveToPrevious()
  {
    return loaded(this.cursor.moveToPrevious());
  }


  @Override
  public boolean isFirst()
  {
    return this.cursor.isFirst();
  }


  @Override
  public boolean isLast()
  {
    return this.cursor.isLast();
  }


  @Override
  public boolean isBeforeFirst()
  {
    return this.cursor.isBeforeFirst();
  }


  @Override
  public boolean isAfterLast()
  {
    return this.cursor.isAfterLast();
  }


  @Override
  public int getColumnIndex(String columnName)
  {
    // Unlike column(), no prefix is added; callers pass the full name, e.g. "req_email".
    return this.cursor.getColumnIndex(columnName);
  }


  @Override
  public int getColumnIndexOrThrow(String columnName)
  {
    return this.cursor.getColumnIndexOrThrow(columnName);
  }



  @Override
  public String getColumnName(int columnIndex)
  {
    return this.cursor.getColumnName(columnIndex);
  }


  @Override
  public String[] getColumnNames()
  {
    return this.cursor.getColumnNames();
  }


  @Override
  public int getColumnCount()
  {
    return this.cursor.getColumnCount();
  }


  @Override
  public byte[] getBlob(int columnIndex)
  {
    return this.cursor.getBlob(columnIndex);
  }


  @Override
  public String getString(int columnIndex)
  {
    return this.cursor.getString(columnIndex);
  }

  @Override
  public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer)
  {
    this.cursor.copyStringToBuffer(columnIndex, buffer);
  }

  @Override
  public short getShort(int columnIndex)
  {
    return this.cursor.getShort(columnIndex);
  }


  @Override
  public int getInt(int columnIndex)
  {
    return this.cursor.getInt(columnIndex);
  }


  @Override
  public long getLong(int columnIndex)
  {
    return this.cursor.getLong(columnIndex);
  }


  @Override
  public float getFloat(int columnIndex)
  {
    return this.cursor.getFloat(columnIndex);
  }


  @Override
  public double getDouble(int columnIndex)
  {
    return this.cursor.getDouble(columnIndex);
  }


  @Override
  @TargetApi(11)
  public int getType(int columnIndex)
  {
    // getType exists on Cursor from API 11, matching the annotation.
    return this.cursor.getType(columnIndex);
  }


  @Override
  public boolean isNull(int columnIndex)
  {
    return this.cursor.isNull(columnIndex);
  }

  @Override
  public void deactivate()
  {
    this.cursor.deactivate();
  }


  @Override
  public boolean requery()
  {
    // Passes through without populateFromCursor, so the fields keep the values loaded before the
    // requery.
    return this.cursor.requery();
  }


  @Override
  public int getCount()
  {
    return this.cursor.getCount();
  }

  @Override
  public int getPosition()
  {
    return this.cursor.getPosition();
  }

  @Override
  public boolean move(int offset)
  {
    // Delegates without populateFromCursor, so after move() the inherited fields still describe the
    // old row.
    return this.cursor.move(offset);
  }


  @Override
  public void close()
  {
    // Closes the wrapped cursor. Fields already loaded stay readable.
    this.cursor.close();
  }


  @Override
  public boolean isClosed()
  {
    return this.cursor.isClosed();
  }


  @Override
  public void registerContentObserver(ContentObserver observer)
  {
    // The wrapper keeps no observers of its own; registrations and the notification Uri all live
    // on the wrapped cursor.
    this.cursor.registerContentObserver(observer);
  }


  @Override
  public void unregisterContentObserver(ContentObserver observer)
  {
    this.cursor.unregisterContentObserver(observer);
  }


  @Override
  public void registerDataSetObserver(DataSetObserver observer)
  {
    this.cursor.registerDataSetObserver(observer);
  }


  @Override
  public void unregisterDataSetObserver(DataSetObserver observer)
  {
    this.cursor.unregisterDataSetObserver(observer);
  }


  @Override
  public void setNotificationUri(ContentResolver resolver, Uri uri)
  {
    this.cursor.setNotificationUri(resolver, uri);
  }


  @Override
  @TargetApi(19)
  public Uri getNotificationUri()
  {
    // getNotificationUri exists on Cursor from API 19, matching the annotation.
    return this.cursor.getNotificationUri();
  }


  @Override
  public boolean getWantsAllOnMoveCalls()
  {
    return this.cursor.getWantsAllOnMoveCalls();
  }


  @Override
  public Bundle getExtras()
  {
    return this.cursor.getExtras();
  }


  @Override
  public Bundle respond(Bundle extras)
  {
    return this.cursor.respond(extras);
  }


  @Override
  @TargetApi(23)
  public void setExtras(Bundle extras)
  {
    // setExtras exists on Cursor from API 23, matching the annotation.
    this.cursor.setExtras(extras);
  }
}
