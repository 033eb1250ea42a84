/*
 * Shows the unblocked contacts sorted by name, ignoring case, and reports a tapped contact to the
 * hosting activity. onAttach requires a ContactListListener host, which it also casts to
 * HomeActivity. It starts loader 0 and creates the adapter, and onCreateView then sets that
 * adapter on the list. Rows delivered by the CursorLoader go into the adapter, and a click reads
 * the Friend at that position and hands it to the listener. The options menu adds an item that
 * opens AddContactActivity.
 */
package com.calnero.friendfinder.home.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.Friend;
import com.calnero.friendfinder.util.RoundedTransformation;

public class ContactListFragment extends ListFragment implements LoaderManager.LoaderCallbacks {
    ContactListListener listener;
    ContactAdapter adapter;

    /**
     * Shared with ContactAdapter, which applies it to every row photo.
     */
    static final RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(56, 0);

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        return createLoader(id, args);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object cursor)
    {
        onContactsLoaded(loader, (Cursor)cursor);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        setHasOptionsMenu(true);

        // Checked before the cast below, so a host that is not a listener fails with a named
        // message instead of a ClassCastException.
        if (!(activity instanceof ContactListListener)) {
            throw new Error("Activity must implement ContactListFragmentListener");
        }

        // Starts loader 0, or reconnects to it, with this fragment as callbacks. onCreateLoader
        // then builds the query through createLoader.
        getLoaderManager().initLoader(0, null, this);

        this.listener = (ContactListListener)activity;
        adapter = new ContactAdapter(this, getActivity());

        ((HomeActivity)activity).setSectionTitle(NavigationDrawerFragment.ITEM_CONTACTS);
    }

    /**
     * Queries the contacts URI for rows whose blocked column equals "0", passed as a bound
     * argument. Rows are ordered by name ignoring case, so "alice" sorts before "Bob".
     */
    public CursorLoader createLoader(int id, Bundle args)
    {
        return new CursorLoader(
                getActivity(),
                FriendFinderProvider.CONTACTS_URI,
                null,
                "blocked=?", new String[] { "0" },
                "name COLLATE NOCASE");
    }

    public void onContactsLoaded(android.support.v4.content.Loader<Cursor> loader, Cursor cursor)
    {
        // setCursor already notifies observers. This call also tells the list that its earlier
        // data is no longer valid.
        adapter.setCursor(cursor);
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader)
    {
        // Do nothing
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);

        // The cast holds because ContactAdapter.getItem returns the FriendCursor's Friend for that
        // position.
        Friend contact = (Friend)getListAdapter().getItem(position);
        listener.onContactSelected(contact);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set the adapter
        setListAdapter(adapter);
        return inflater.inflate(R.layout.contact_list, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.friend_list, menu);
    }

    public void openAddContact()
    {
        Intent addContact = new Intent(getActivity(), AddContactActivity.class);
        startActivity(addContact);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The add item opens AddContactActivity and still falls through to the superclass, whose
        // result is returned for every item.
        if (menuItem.getItemId() == R.id.action_add_friend) {
            openAddContact();
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
