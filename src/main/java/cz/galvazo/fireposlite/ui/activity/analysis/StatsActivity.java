/*
 * Shows the statistics screen with its toolbar, and keeps a static reference to the live instance
 * so that other code can reach it through getContext.
 */
package cz.galvazo.fireposlite.ui.activity.analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;

public class StatsActivity extends AppCompatActivity {

    /**
     * Holds the last StatsActivity passed through onCreate, until that activity is destroyed.
     */
    private static Context context;



    /**
     * Get the stats activity context
     *
     * @return stats activity context
     */
    public static Context getContext() {
        // With no live instance, a new StatsActivity is constructed directly and cached. It never
        // went through onCreate, so it has no window or layout.
        if (context == null) {
            context = new StatsActivity();
        }

        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate, so the reference is already set while the layout is being
        // built.
        context = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stats);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        try {
            ActionBar actionBar = getSupportActionBar();
            // Enable the Up button
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.ic_ststs_white);
            actionBar.setTitle("  " + getString(R.string.statistics));
        } catch (Exception e) {

        }


    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if it still points at this instance, so a newer StatsActivity
        // created meanwhile stays reachable.
        if (context == this) {
            context = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches go back, so any menu item closes the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                this.onBackPressed();
                return true;
        }
    }


}
