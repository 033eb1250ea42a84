/*
 * Shows one contact, looked up by email in the provider, and offers request, grant, remove and
 * block/unblock actions. newInstance stores the email in the arguments, and onCreateView binds the
 * views and starts loader 0. showFriend binds name, email, picture and the block menu from the
 * first matching row. The menu and the loaded friend can arrive in either order, so
 * onCreateOptionsMenu and bindFriend both call updateBlockMenu, which acts only once both exist.
 * The request and grant buttons map a spinner choice to seconds and pass them to the host through
 * FriendFragmentListener.
 */
package com.calnero.friendfinder.home.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calnero.friendfinder.R;
import com.calnero.friendfinder.persistence.FriendFinderProvider;
import com.calnero.friendfinder.session.Friend;
import com.calnero.friendfinder.session.FriendCursor;
import com.calnero.friendfinder.util.FileUtils;
import com.calnero.friendfinder.util.RoundedTransformation;

public class FriendFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    private static final String ARG_EMAIL = "email";
    /**
     * Applied to the contact's picture in bindFriend.
     */
    private static final RoundedTransformation ROUNDED_CORNERS = new RoundedTransformation(128, 0);
    private String email;
    private TextView nameView;
    private TextView emailView;
    private ImageView pictureView;
    /**
     * Holds the loaded FriendCursor through its Friend type; null until showFriend runs.
     */
    private Friend friend;
    private Spinner durationSpinner;
    private FriendFragmentListener listener;
	/**
	 * Kept so the block actions can toggle items later; null until onCreateOptionsMenu runs.
	 */
	private Menu menu;
	private ViewGroup grantAccessCard;
	private Button sendGrantButton;
	private Button sendRequestButton;
	private Button removeContactButton;

	public static FriendFragment newInstance(String email) {
    	FriendFragment fragment = new FriendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        // Arguments survive fragment recreation, so onCreate reads the email back from them.
        fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * The framework re-creates fragments through this public no-argument constructor.
	 */
	public FriendFragment() {
       
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, email stays null and the loader's selection argument is null.
            email = getArguments().getString(ARG_EMAIL);
        }
        setHasOptionsMenu(true);
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects rows whose email equals the argument. A null projection returns all columns for
		// FriendCursor to read.
		return new CursorLoader(this.getActivity(),
                FriendFinderProvider.CONTACTS_URI, null, "email=?", new String[]{email}, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		showFriend(loader, (Cursor) data);
	}
	
	 public void showFriend(Loader<Cursor> loader, Cursor data) {
	        
		  
	        FriendCursor cursor = new FriendCursor(data);
	       
	        // Only the first matching row is shown.
	        cursor.moveToFirst();
	        friend = cursor;
	        bindFriend();
	      
	    }

	@Override
	public void onLoaderReset(Loader loader) {
		
	}
	
	 public void bindFriend() {
	  

	        nameView.setText(friend.name);
	        emailView.setText(friend.email);
	     
	        updateBlockMenu();
	        
	        Picasso.with(getActivity()).load(FileUtils.buildServerUrl(friend.image)).placeholder(R.drawable.image_placeholder).fit().centerCrop().transform(ROUNDED_CORNERS).into(pictureView); 
	        
	    }

	private void updateBlockMenu() {
		// Both the menu and the loaded friend must exist, since either may arrive first.
		if(menu != null && friend != null){
			if(friend.blocked){
				menu.findItem(R.id.action_unblock_friend).setVisible(true);
				menu.findItem(R.id.action_block_friend).setVisible(false);
			} else {
				menu.findItem(R.id.action_block_friend).setVisible(true);
				menu.findItem(R.id.action_unblock_friend).setVisible(false);
			}
		}
		
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
		 nameView = (TextView)rootView.findViewById(R.id.nameTextView);
		 emailView = (TextView)rootView.findViewById(R.id.emailTextView);
		 pictureView = (ImageView)rootView.findViewById(R.id.pictureImageView);
		 durationSpinner = (Spinner)rootView.findViewById(R.id.durationSpinner);
		
		 grantAccessCard = (ViewGroup)rootView.findViewById(R.id.grantAccessCardView);
		 
		 sendGrantButton = (Button)rootView.findViewById(R.id.sendgrantButton);
		 sendRequestButton = (Button)rootView.findViewById(R.id.sendRequestButton);
		 removeContactButton = (Button)rootView.findViewById(R.id.removeContactButton);
		 
		 sendGrantButton.setOnClickListener(this);
		 sendRequestButton.setOnClickListener(this);
		 removeContactButton.setOnClickListener(this);
		 
		 // The loader starts here, after the views are found, so showFriend can bind into them.
		 this.getLoaderManager().initLoader(0, null, this);
		 
		return rootView;
	}
	
	/**
	 * Maps a spinner index to seconds: 0→3600 (1 h), 1→10800 (3 h), 2→21600 (6 h), 3→43200 (12 h),
	 * 4→86400 (1 day), 5→604800 (7 days). Index 6, or any unlisted index, gives 0.
	 */
	private long durationSeconds(int selection){
		
		 long sec = 0;
		
		 switch (selection) {
         case 0:
             sec = 3600;
             break;
         case 1:
             sec = 10800;
             break;
         case 2:
             sec = 21600;
             break;
         case 3:
             sec = 43200;
             break;
         case 4:
             sec = 86400;
             break;
         case 5:
             sec = 604800;
             break;
         case 6:
             sec = 0;
             break;
     }
		 
		 return sec;
	}
	
		
	private void sendRequest() {
		
        int selection = durationSpinner.getSelectedItemPosition();
        long sec = durationSeconds(selection);
        // The last choice (6) sends 0 seconds with notify true; every other choice sends notify
        // false.
        boolean notify =  selection == 6;
   
      
        // The largest value, 604800, fits in an int, so the cast loses nothing.
        listener.sendRequest(email, (int) sec, notify);
        
        
            
    }
	
	private void sendGrant() {
		
        // The grant reads its own spinner inside the grant card; this local shadows the
        // durationSpinner field that sendRequest uses.
        Spinner durationSpinner  = (Spinner) grantAccessCard.findViewById(R.id.grantDurationSpinner);
        int selection = durationSpinner.getSelectedItemPosition();
        long sec = durationSeconds(selection);
        boolean notify =  selection == 6;
   
      
        listener.grantAccess(email, (int) sec, notify);
       
    }


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the host cannot receive the send callbacks.
		if(!(activity instanceof FriendFragmentListener)){
			throw new ClassCastException(activity.getClass().toString()  + " shall implement FriendFragmentListener");
		}
		
		listener = (FriendFragmentListener) activity;
		
		
	}

	@Override
	public void onClick(View v) {
		
		
		// A single listener serves all three buttons, dispatched by view ID.
		if(v.getId() == R.id.sendRequestButton){
			sendRequest();
		} else if(v.getId() == R.id.sendgrantButton){
			sendGrant();
		} else if(v.getId() == R.id.removeContactButton){
			removeContact();
		}
			
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.friend_details, menu);
		// Both items stay hidden until the friend loads; updateBlockMenu then shows the matching
		// one.
		menu.findItem(R.id.action_unblock_friend).setVisible(false);
		menu.findItem(R.id.action_block_friend).setVisible(false);
		this.menu=menu;
		updateBlockMenu();
		
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	
	        if (item.getItemId() == R.id.action_block_friend) {
	            blockFriend();
	        } else if (item.getItemId() == R.id.action_unblock_friend) {
	            unblockFriend();
	        }
	       

	        return super.onOptionsItemSelected(item);
	    }

	private void removeContact() {
		
		// The contact is deleted through Friend, and the host activity closes because nothing is
		// left to show.
		friend.delete(getActivity());
		getActivity().finish();
	}
	 public void blockFriend() {
		 // The menu toggles right away instead of waiting for the loader to report the new blocked
		 // flag.
		 friend.setBlocked(getActivity(), true);
	     menu.findItem(R.id.action_block_friend).setVisible(false);
	     menu.findItem(R.id.action_unblock_friend).setVisible(true);
	 }
	 
	 public void unblockFriend() {
		 friend.setBlocked(getActivity(), false);
		 menu.findItem(R.id.action_block_friend).setVisible(true);
		 menu.findItem(R.id.action_unblock_friend).setVisible(false);
	 }
	
}
