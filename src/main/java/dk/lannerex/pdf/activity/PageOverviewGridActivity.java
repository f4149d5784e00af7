/*
 * Hosts a page overview grid fragment in the content area on the application's background
 * drawable, with an action-bar up button that closes the activity.
 */
package dk.lannerex.pdf.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import dk.lannerex.pdf.NappApplication;
import dk.lannerex.pdf.fragment.PageOverviewGridFragment;

/**
 * Class describing a PageOverviewGridActivity containing a PageOverviewGridFragment.
 */

public class PageOverviewGridActivity extends FragmentActivity {

    private static final String TAG = "PageOverviewGridFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Setting the custom theme before super.onCreate lets it apply to the window and action
        // bar.
        if (NappApplication.hasCustomTheme()) {
            super.setTheme(NappApplication.getCustomTheme());
        }
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(NappApplication.getBackgroundDrawable());

        // The fragment is added only when none with this tag exists, so recreation reuses the
        // restored fragment instead of stacking a second one.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(TAG);

        if (frag == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new PageOverviewGridFragment(), TAG);
            ft.commit();
        }

        this.getActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a custom theme the application's default action-bar drawable is used; a themed
        // bar keeps its own.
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

        // Any selected item counts as handled; only home has an effect.
        return true;
    }

}
