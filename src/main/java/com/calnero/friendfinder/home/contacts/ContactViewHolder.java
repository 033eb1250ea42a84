/*
 * Caches the three child views of one contact row, so ContactAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.calnero.friendfinder.home.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    final ContactAdapter adapter;
    public TextView nameView;
    public TextView emailView;
    public ImageView photoView;

    ContactViewHolder(ContactAdapter adapter) {
        this.adapter = adapter;
    }
}
