/*
 * Hosts an outline fragment that fills the content area on a white window background, with an
 * action-bar up button that closes the activity.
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
import dk.lannerex.pdf.fragment.OutlineFragment;

/**
 * Class describing a OutlineActivity containing a OutlineFragment.
 */

public class OutlineActivity extends FragmentActivity {

    private static final String TAG = "OutlineFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom theme has to be set before super.onCreate so that it applies to the window
        // and action bar being created.
        if (NappApplication.hasCustomTheme()) {
            super.setTheme(NappApplication.getCustomTheme());
        }
        super.onCreate(savedInstanceState);

        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(Color.WHITE);
        getWindow().setBackgroundDrawable(colorDrawable);

        // The tag lookup stops a second fragment from being added on recreation, since the
        // fragment manager restores the earlier instance itself.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(TAG);
        if (frag == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new OutlineFragment(), TAG);
            ft.commit();
        }

        // This is the platform action bar; the default background drawable is applied only when no
        // custom theme is set, leaving a themed bar's own background alone.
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

        // Every item is reported as handled, including items other than home, which do nothing.
        return true;
    }

}
