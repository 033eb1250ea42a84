/*
 * Hosts ManageRequestFragment for the request id passed as the intent's "id" extra and carries out
 * the user's decision. Accepting marks the local access-request row as granted, stores the
 * duration, the unlimited flag and a UTC timestamp, and then saves a RequestRespond. Refusing
 * deletes the row and then saves a RequestDetails for the id. Both paths show a toast and close
 * the activity.
 */
package com.calnero.friendfinder.home.requests;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.networking.api.RequestDetails;
import com.calnero.friendfinder.networking.api.RequestRespond;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ManageRequestActivity extends android.support.v7.app.AppCompatActivity implements ManageRequestListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_request);

        if (getIntent() == null) finish();

        String requestId = getIntent().getStringExtra("id");

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ManageRequestFragment.newInstance(requestId))
                    .commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void acceptRequest(String id, int duration, boolean unlimited) {
        grantAccess(id, duration, unlimited);

        Toast.makeText(getBaseContext(), R.string.request_accepted, Toast.LENGTH_SHORT).show();

        finish();
    }

    @Override
    public void refuseRequest(String id) {
        deleteRequest(id);

        Toast.makeText(getBaseContext(), R.string.request_refused, Toast.LENGTH_SHORT).show();

        finish();
    }

    private void deleteRequest(String id) {
        // Removes the matching row from the provider first, and only then calls save on a
        // RequestDetails built from the same id.
        getContentResolver().delete(
                FriendFinderProvider.ACCESS_REQUESTS_URI,
                "id=?",
                new String[] {id}
        );

        new RequestDetails(id).save(this);
    }

    /**
     * Marks the row granted and stamps it with UTC time as "yyyy-MM-dd HH:mm:ss". Duration is in
     * seconds and is 0 when unlimited is true.
     */
    private void grantAccess(String id, int duration, boolean unlimited) {
        ContentValues values = new ContentValues();
        values.put("granted", 1);
        values.put("duration", duration);
        values.put("unlimited", unlimited);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String timestamp = format.format(new Date());
        values.put("timestamp", timestamp);

        getContentResolver().update(
                FriendFinderProvider.ACCESS_REQUESTS_URI,
                values,
                "id=?",
                new String[] {id}
        );

        new RequestRespond(id, duration, unlimited, true).save(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        // The action bar's up button simply closes this activity.
        case android.R.id.home:
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
