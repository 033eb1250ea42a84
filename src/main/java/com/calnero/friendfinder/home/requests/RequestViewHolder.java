/*
 * Holds one list row's views so that RequestsAdapter looks them up once per inflated row instead
 * of on every bind.
 */
package com.calnero.friendfinder.home.requests;

import android.widget.ImageView;
import android.widget.TextView;

class RequestViewHolder {

    final RequestsAdapter adapter;

    public TextView nameView;
    public TextView emailView;
    public TextView dateView;
    public ImageView pictureView;

    RequestViewHolder(RequestsAdapter adapter) {
        this.adapter = adapter;
    }
}
