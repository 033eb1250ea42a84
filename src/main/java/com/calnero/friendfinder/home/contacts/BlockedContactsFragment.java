/*
 * Shows the blocked-contacts list inside HomeActivity. On attach it requires a ContactListListener
 * host, starts loader 0, builds the adapter and sets the section title. onCreateView attaches the
 * adapter to the list. The loader queries the provider for rows with blocked=1, sorted by name
 * ignoring case, and the result is swapped into the adapter. Tapping a row passes its Friend to
 * the listener.
 */
package com.calnero.friendfinder.home.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.home.NavigationDrawerFragment;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.Friend;
import com.calnero.friendfinder.util.RoundedTransformation;

public class BlockedContactsFragment extends ListFragment implements LoaderManager.LoaderCallbacks{
	/**
	 * Shared by BlockedContactsAdapter for every row's picture.
	 */
	static final RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(56, 0);

	BlockedContactsAdapter adapter;
	
	ContactListListener listener;



	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return createBlockedLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showBlockedContacts(loader, (Cursor) data);
		
	}

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
	
		
		
		// Checking before the cast makes a wrong host fail at attach time with a clear message.
		if (!(activity instanceof ContactListListener)) {
			throw new Error(
					"Activity must implement ContactListFragmentListener");
		}

		getLoaderManager().initLoader(0, null, this);	
		listener = (ContactListListener) activity;
		adapter = new BlockedContactsAdapter(this, getActivity());
		
		((HomeActivity)activity).setSectionTitle(NavigationDrawerFragment.ITEM_BLOCKED_CONTACTS);
		
	}
	
	public CursorLoader createBlockedLoader(int id, Bundle args) {
        // "blocked=?" with "1" keeps only blocked rows. COLLATE NOCASE sorts "alice" before "Bob"
        // instead of after all capitals.
        return new CursorLoader(getActivity(), FriendFinderProvider.CONTACTS_URI, null,
                "blocked=?", new String[]{"1"}, "name COLLATE NOCASE");
    }

    public void showBlockedContacts(Loader<Cursor> loader, Cursor cursor) {
        
        adapter.swapCursor(cursor);
       
        adapter.notifyDataSetInvalidated();
    }
	

    @Override
    public void onListItemClick(ListView l, View v,
    		int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The adapter's getItem returns the Friend at that position.
        Friend contact = (Friend) getListAdapter().getItem(position);
     
        listener.onContactSelected(contact);
    }
	


	  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  // The adapter was created in onAttach, which runs before onCreateView, so it is set by
		  // this point.
		  setListAdapter(adapter);
		return inflater.inflate(R.layout.blocked_contact_list, null);
	}

	
	
}
