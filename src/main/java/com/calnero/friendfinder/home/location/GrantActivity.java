/*
 * Hosts a GrantFragment for the grant whose id arrives in the launching intent's "id" extra, and
 * handles its revoke callback. Revoking deletes that grant's row from the access-request table and
 * saves a RequestDetails for the same id. It then shows a short confirmation and closes the
 * screen. The Up button also just closes it.
 */
package com.calnero.friendfinder.home.location;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.networking.api.RequestDetails;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

public class GrantActivity extends AppCompatActivity implements GrantFragmentListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grant);

        if (null == getIntent()) {
            finish();
        }

        String id = getIntent().getStringExtra("id");

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier one, and adding again would stack a second copy.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, GrantFragment.newInstance(id))
                    .commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onRevoke(String id)
    {
        revokeGrant(id);

        Toast.makeText(getBaseContext(), R.string.revoke_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void revokeGrant(String id)
    {
        // Removes the local access-request row whose id matches, passing the id as a bound
        // argument, before the RequestDetails below is saved.
        getContentResolver().delete(
            FriendFinderProvider.ACCESS_REQUESTS_URI,
                "id=?",
                new String[] { id }
        );

        new RequestDetails(id).save(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
