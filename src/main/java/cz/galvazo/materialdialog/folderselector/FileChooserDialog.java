package cz.galvazo.materialdialog.folderselector;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders and the files of this device from a starting folder ("..", the external
 * storage by default): ".." walks up, a folder walks down, a file is handed to the hosting
 * activity's {@link FileCallback} and closes the dialog. Only files ending in one of the given
 * extensions are listed.
 */
public class FileChooserDialog extends DialogFragment {

    private static final String KEY_PATH = "current_path";
    private static final String KEY_EXTENSIONS = "extensions";

    private FileCallback callback;
    private AlertDialog dialog;
    private ArrayAdapter<String> adapter;
    private File folder;
    private File[] contents;
    private boolean canGoUp;

    public interface FileCallback {
        void onFileSelection(@NonNull FileChooserDialog dialog, @NonNull File file);

        void onFileChooserDismissed(@NonNull FileChooserDialog dialog);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (FileCallback) getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> onSelection(position));
        dialog = new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(KEY_PATH))
                .setView(list)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        showFolder(new File(requireArguments().getString(KEY_PATH)));
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onFileChooserDismissed(this);
        }
    }

    private void onSelection(int position) {
        if (canGoUp && position == 0) {
            showFolder(folder.getParentFile());
            return;
        }
        File chosen = contents[canGoUp ? position - 1 : position];
        if (chosen.isDirectory()) {
            showFolder(chosen);
        } else {
            callback.onFileSelection(this, chosen);
            dismiss();
        }
    }

    private void showFolder(File folder) {
        this.folder = folder;
        // Kept in the arguments so a recreated dialog opens the same folder.
        requireArguments().putString(KEY_PATH, folder.getAbsolutePath());
        contents = listFiles(folder, requireArguments().getStringArray(KEY_EXTENSIONS));
        canGoUp = folder.getParentFile() != null;
        adapter.clear();
        if (canGoUp) {
            adapter.add("..");
        }
        for (File file : contents) {
            adapter.add(file.getName());
        }
        dialog.setTitle(folder.getAbsolutePath());
    }

    /**
     * Folders first, then the files that match the extensions (all files without extensions),
     * each by name; an unreadable folder lists nothing.
     */
    private static File[] listFiles(File folder, String[] extensions) {
        File[] all = folder.listFiles();
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        if (all != null) {
            for (File file : all) {
                if (file.isDirectory()) {
                    folders.add(file);
                } else if (matches(file, extensions)) {
                    files.add(file);
                }
            }
        }
        File[] sortedFolders = folders.toArray(new File[0]);
        File[] sortedFiles = files.toArray(new File[0]);
        Arrays.sort(sortedFolders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Arrays.sort(sortedFiles, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        List<File> result = new ArrayList<>(Arrays.asList(sortedFolders));
        result.addAll(Arrays.asList(sortedFiles));
        return result.toArray(new File[0]);
    }

    private static boolean matches(File file, String[] extensions) {
        if (extensions == null || extensions.length == 0) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            if (name.endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {

        private String[] extensions;
        private String tag;

        /**
         * The dialog takes its context from the activity it is shown on.
         */
        public Builder(@NonNull Context context) {
        }

        /**
         * Endings such as ".zip"; other files are not listed.
         */
        public Builder extensionsFilter(String... extensions) {
            this.extensions = extensions;
            return this;
        }

        /**
         * The fragment tag the dialog is shown under.
         */
        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * activity must implement {@link FileCallback}.
         */
        public FileChooserDialog show(FragmentActivity activity) {
            Bundle args = new Bundle();
            args.putString(KEY_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
            args.putStringArray(KEY_EXTENSIONS, extensions);
            FileChooserDialog dialog = new FileChooserDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), tag != null ? tag : "[FILE_CHOOSER]");
            return dialog;
        }
    }
}
