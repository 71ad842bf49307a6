/*
 * Shows the price-list editing screen: onCreate stores the running activity in a static field,
 * inflates its layout and makes the toolbar the action bar, with an up arrow and a price-list
 * icon. Other code reaches the activity through getContext, which creates a bare instance when
 * none has been stored yet. Every options item, the up arrow included, leads back through
 * onBackPressed.
 */
package cz.galvazo.fireposlite.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;

public class EditPriceListAnctivity extends AppCompatActivity {
    private static Context context;

    public static Context getContext() {
        if (context == null) {
            context = new EditPriceListAnctivity();
        }
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout's price list fragment is created, as its first prepare() reads it.
        context = this;
        setContentView(R.layout.activity_edit_price_list_anctivity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            try {
                // Wrapped so that a failure here is only logged and the rest of the action bar
                // setup still runs.
                supportActionBar.setDefaultDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setIcon(R.drawable.ic_pricelist_white);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
