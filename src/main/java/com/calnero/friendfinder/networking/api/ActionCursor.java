/*
 * Wraps a database cursor over queued sync requests so that each row can be read back as a
 * SyncAction. Nearly every method passes straight to the wrapped cursor. The five moveTo methods
 * differ: after a successful move they copy the row's body text into a field and drop the cached
 * action. getAction then turns that text into a SyncAction on first use and keeps it until the
 * next such move. The body and action fields are therefore state shared between positioning the
 * cursor and reading from it.
 */
package com.calnero.friendfinder.networking.api;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

public class ActionCursor implements Cursor {

    /**
     * JSON text of the current row, refreshed by readBody; it stays null until a moveTo call
     * succeeds.
     */
    String body;
    /**
     * The wrapped cursor, which owns the data; every Cursor call except the moveTo family is
     * forwarded to it unchanged.
     */
    Cursor cursor;

    public ActionCursor(Cursor c) {
        this.cursor = c;
    }

    /**
     * Precondition: the wrapped cursor has a column named body and sits on a valid row, since
     * getColumnIndex returns -1 for a missing column and getString would then fail. Clearing
     * action here is what forces getAction to parse again for the new row.
     */
    private void readBody() {
        this.body = this.cursor.getString(this.cursor.getColumnIndex("body"));
        this.action = null;
    }

    /**
     * Parsed form of body, cached per row; null means it has not been parsed for the current row
     * yet.
     */
    private SyncAction action;

    public SyncAction getAction() {
        // Parses lazily, so rows that are only counted or stepped over never go through Gson. A
        // null from fromJson, such as for an unhandled type, is not cached, so later calls parse
        // again.
        if (this.action == null) {
            this.action = SyncAction.fromJson(this.body);
        }
        return this.action;
    }

    @Override
    public Bundle respond(Bundle extras) {
        return this.cursor.respond(extras);
    }

    @Override
    public int getPosition() {
        return this.cursor.getPosition();

    }

    @Override
    public boolean move(int offset) {
        return this.cursor.move(offset);
    }

    @Override
    public boolean moveToPosition(int position) {
        // On failure the previous row's body and action are left as they were, and false is
        // returned to match the wrapped cursor.
        if(!this.cursor.moveToPosition(position)){
            return false;
        }
        this.readBody();
        return true;

    }

    @Override
    public boolean moveToFirst() {
        // Same pattern as moveToPosition: the body is read only when the move lands on a row, so
        // an empty cursor returns false here and body is left untouched.
        if(!this.cursor.moveToFirst()){
            return false;
        }
        this.readBody();
        return true;
    }

    @Override
    public boolean moveToLast() {
        if(!this.cursor.moveToLast()){
            return false;
        }
        this.readBody();
        return true;
    }

    @Override
    public boolean moveToNext() {
        // Supports the usual loop while (moveToNext()) { getAction(); }, where each step refreshes
        // body before the caller reads it.
        if(!this.cursor.moveToNext()){
            return false;
        }
        this.readBody();
        return true;
    }

    @Override
    public boolean moveToPrevious() {
        if(!this.cursor.moveToPrevious()){
            return false;
        }
        this.readBody();
        return true;
    }

    @Override
    public boolean isFirst() {
        return this.cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        return this.cursor.isLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return this.cursor.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() {
        return this.cursor.isAfterLast();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return this.cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) {
        return this.cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return this.cursor.getColumnNames();
    }

    @Override
    public int getColumnCount() {
        return this.cursor.getColumnCount();
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return this.cursor.getBlob(columnIndex);
    }

    @Override
    public String getString(int columnIndex) {
        return this.cursor.getString(columnIndex);
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        this.cursor.copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    public short getShort(int columnIndex) {
        return this.cursor.getShort(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return this.cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return this.cursor.getLong(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        return this.cursor.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) {
        return this.cursor.getDouble(columnIndex);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public int getType(int columnIndex) {
        return this.cursor.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return this.cursor.isNull(columnIndex);
    }

    @Override
    public void deactivate() {
        this.cursor.deactivate();

    }

    @Override
    public boolean requery() {
        return this.cursor.requery();
    }

    /**
     * Closing the wrapper closes the wrapped cursor; the cached body and action fields are not
     * cleared by this.
     */
    @Override
    public void close() {
        this.cursor.close();
    }

    @Override
    public boolean isClosed() {
        return this.cursor.isClosed();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        this.cursor.registerContentObserver(observer);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        this.cursor.unregisterContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.cursor.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.cursor.unregisterDataSetObserver(observer);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        this.cursor.setNotificationUri(cr, uri);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public Uri getNotificationUri() {
        return this.cursor.getNotificationUri();
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return this.cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public Bundle getExtras() {
        return this.cursor.getExtras();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void setExtras(Bundle extras) {
        this.cursor.setExtras(extras);
    }

    /**
     * Row count of the wrapped cursor; the wrapper adds no rows and hides none.
     */
    @Override
    public int getCount() {
        return this.cursor.getCount();
    }


}
