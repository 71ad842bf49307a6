/*
 * Shows a folder browser in an AlertDialog whose list holds ".." when the folder has a parent,
 * then its subfolders sorted by name ignoring case. Builder.show puts the starting path (the
 * external storage root) and the choose button's text into the fragment arguments. onCreateDialog
 * builds the list and the dialog, and every row tap goes through showFolder, which refreshes the
 * shared fields folder, folders and canGoUp and writes the new path back into the arguments. The
 * positive button hands the folder shown to the activity's FolderCallback, and each dismissal is
 * reported to it as well.
 */
package cz.galvazo.materialdialog.folderselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folders of this device from a starting folder (the external storage): ".." walks
 * up, a folder walks down, and the choose button hands the folder shown to the hosting
 * activity's {@link FolderCallback}.
 */
public class FolderChooserDialog extends DialogFragment {

    /**
     * First holds the starting path, then showFolder overwrites it with each folder shown, so the
     * title and the first showFolder in a recreated dialog use the last folder opened.
     */
    private static final String KEY_PATH = "current_path";
    private static final String KEY_CHOOSE_BUTTON = "choose_button";

    private FolderCallback callback;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private File folder;
    /**
     * Same order as the list rows after "..": a row maps to folders[position - 1] when canGoUp,
     * and to folders[position] otherwise.
     */
    private File[] folders;
    private boolean canGoUp;

    public interface FolderCallback {
        void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder);

        void onFolderChooserDismissed(@NonNull FolderChooserDialog dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting activity must implement FolderCallback, or this cast throws
        // ClassCastException on attach.
        callback = (FolderCallback) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        // Row 0 is ".." only while canGoUp. For example, with ".." shown, tapping row 3 opens
        // folders[2]; at the root, tapping row 3 opens folders[3].
        list.setOnItemClickListener((parent, view, position, id) ->
                showFolder(canGoUp && position == 0 ? folder.getParentFile() : folders[canGoUp ? position - 1 : position]));
        // The dialog has to exist before the first showFolder below, because showFolder sets its
        // title.
        dialog = new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(KEY_PATH))
                .setView(list)
                .setPositiveButton(requireArguments().getInt(KEY_CHOOSE_BUTTON),
                        (d, which) -> callback.onFolderSelection(this, folder))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        showFolder(new File(requireArguments().getString(KEY_PATH)));
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal, including after the choose button, which closes the
        // AlertDialog on its own.
        if (callback != null) {
            callback.onFolderChooserDismissed(this);
        }
    }

    private void showFolder(File folder) {
        this.folder = folder;
        // Kept in the arguments so a recreated dialog opens the same folder.
        requireArguments().putString(KEY_PATH, folder.getAbsolutePath());
        // listFiles returns null for a folder it cannot read, and then the list shows only "..".
        File[] found = folder.listFiles(File::isDirectory);
        folders = found != null ? found : new File[0];
        Arrays.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        // Only the root has no parent, so the root gets no ".." row.
        canGoUp = folder.getParentFile() != null;
        adapter.clear();
        if (canGoUp) {
            adapter.add("..");
        }
        for (File sub : folders) {
            adapter.add(sub.getName());
        }
        dialog.setTitle(folder.getAbsolutePath());
    }

    public static class Builder {

        /**
         * Defaults to the platform's OK text when chooseButton is never called.
         */
        @StringRes
        private int chooseButton = android.R.string.ok;

        /**
         * The dialog takes its context from the activity it is shown on.
         */
        public Builder(@NonNull Context context) {
        }

        public Builder chooseButton(@StringRes int text) {
            this.chooseButton = text;
            return this;
        }

        /**
         * activity must implement {@link FolderCallback}.
         */
        public FolderChooserDialog show(FragmentActivity activity) {
            Bundle args = new Bundle();
            // Each dialog opens at the external storage root, whatever folder was last chosen.
            args.putString(KEY_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
            args.putInt(KEY_CHOOSE_BUTTON, chooseButton);
            FolderChooserDialog dialog = new FolderChooserDialog();
            dialog.setArguments(args);
            // A fixed tag, through which findFragmentByTag reaches the shown dialog, as
            // BackupTest's pick does.
            dialog.show(activity.getSupportFragmentManager(), "[FOLDER_CHOOSER]");
            return dialog;
        }
    }
}
