/*
 * Chooses which subscription screen to show from the licence state at creation.
 * LicenceUtils.isLicenceActive() selects the paid or the not-paid fragment, which goes into the
 * subscription container through the support fragment manager. The toolbar's up arrow closes the
 * activity.
 */
package cz.galvazo.fireposlite.ui.activity.subscription;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.utils.LicenceUtils;
import cz.galvazo.fireposlite.ui.fragment.subscription.SubscriptionNotPaidActivityFragment;
import cz.galvazo.fireposlite.ui.fragment.subscription.SubscriptionPaidActivityFragment;

/**
 * The subscription: the paid screen while the stored licence is active, else the not-paid one.
 */
public class SubscriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.subscription);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The licence is checked only on a first creation. On rotation the support fragment
        // manager brings back the fragment chosen earlier, so a licence that changed in the
        // meantime shows only after the screen is opened again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.subscription_container, LicenceUtils.isLicenceActive()
                            ? new SubscriptionPaidActivityFragment()
                            : new SubscriptionNotPaidActivityFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity and returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
