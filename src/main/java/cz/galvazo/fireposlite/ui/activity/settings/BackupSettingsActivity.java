/*
 * Hosts BackupFragment under a toolbar and receives the folder and file chooser callbacks.
 * Choosing a folder saves a non-empty path as the external storage and runs a partial database
 * export on a worker thread, wrapped by BackupFragment's static progress calls. Choosing a file
 * checks its path for "firepos", stores its parent folder, imports it on a worker thread and then
 * restarts at InstallActivity. A denied storage permission only produces a toast.
 */
package cz.galvazo.fireposlite.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.backup.ExportUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.fragment.settings.BackupFragment;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;
import cz.galvazo.materialdialog.folderselector.FolderChooserDialog;

import java.io.File;

public class BackupSettingsActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback, FileChooserDialog.FileCallback {

    /**
     * Set in onCreate; the import thread uses it through getContext to launch InstallActivity.
     */
    private static Context context;


    public static Context getContext() {
        return context;
    }

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog folderChooserDialog) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.fragment_settings_backup);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true); //show the back button
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.ic_backup_white);
            actionBar.setTitle("  " +  getString(R.string.preferences_backup));
        }
        catch (Exception ex){
        }



        // replace swaps out whatever fragment is in blank_layout, so each onCreate, recreation
        // included, shows one fresh BackupFragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.blank_layout, new BackupFragment())
                .commit();
    }

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code fall through
     * the switch and do nothing.
     */
    private static final int REQUEST_WRITE_STORAGE = 0;

    /*** Handles permissions granted response
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
                {
                }
                else
                {
                    Toast.makeText(App.getContext(),"Permission denied to read your External storage",Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        onBackPressed();
        return true;
    }


    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {

        String ffile = folder.getAbsolutePath();
        // For an empty path, the dialog's arguments are logged one by one instead, and any
        // previously saved storage path is kept. The export below still runs.
        if (ffile.equals("")) {
            Bundle args = dialog.getArguments();
            for (String key : args.keySet()) {
                try {
                    // A value that cannot be read as a string is printed and skipped, and the
                    // remaining keys are still logged.
                    App.log(args.getString(key));
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        else {
            PrefUtils.setExternalStorage(ffile);
        }

        // export db only
        BackupFragment.makeProgress();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run(){
                ExportUtils.exportDBQuickPartly();
                BackupFragment.dismistakeProgress();
            }
        });
        thread.start();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file) {
        String filename = file.getAbsoluteFile().getAbsolutePath();
        // if name does not not contains assigned app name => error
        if ((!filename.contains("firepos"))) {
            Toast.makeText(App.getContext(), R.string.wrong_zip, Toast.LENGTH_SHORT).show();
            return;
        }

        if (filename.equals("")) {
            Toast.makeText(App.getContext(), R.string.wrong_zip, Toast.LENGTH_SHORT).show();
            return;
        }

        BackupFragment.makeProgress();
        // The parent folder is stored before the import starts, so it stays saved even if the
        // import fails.
        PrefUtils.setExternalStorage(file.getParent());
        //  import in background
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run(){
                try {
                    // Runs off the UI thread; a failure is printed and reported, and then
                    // execution continues to the dismiss and restart below.
                    ExportUtils.importDBQuickPartly(file.getAbsolutePath());
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    // The toast is posted to the UI thread because this code runs on the worker
                    // thread.
                    runOnUiThread(() -> Toast.makeText(App.getContext(), R.string.wrong_zip, Toast.LENGTH_SHORT).show());
                }
                // Reached even when the import throws, after the failure is shown, so the
                // progress always closes and the restart always happens: a failure after the
                // data was dropped leaves the install screen to set the app up again.
                BackupFragment.dismistakeProgress();
                // restart from the install screen
                getContext().startActivity(new Intent(getContext(), InstallActivity.class));
            }
        });
        // The callback returns as soon as the thread starts; the progress shown by BackupFragment
        // covers the import.
        thread.start();
    }

    @Override
    public void onFileChooserDismissed(@NonNull FileChooserDialog dialog) {
    }
}
