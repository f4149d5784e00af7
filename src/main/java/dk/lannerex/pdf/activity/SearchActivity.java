/*
 * Hosts a search fragment in the content area on a white window background, with an action-bar up
 * button that closes the activity.
 */
package dk.lannerex.pdf.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import dk.lannerex.pdf.NappApplication;
import dk.lannerex.pdf.fragment.SearchFragment;

/**
 * Class describing a SearchActivity containing a SearchFragment.
 */

public class SearchActivity extends FragmentActivity {

    private static final String TAG = "SearchFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The custom theme must be set before super.onCreate to take effect on the window being
        // created.
        if (NappApplication.hasCustomTheme()) {
            super.setTheme(NappApplication.getCustomTheme());
        }
        super.onCreate(savedInstanceState);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.WHITE);
        getWindow().setBackgroundDrawable(colorDrawable);

        // Checking for the tagged fragment prevents a duplicate search fragment after a
        // configuration change restores the old one.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(TAG);
        if (frag == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new SearchFragment(), TAG);
            ft.commit();
        }

        // The up arrow's home id is handled in onOptionsItemSelected; the default bar background
        // is used only without a custom theme.
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        if (!NappApplication.hasCustomTheme()) {
            this.getActionBar().setBackgroundDrawable(NappApplication.getActionBarDrawable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }

        // Returns true for every item, so nothing further handles menu selections.
        return true;
    }

}
