package com.calnero.friendfinder.home;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnero.friendfinder.R;
import com.calnero.friendfinder.persistence.FriendFinderProvider;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    public static final int REQUEST_PICK_PICTURE = 1;

    public static final int ITEM_PICK = 0;
    public static final int ITEM_LOCATION = 1;
    public static final int ITEM_REQUESTS = 2;
    public static final int ITEM_CONTACTS = 3;
    public static final int ITEM_BLOCKED_CONTACTS = 4;
    public static final int ITEM_HIDE = 5;
    public static final int ITEM_LOGOUT = 6;

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private NavigationCallbacks callbacks;
    android.support.v4.app.ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView listView;
    private View drawerView;

    NavigationAdapter adapter;

    boolean learnedDrawer;

    private int selectedPosition = ITEM_LOCATION;
    private boolean restoredFromState;

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in the flag indicating whether or not the user has demonstrated awareness of the
        // drawer. See PREF_USER_LEARNED_DRAWER for details.
        learnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            restoredFromState = true;
        }

        adapter = new NavigationAdapter(getActivity());

        // Select either the default item (1) or the last selected item.
        selectItem(selectedPosition);
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        listView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        listView.setOnItemClickListener(new DrawerItemClickListener(this));

        getLoaderManager().initLoader(0, null, this);

        listView.setAdapter(adapter);
        listView.setItemChecked(selectedPosition, true);

        return listView;
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // set up the action bar for the drawer toggle
        android.support.v7.app.ActionBar actionBar = getToolbarActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new DrawerToggle(this, getActivity(), this.drawerLayout,
                R.drawable.ic_drawer, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!learnedDrawer && !restoredFromState) {
            this.drawerLayout.openDrawer(drawerView);
        }

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new SyncStateRunnable(this));

        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    public void selectItem(int position) {
        if (adapter.isItemEnabled(position)) {
            this.selectedPosition = position;
        }

        if (listView != null) {
            listView.setItemChecked(selectedPosition, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onItemSelected(adapter.getItemCode(position));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }

        selectedPosition = getActivity().getIntent().getIntExtra("section", ITEM_LOCATION);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showAppTitle, which controls the top-left area of the action bar.
        if (drawerLayout != null && isDrawerOpen()) {
            inflater.inflate(R.menu.global, menu);
            showAppTitle();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forward the call to the action bar toggle
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showAppTitle() {
        android.support.v7.app.ActionBar actionBar = getToolbarActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }

    private android.support.v7.app.ActionBar getToolbarActionBar() {
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity)getActivity();
        return activity.getSupportActionBar();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (listView != null) {
            listView.setItemChecked(selectedPosition, true);
        }
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        Uri uri = FriendFinderProvider.NAVIGATION_URI;

        return new android.support.v4.content.CursorLoader(
                getActivity(),
                uri,
                null,
                null,
                null,
                null
        );
    }

    public void onCursorLoaded(android.support.v4.content.Loader loader, Cursor cursor) {
        adapter.setCursor(cursor);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {

    }
}
