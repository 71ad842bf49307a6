/*
 * Sets up the registration screen: a toolbar with the registration title, and a
 * RegistrationActivityFragment placed in the registration container.
 */
package cz.galvazo.fireposlite.ui.activity.install;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.ui.fragment.install.RegistrationActivityFragment;

/**
 * Registration of a new installation: hosts RegistrationActivityFragment, which sends the form.
 */
public class RegistrationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.registration_title);

        // The fragment is added only on a first start. After a recreation the framework fragment
        // manager restores the one already added, and a replace here would swap it for a fresh,
        // empty form.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.registration_container, new RegistrationActivityFragment())
                    .commit();
        }
    }
}
