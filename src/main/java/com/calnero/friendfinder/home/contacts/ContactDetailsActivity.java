/*
 * Hosts a FriendFragment for the email passed in the launching intent's "email" extra and acts as
 * its FriendFragmentListener. Sending a request or granting access saves the action through its
 * API class, shows a toast and closes the screen. The Up arrow also closes the screen.
 */
package com.calnero.friendfinder.home.contacts;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.networking.api.ContactRequestSend;
import com.calnero.friendfinder.networking.api.AccessGrant;

public class ContactDetailsActivity extends AppCompatActivity implements FriendFragmentListener{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        if(getIntent() == null){
        	finish();
        }
        String email = getIntent().getStringExtra("email");
        // The fragment is added only on first creation. After recreation, the fragment manager
        // restores the existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, FriendFragment.newInstance(email))
                    .commit();
        }
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

	@Override
	public void sendRequest(String email, int duration, boolean notify) {
		// The toast and finish follow save immediately; nothing here waits for a result.
		new ContactRequestSend(email, duration, notify).save(this);
		Toast.makeText(getBaseContext(), R.string.request_sent_successfully, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void grantAccess(String email, int duration, boolean notify) {
		// Same flow as sendRequest: duration is in seconds, and notify is true only for the
		// spinner's last choice.
		new AccessGrant(email, duration, notify).save(this);
		Toast.makeText(getBaseContext(), R.string.access_granted_successfuly, Toast.LENGTH_SHORT).show();
		finish();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
}
