/*
 * Shows the backup settings from prefs_backup, where the export entry opens a folder chooser and
 * the import entry opens a chooser limited to ".zip" files. Both choosers are shown on the
 * activity returned by BackupSettingsActivity.getContext(), which handles the selection. A static
 * pair of methods shows and hides a blocking progress dialog held in a static field, so other code
 * can call them without a fragment instance; makeProgress must run before dismistakeProgress.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.ui.activity.settings.BackupSettingsActivity;
import cz.galvazo.materialdialog.MaterialDialog;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;
import cz.galvazo.materialdialog.folderselector.FolderChooserDialog;

public class BackupFragment extends PreferenceFragmentCompat {

    /**
     * Only one progress dialog is tracked at a time. Calling makeProgress again replaces the
     * reference and leaves the earlier dialog unreachable from here.
     */
    private static MaterialDialog matt;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.prefs_backup);

        Preference backupExportPref = findPreference("pref_export_db");
        backupExportPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                chooseFolder();
                return false;
            }
        });

        Preference importPref = findPreference("pref_import_db");
        importPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                fileChooser();
                return false;
            }
        });
    }

    /**
     * Posts to the UI thread, so it can be called from a background thread. The dialog is
     * indeterminate and cannot be cancelled by touch, back or auto-dismiss.
     */
    public static void makeProgress() {
        ((BackupSettingsActivity) BackupSettingsActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matt = new MaterialDialog.Builder(BackupSettingsActivity.getContext())
                        .title(R.string.wait)
                        .content(R.string.please_wait_to_restart)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * cancelable is re-enabled before dismiss and cancel. If matt is still null, or the dialog is
     * in a bad state, the exception is swallowed and nothing happens.
     */
    public static void dismistakeProgress() {
        try {
            matt.setCancelable(true);
            matt.dismiss();
            matt.cancel();
        } catch (Exception e) {
        }
    }

    private void fileChooser() {
        new FileChooserDialog.Builder((BackupSettingsActivity) BackupSettingsActivity.getContext())
                .extensionsFilter(".zip")
                .show((BackupSettingsActivity) BackupSettingsActivity.getContext());
    }

    private void chooseFolder() {
        new FolderChooserDialog.Builder((BackupSettingsActivity) BackupSettingsActivity.getContext())
                .chooseButton(R.string.ok)
                .show((BackupSettingsActivity) BackupSettingsActivity.getContext());
    }
}
