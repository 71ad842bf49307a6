/*
 * Manages the user list in settings and the dialog that checks a user's EET certificate details.
 * The list comes from UserAdapter; a click or the add button opens UserEditDialog, which reports
 * back through onPositiveUserDialog and onEetButton. onEetButton stores the editing dialog and
 * user in static fields, then showEETDialog fills its inputs from that user and validate sends a
 * test SOAP envelope through APICallManager. The static provedEEt and fromFileManager read and
 * write the same static fields, so they only work after onEetButton and, for provedEEt, after the
 * positive button of the EET dialog has stored that dialog.
 */
package cz.galvazo.fireposlite.ui.fragment.settings.database;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEET;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.utils.EET;
import cz.galvazo.fireposlite.core.utils.EETUtils.KeyStoreMaker;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsExtendedActivity;
import cz.galvazo.fireposlite.ui.adapter.UserAdapter;
import cz.galvazo.fireposlite.ui.fragment.dialog.UserEditDialog;
import cz.galvazo.fireposlite.ui.view.GraficUtils;
import cz.galvazo.materialdialog.MaterialDialog;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class UserSettingsFragment
        extends ListFragment
        implements AdapterView.OnItemClickListener, UserEditDialog.UserDialogLisener {
    Button mBack;
    Button mAddButton;
    /**
     * Kept in a field so that onPositiveUserDialog can refresh the list after a save.
     */
    private static UserAdapter ua;
    /**
     * These views and state are static so the static entry points fromFileManager and provedEEt
     * can reach them without a fragment instance; showEETDialog replaces the views each time it
     * opens.
     */
    static TextView way;
    static EditText dic;
    static EditText dic_pov;
    static EditText password;
    static MaterialDialog dialogs;
    static APICallManager mApiCallManager;
    static User userz;
    static UserEditDialog sUserEditDialog;

    /*
        HLAVNI METODY
     */

    /**
     * Load XML and layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_generic, container, false);
        mAddButton = (Button) v.findViewById(R.id.add);
        mBack = (Button) v.findViewById(R.id.backButton);
        GraficUtils.setUpPayAnimation(mBack);
        GraficUtils.setUpPayAnimation(mAddButton);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewUserDialog();
            }
        });
        // Any exception, for example when the activity has no action bar, is ignored and the
        // subtitle is simply not set.
        try {
            getActivity().getActionBar().setSubtitle(R.string.preferences_users);
        } catch (Exception ignored) {

        }
        mAddButton.setText(R.string.settings_user_add_title);
        return v;
    }

    /**
     * Set adapter
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ua = new UserAdapter(getActivity());
        getListView().setAdapter(ua);
        getListView().setOnItemClickListener(this);
    }

    /**
     * Callback for listItem.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Takes the row's User from the adapter and opens it for editing, so add is false.
        User user = (User) getListView().getAdapter().getItem(position);
        showEditUserDialog(user, false);
    }

    /*
        USER DIALOG/VALIDACE
     */

    /**
     * show New user dialog
     */
    public void showNewUserDialog() {
        // A new user starts as SHIFT_LEADER with an eleven-flag permission array in which only
        // flags 1, 3 and 4 are set.
        User user = new User();
        user.setRole(User.UserRole.SHIFT_LEADER);
        user.setPermission(new boolean[]{false, true, false, true, true, false, false, false, false, false, false});
        showEditUserDialog(user, true);
    }

    /**
     * Puts the chosen file path into the location field; its text watcher then clears the proved
     * flag on userz.
     */
    public static void fromFileManager(String file) {
        way.setText(file);
    }

    /**
     * Copies the four EET inputs into userz, then moves the certificate into the app's files
     * folder, which also rewrites the user's way to the new path. A failed move is ignored and the
     * user is still marked proved. The dialog stored by the positive button is closed and the
     * updated user is handed back to the edit dialog.
     */
    public static void provedEEt() {
        Toast.makeText(App.getContext(), R.string.valid_certificate, Toast.LENGTH_LONG).show();
        userz.setDic(dic.getText().toString());
        userz.setDicPov(dic_pov.getText().toString());
        userz.setWay(way.getText().toString());
        userz.setHeslo(password.getText().toString());
        try {
            moveFile(userz.getWay());
        } catch (IOException e) {
        }
        userz.setProved(true);
        dialogs.cancel();
        sUserEditDialog.setUser(userz);
    }

    /**
     * Builds a modal dialog whose inputs are bound to userz, so userz must be set before this is
     * called.
     */
    private void showEETDialog(ContextThemeWrapper c, LayoutInflater i) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(c);
        builder.cancelable(false)
                .canceledOnTouchOutside(false);
        builder.positiveText(R.string.eet_user_proved)
                .negativeText(R.string.back)
                .title(R.string.eet)
                .titleColorRes(R.color.colorAccent);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the details invalidates an earlier successful check.
                userz.setProved(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        TextWatcher textWatcherPov = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors each dic change into dic_pov; that change fires dic_pov's own watcher,
                // which clears the proved flag again.
                dic_pov.setText(s.toString());
                userz.setProved(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };


        LinearLayout customView = (LinearLayout) i.inflate(R.layout.preferences_user_eet, null);
        dic = (EditText) customView.findViewById(R.id.eet_dic);
        dic_pov = (EditText) customView.findViewById(R.id.eet_dic_pov);
        password = (EditText) customView.findViewById(R.id.eet_password);
        way = (TextView) customView.findViewById(R.id.eet_location);
        dic.setText(userz.getDic());
        dic_pov.setText(userz.getDicPov());
        password.setText(userz.getHeslo());
        way.setText(userz.getWay());
        dic.addTextChangedListener(textWatcherPov);
        dic_pov.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        way.addTextChangedListener(textWatcher);
        Button button = (Button) customView.findViewById(R.id.eet_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a file picker limited to .p12 files; the chosen path reaches the location
                // field through fromFileManager.
                new FileChooserDialog.Builder((SettingsExtendedActivity) SettingsExtendedActivity.getContext())
                        .extensionsFilter(".p12")
                        .tag("optional-identifier")
                        .show((SettingsExtendedActivity) SettingsExtendedActivity.getContext());
            }
        });
        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Stored so that provedEEt can close this dialog once the check succeeds.
                dialogs = dialog;
                validate(dic.getText().toString(),
                        dic_pov.getText().toString(),
                        password.getText().toString(),
                        way.getText().toString());
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.cancel();
            }
        });

        builder.customView(customView, false);
        builder.show();
    }

    private void validate(String dic, String dicPov, String password, String way) {

        // The keystore is set up from the certificate path and password saved in preferences, not
        // from the values just entered.
        KeyStoreMaker.init(
                (PrefUtils.getEetWay()),
                (PrefUtils.getEetPassword()));
        // A throwaway record with a random UUID and totals of 1.0 gives the validation envelope a
        // complete payment to sign.
        Eet pom = new Eet();
        pom.setUUID(UUID.randomUUID().toString());
        // The ZZZZZ pattern writes the zone offset with a colon, for example "+01:00" for a device
        // one hour ahead of UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US);
        pom.setDateSended(sdf.format(new Date()));
        pom.setOdeslano(false);
        pom.setCanonizovano(false);
        pom.setTotal(1.0);
        pom.setVat0base(1.0);
        Eet eet = new EET().makeSoapValidateUser(
                pom,
                dic,
                dicPov,
                password,
                way);

        // When offline nothing is sent and the user only sees a toast; otherwise the response is
        // delivered to the settings activity as listener.
        if (NetworkingUtils.isOnline()) {
            mApiCallManager = new APICallManager();
            PostEET d = new PostEET(eet.getEnvelope());
            mApiCallManager.executeTask(d, (SettingsExtendedActivity) SettingsExtendedActivity.getContext());
        } else {

            Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_LONG).show();

        }
    }

    /**
     * show dialog UPDATE/INSERT user
     *
     * @param user user to edit or new user
     * @param add  is new?
     */
    private void showEditUserDialog(User user, boolean add) {
        UserEditDialog.newInstance(user, add).show(getActivity().getSupportFragmentManager(), UserEditDialog.TAG);
    }

    /*
        HELPERS
     */

    /**
     * Is there somebody who has admin permision?
     *
     * @param userEdit checked user
     * @return true or false
     */
    @SuppressWarnings("ConstantConditions")
    public boolean haveSomebodyEditPermision(User userEdit) {
        // If getId throws, for instance on a null user or id, id stays 0 and the method returns
        // true, the same as for a user not yet stored.
        int id = 0;
        try {
            id = userEdit.getId();
        } catch (Exception e) {
        }
        if (id == 0)
            return true;

        List<User> userList = AppStorage.UserHandler.getAll();
        // A missing list or a single user both give false, since no other user can hold the
        // permission.
        if (userList == null) return false;
        if (userList.size() == 1) return false;
        // Returns true as soon as another user has permission 10. Example: editing user 1 while
        // user 2 has it gives true; if only user 1 has it, the loop finds nobody and returns
        // false.
        for (User user : userList) {
            if (user.getPerm(10) && user.getId() != userEdit.getId())
                return true;
        }

        return false;
    }

    /**
     * move user certificate in private folder
     *
     * @param way location of the certificate
     * @throws IOException io/system error
     */
    private static void moveFile(String way) throws IOException {
        // The target is filesDir + "/" + file name, so "/sdcard/cert.p12" becomes
        // "<filesDir>/cert.p12".
        File file = new File(way);
        FileInputStream fin = new FileInputStream(file);
        // If the file already sits at the target path, no copy is made, but the way is still set
        // to that path.
        if (!way.equals(App.getContext().getFilesDir() + "/" + file.getName())) {
            FileOutputStream fout = new FileOutputStream(App.getContext().getFilesDir() + "/" + file.getName());
            copyFile(fin, fout);
        }
        userz.setWay(App.getContext().getFilesDir() + "/" + file.getName());
    }

    /**
     * copy old certificate to new
     *
     * @param fin  source stream
     * @param fout target stream
     * @throws IOException io/system error
     */
    private static void copyFile(FileInputStream fin, FileOutputStream fout) throws IOException {
        FileChannel in = null;
        FileChannel out = null;

        try {
            in = fin.getChannel();
            out = fout.getChannel();
            // Copies the whole source, from position 0 to its size, straight into the target
            // channel.
            in.transferTo(0, in.size(), out);
        } finally {
            // Both channels are closed even if the transfer throws, and errors while closing are
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /*
        user dialog
     */
    @Override
    public void onPositiveUserDialog(MaterialDialog dialog, User user) {
        // Saves the edited user to the cache before closing the dialog and refreshing the list so
        // the new data is shown.
        MyCache.UserHandler.update(user);
        dialog.dismiss();
        ua.notifyDataSetChanged();
    }

    @Override
    public void onEetButton(ContextThemeWrapper c, LayoutInflater i, UserEditDialog fragment, User user) {
        // Stores the edit dialog and user for the EET dialog and for provedEEt, and must run
        // before showEETDialog.
        sUserEditDialog = fragment;
        userz = user;
        showEETDialog(c, i);
    }
}
