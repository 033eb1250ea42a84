/*
 * Wraps a Cursor over friend request rows and is itself a FriendRequest. Each successful move
 * reloads the inherited fields from the new current row, so callers can move it and read id,
 * duration or timestamp directly. Two FriendCursor objects built on the same cursor, with the
 * "req_" and "reqd_" prefixes, supply the requester's and the requested friend's details. Every
 * other Cursor method passes straight to the wrapped cursor, including close.
 */
package com.calnero.friendfinder.session;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class FriendRequestCursor extends FriendRequest implements Cursor
{
  /**
   * The two FriendCursor fields are built on this same cursor, so they read whatever row it is on.
   */
  private Cursor cursor;
  public FriendCursor requesterDetails;
  public FriendCursor requestedDetails;

  public FriendRequestCursor(Cursor cursor)
  {
    this.cursor = cursor;
    this.requesterDetails = new FriendCursor(cursor, "req_");
    this.requestedDetails = new FriendCursor(cursor, "reqd_");
  }

  private static boolean intToBool(int value)
  {
    return value != 0;
  }

  /**
   * Copies the current row into the inherited fields; it is called only after a move that
   * succeeded, so the cursor is always on a valid row here.
   */
  private void loadCurrentRow()
  {
    this.id = this.cursor.getString(this.cursor.getColumnIndex("id"));
    this.requesterName = this.cursor.getString(this.cursor.getColumnIndex("requester_embedded_name"));
    this.requesterEmail = this.cursor.getString(this.cursor.getColumnIndex("requester_email"));
    this.requesterImage = this.cursor.getString(this.cursor.getColumnIndex("requester_embedded_image"));
    this.requestedEmail = this.cursor.getString(this.cursor.getColumnIndex("requested_email"));
    this.duration = this.cursor.getInt(this.cursor.getColumnIndex("duration"));
    // The flags are stored as integers; any non-zero value reads as true.
    this.unlimited = intToBool(this.cursor.getInt(this.cursor.getColumnIndex("unlimited")));
    this.granted = intToBool(this.cursor.getInt(this.cursor.getColumnIndex("granted")));
 
    // Only a granted, time-limited request has a timestamp to parse, matching
    // FriendRequest.toContentValues, which stores none for unlimited requests.
    if ((this.granted) && (!this.unlimited))
    {
      String date = this.cursor.getString(this.cursor.getColumnIndex("timestamp"));
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      // The server's timestamps are GMT, as the access_requests view reads them.
      dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      try
      {
        this.timestamp = dateFormat.parse(date);
      }
      catch (ParseException e)
      {
        e.printStackTrace();
      }
    }

    // After the details objects load, a null requester name or image falls back to the
    // requester_embedded_ columns read above.
    this.requesterDetails.populateFromCursor();
    this.requestedDetails.populateFromCursor();

    if (this.requesterDetails.name == null)
      this.requesterDetails.name = this.requesterName;

    if (this.requesterDetails.image == null)
      this.requesterDetails.image = this.requesterImage;
  }

  /**
   * Each move method follows one pattern: move the wrapped cursor and reload the fields only if
   * that succeeds; on failure the fields keep the previous row's values.
   */
  @Override
  public boolean moveToPosition(int position)
  {
    boolean moved;
    if (!this.cursor.moveToPosition(position)) {
      moved = false;
    } else {
      loadCurrentRow();
      moved = true;
    }
    return moved;
  }


  /**
   * Returns a separate FriendRequest built from the row at position, whose copied fields stay put
   * when this cursor moves again.
   */
  public FriendRequest getRequest(int position)
  {
    moveToPosition(position);
    return new FriendRequest(this);
  }


  @Override
  public boolean moveToFirst()
  {
    boolean moved;
    if (!this.cursor.moveToFirst()) {
      moved = false;
    } else {
      loadCurrentRow();
      moved = true;
    }
    return moved;
  }

  @Override
  public boolean moveToLast()
  {
    boolean moved;
    if (!this.cursor.moveToLast()) {
      moved = false;
    } else {
      loadCurrentRow();
      moved = true;
    }
    return moved;
  }

  @Override
  public boolean moveToNext()
  {
    boolean moved;
    if (!this.cursor.moveToNext()) {
      moved = false;
    } else {
      loadCurrentRow();
      moved = true;
    }
    return moved;
  }

  @Override
  public boolean moveToPrevious()
  {
    boolean moved;
    if (!this.cursor.moveToPrevious()) {
      moved = false;
    } else {
      loadCurrentRow();
      moved = true;
    }
    return moved;
  }


  /**
   * Position queries read the wrapped cursor directly and change nothing here.
   */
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
    return this.cursor.move(offset);
  }


  /**
   * Closes the wrapped cursor, which the FriendCursor fields also read from.
   */
  @Override
  public void close()
  {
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


  /**
   * As with getType, the annotation marks API level 19 for lint only.
   */
  @Override
  @TargetApi(19)
  public Uri getNotificationUri()
  {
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


  /**
   * The annotation marks API level 23 for lint only.
   */
  @Override
  @TargetApi(23)
  public void setExtras(Bundle extras)
  {
    this.cursor.setExtras(extras);
  }
}
