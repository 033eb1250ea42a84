/*
 * Caches the child views of one locatable row, so LocatableAdapter can rebind a recycled row
 * without looking them up again.
 */
package com.calnero.friendfinder.home.location;

import android.widget.ImageView;
import android.widget.TextView;

class LocatableViewHolder {
    final LocatableAdapter adapter;
    public TextView nameView;
    public TextView distanceView;
    public TextView lastLocationView;
    public ImageView photoView;

    LocatableViewHolder(LocatableAdapter adapter) {
        this.adapter = adapter;
    }
}
