/*
 * Shows the about screen, with the app name and a smaller logo in a toolbar action bar. Any
 * options item, including the home arrow, navigates back. The static context keeps the last
 * created instance for callers of getContext.
 */
package cz.galvazo.fireposlite.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;

public class AboutAppActivity extends AppCompatActivity {

    /**
     * Null until onCreate first runs; it is set there even before super.onCreate.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Any exception while setting up the action bar, such as getSupportActionBar returning
        // null, is caught with no handling, and the layout still shows.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true); //show the back button
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.ic_app_logo_smaller);
            // Two leading spaces put a gap between the icon and the title text.
            actionBar.setTitle("  " +  getString(R.string.app_name));
        }
        catch (Exception ex){
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches go back and report the item as handled, so every menu item, home or not,
        // acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        onBackPressed();
        return true;
    }

}
