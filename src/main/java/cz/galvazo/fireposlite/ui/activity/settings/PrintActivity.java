package cz.galvazo.fireposlite.ui.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.fragment.settings.PrintPreferenceFragment;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;

import java.io.File;

/**
 * The print settings screen: hosts PrintPreferenceFragment and receives the logo file picked in
 * its file chooser.
 */
public class PrintActivity extends AppCompatActivity implements FileChooserDialog.FileCallback {

    private static Context context;

    /**
     * This screen while it is open. Otherwise the settings screen, which shows
     * PrintPreferenceFragment as one of its headers; there the logo chooser, which needs a
     * PrintActivity, is not available.
     */
    public static Context getContext() {
        return context != null ? context : SettingsOldActivity.getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept static: the fragment builds its dialogs on this context.
        context = this;

        setContentView(R.layout.activity_print);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true); //show the back button
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.ic_print_white);
            actionBar.setTitle("  " + getString(R.string.preferences_print));
        } catch (Exception ex) {
        }

        // PrintPreferenceFragment is a framework PreferenceFragment, so it goes through the
        // framework fragment manager; a recreated activity gets it back from there.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.print_container, new PrintPreferenceFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (context == this) {
            context = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The chosen .bmp becomes the logo printed above the bills.
     */
    @Override
    public void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file) {
        PrefUtils.setLogoPath(file.getAbsolutePath());
    }

    @Override
    public void onFileChooserDismissed(@NonNull FileChooserDialog dialog) {
    }
}
