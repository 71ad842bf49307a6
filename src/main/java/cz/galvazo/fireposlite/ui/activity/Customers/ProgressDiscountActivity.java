package cz.galvazo.fireposlite.ui.activity.Customers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cz.galvazo.fireposlite.ui.fragment.screen.Customers.ProgressDiscountFragment;

/**
 * Hosts ProgressDiscountFragment, the list of progressive discount ranges. context is the
 * running instance; the fragment builds its adapter with it.
 */
public class ProgressDiscountActivity extends FragmentActivity {

    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ProgressDiscountFragment())
                    .commit();
        }
    }
}
