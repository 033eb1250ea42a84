package com.calnero.friendfinder.home.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.a.g;
import android.support.v4.a.n;
import android.support.v4.app.bb;
import android.support.v4.app.bf;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.home.HomeActivity;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.Friend;
import com.calnero.friendfinder.util.RoundedTransformation;

/**
 * Lists contacts stored as blocked, ordered by name.
 */
public class BlockedContactsFragment extends bb implements bf{
	/**
	 * Shared with BlockedContactsAdapter so all rows use the same image size.
	 */
	static final RoundedTransformation IMAGE_SIZE = new RoundedTransformation(56, 0);

	BlockedContactsAdapter adapter;
	
	ContactListListener listener;



	@Override
	public n onCreateLoader(int id, Bundle args) {
		return createBlockedLoader(id, args);
	}

	@Override
	public void onLoadFinished(n loader, Object data) {
		showBlockedContacts(loader, (Cursor) data);
		
	}

	@Override
	public void onLoaderReset(n loader) {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setHasOptionsMenu(true);
	
		
		
		// The host must implement ContactListListener. The cast to HomeActivity below also
		// requires the host to be one.
		if (!(activity instanceof ContactListListener)) {
			throw new Error(
					"Activity must implement ContactListFragmentListener");
		}

		getLoaderManager().a(0, null, this);	
		listener = (ContactListListener) activity;
		adapter = new BlockedContactsAdapter(this, getActivity());
		
		((HomeActivity)activity).setSectionTitle(4);
		
	}
	
	public g createBlockedLoader(int id, Bundle args) {
        // Only rows with blocked = 1, sorted case-insensitively, so "amy" and "Amy" sort together.
        return new g(getActivity(), FriendFinderProvider.CONTACTS_URI, null,
                "blocked=?", new String[]{"1"}, "name COLLATE NOCASE");
    }

    public void showBlockedContacts(n<Cursor> loader, Cursor cursor) {
        
        adapter.swapCursor(cursor);
       
        // Each new cursor is wrapped again by the adapter before the list is invalidated.
        adapter.notifyDataSetInvalidated();
    }
	

    @Override
    public void a(ListView l, View v,
    		int position, long id) {
        super.a(l, v, position, id);
        // The row's item must be a Friend, or this cast throws.
        Friend contact = (Friend) b().getItem(position);
     
        listener.onContactSelected(contact);
    }
	


	  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  // The adapter already exists from onAttach, so it can be set before the view is
		  // inflated.
		  a(adapter);
		return inflater.inflate(R.layout.blocked_contact_list, null);
	}

	
	
}
