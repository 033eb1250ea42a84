/*
 * Forwards each tap on a drawer row to the fragment's selectItem, passing only the row position.
 */
package com.calnero.friendfinder.home;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final NavigationDrawerFragment fragment;

    DrawerItemClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.selectItem(position);
    }
}
