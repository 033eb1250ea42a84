/*
 * Call moveToFirst before reading user or requestCount; until it succeeds they keep their
 * defaults, and each later successful call overwrites them from the first row.
 */
package com.calnero.friendfinder.session;

import android.database.Cursor;

/**
 * Reads the drawer's data from a user_information row: the user's own contact row and the count
 * of pending requests. Before the first sync the view has no row, so user keeps null fields and
 * requestCount stays 0.
 */
public class UserDataCursor
{
  /**
   * The signed-in user. imagePath is the picture's path on the server, or null before one is
   * uploaded.
   */
  public static class User
  {
    public String name;
    public String email;
    public String imagePath;
  }

  private Cursor cursor;
  /**
   * Allocated once and refilled in place, so anyone holding this User sees later loads.
   */
  public User user = new User();
  public int requestCount;

  public UserDataCursor(Cursor cursor)
  {
    this.cursor = cursor;
  }

  private void loadCurrentRow()
  {
    this.user.name = this.cursor.getString(this.cursor.getColumnIndex("name"));
    this.user.email = this.cursor.getString(this.cursor.getColumnIndex("email"));
    this.user.imagePath = this.cursor.getString(this.cursor.getColumnIndex("image"));
    // getInt gives 0 for a NULL count, the same as no pending requests.
    this.requestCount = this.cursor.getInt(this.cursor.getColumnIndex("pending_requests"));
  }

  /**
   * The row is loaded only when the move succeeds.
   */
  public boolean moveToFirst()
  {
    if (!this.cursor.moveToFirst()) {
      return false;
    }
    // Reads only the first row; any further rows are ignored.
    loadCurrentRow();
    return true;
  }
}
