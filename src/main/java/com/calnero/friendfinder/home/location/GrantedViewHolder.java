/*
 * Caches the child views of one granted row, so GrantedAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.calnero.friendfinder.home.location;

import android.widget.ImageView;
import android.widget.TextView;

class GrantedViewHolder {
    final GrantedAdapter adapter;
    public TextView nameView;
    public TextView lastSearchView;
    public TextView grantDatesView;
    public ImageView photoView;

    GrantedViewHolder(GrantedAdapter adapter) {
        this.adapter = adapter;
    }
}
