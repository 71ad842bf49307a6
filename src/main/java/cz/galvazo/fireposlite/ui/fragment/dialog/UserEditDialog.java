/*
 * Shows a tabbed dialog for creating or editing one User: personal details, a role spinner with
 * permission checkboxes, and VAT, EET and tutorial flags. The User arrives as a Parcelable
 * argument and is loaded into the views in onCreateDialog. Choosing a role resets the checkboxes
 * to that role's preset. Pressing OK validates the password, name and access code, copies every
 * view value back into the same User and passes it to mListener. haveSomebodyEditPermision
 * protects the user-editing permission: role changes and the permission save both check that some
 * user keeps the right to edit users.
 */
package cz.galvazo.fireposlite.ui.fragment.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.utils.PasswordWatcher;
import cz.galvazo.fireposlite.core.utils.account.AccountUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.fragment.settings.database.UserSettingsFragment;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.util.List;

/**
 * Retained across configuration changes; the checkbox fields are bound in onCreateDialog, so
 * methods that touch them must not run before it.
 */
public class UserEditDialog extends DialogFragment {

    public static String TAG = UserEditDialog.class.getSimpleName();
    public static String ARGUMENT = "UserEditDialog";
    /**
     * Static, so it is shared by every instance; the most recent newInstance call decides whether
     * the next dialog applies the new-user preset.
     */
    static boolean newUserfirst = false;
    /**
     * Inclusive lower bound: a 3-character password is accepted and a 2-character one is rejected.
     */
    private static final int MIN_PASSWORD_LENGTH = 3;
    private AppCompatCheckBox vatPayer;
    User user;
    /**
     * Set each time onCreateDialog builds a dialog and cleared in onDestroyView, so the static
     * reference does not outlive the view.
     */
    @SuppressLint("StaticFieldLeak")
    private static MaterialDialog matdit;
    /**
     * Receives the OK result and the EET request; it is assigned in onCreate, so it is usable once
     * the dialog exists.
     */
    UserDialogLisener mListener;
    private View dialogView;
    private AppCompatCheckBox mCheckWithoutEET;
    private AppCompatCheckBox mCheckPriceListShow;
    private AppCompatCheckBox mCheckPriceListEdit;
    private AppCompatCheckBox mCheckStartShift;
    private AppCompatCheckBox mCheckEndShift;
    private AppCompatCheckBox mCheckShowCurrentStats;
    private AppCompatCheckBox mCheckShowAllStats;
    private AppCompatCheckBox mCheckEditUIMap;
    private AppCompatCheckBox mCheckChoosePrinter;
    private AppCompatCheckBox mCheckPrintLastBill;
    private AppCompatCheckBox mCheckDiscountWhilePay;
    private AppCompatCheckBox mCheckEditUsers;
    private AppCompatCheckBox mCheckStorage;
    private AppCompatCheckBox mCheckBoxPersonal;
    private AppCompatSpinner mRoleSpinner;
    private AppCompatCheckBox eet;

    /**
     * Sets the static newUserfirst as a side effect and stores the user in the arguments under
     * ARGUMENT, where handleArguments reads it back.
     */
    public static UserEditDialog newInstance(User user, boolean newUser) {
        UserEditDialog dialog = new UserEditDialog();
        Bundle args = new Bundle();
        newUserfirst = newUser;
        args.putParcelable(ARGUMENT, user);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Must run after onCreateDialog has bound eet. It replaces the edited user and checks the EET
     * box, which is the only code here that leaves that box checked after a click.
     */
    public void setUser(User user) {
        this.user = user;

        eet.setChecked(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps the fragment and its fields across recreation; onDestroyView relies on this flag.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            handleArguments(bundle);
        }
        try {
            // The listener is a new UserSettingsFragment instance, not the target fragment; the
            // catch only builds a message from getTargetFragment().
            mListener = new UserSettingsFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(getTargetFragment().toString()
                    + " must implement " + UserDialogLisener.class.getName());
        }
    }

    /**
     * Leaves user unchanged when the key is absent. onCreateDialog dereferences user right away,
     * so callers must supply it.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle.containsKey(ARGUMENT)) {
            user = getArguments().getParcelable(ARGUMENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);//works in dialog mode
        }
    }

    @Override
    public void onDestroyView() {
        // Keep the retained dialog from being dismissed together with the view
        if ((getDialog() != null) && getRetainInstance())
            getDialog().setDismissMessage(null);
        // Clears the static dialog reference when the view is destroyed.
        matdit = null;
        super.onDestroyView();
    }

    /**
     * Maps the API level to a framework dialog theme: DeviceDefault from ICE_CREAM_SANDWICH, Holo
     * from HONEYCOMB, otherwise the plain Dialog theme, which ignores the light flag.
     */
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return light ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        } else {
            return android.R.style.Theme_Dialog;
        }
    }

    /**
     * Inflates three tabs (personal, rights, other), binds every checkbox, fills the views from
     * user, wires the listeners and builds a MaterialDialog that stays open until it is dismissed
     * explicitly.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TabHost tabs;
        TabHost.TabSpec spec;
        // Only the MaterialDialog builder, the spinner adapter and the EET info dialog use this
        // themed context; the layout itself is inflated with the activity's inflater.
        final ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), getTheme(true));
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_user_tabs, null);
        tabs = dialogView.findViewById(R.id.tabhost);
        tabs.setup();

        spec = tabs.newTabSpec("one");
        spec.setContent(R.id.dialog_user_tab_personal);
        spec.setIndicator(getString(R.string.personal_tab));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("two");
        spec.setContent(R.id.dialog_user_tab_prava);
        spec.setIndicator(getString(R.string.rights));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("three");
        spec.setContent(R.id.dialog_user_tab_other);
        spec.setIndicator(getString(R.string.other));
        tabs.addTab(spec);

        // The adapter position is the role index used both ways: 0 WAITER, 1 SHIFT_LEADER, 2
        // OWNER.
        mRoleSpinner = dialogView.findViewById(R.id.role);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.roles, R.layout.user_spinner_item);
        adapter.setDropDownViewResource(R.layout.user_spinner_dropdown_item);
        mRoleSpinner.setAdapter(adapter);

        this.mCheckWithoutEET = dialogView.findViewById(R.id.perm_counter_eet);
        mCheckStorage = dialogView.findViewById(R.id.perm_settings_storage_checke);
        mCheckPriceListShow = dialogView.findViewById(R.id.perm_pricelist_show_check);
        mCheckPriceListEdit = dialogView.findViewById(R.id.perm_pricelist_edit_check);
        mCheckStartShift = dialogView.findViewById(R.id.perm_shift_start_check);
        mCheckEndShift = dialogView.findViewById(R.id.perm_shift_end_check);
        mCheckShowCurrentStats = dialogView.findViewById(R.id.perm_shift_stats_display_current_check);
        mCheckShowAllStats = dialogView.findViewById(R.id.perm_shift_stats_display_all_check);
        mCheckBoxPersonal = dialogView.findViewById(R.id.perm_personal_account_check);
        mCheckEditUIMap = dialogView.findViewById(R.id.perm_bill_map_edit_check);
        // In shop mode the map-edit checkbox keeps its permission index 0 but shows a different
        // label.
        if (PrefUtils.isShop()) {
            mCheckEditUIMap.setText(App.getStr(R.string.editUI));
        }
        mCheckChoosePrinter = dialogView.findViewById(R.id.perm_settings_chose_printer_check);
        mCheckPrintLastBill = dialogView.findViewById(R.id.perm_counter_print_last_check);
        mCheckDiscountWhilePay = dialogView.findViewById(R.id.perm_counter_pay_discount_check);
        mCheckEditUsers = dialogView.findViewById(R.id.perm_settings_edit_users_check);
        vatPayer = dialogView.findViewById(R.id.vatpayr);
        LinearLayoutCompat cenik = dialogView.findViewById(R.id.cenik);
        LinearLayoutCompat smena = dialogView.findViewById(R.id.smena);
        LinearLayoutCompat kasa = dialogView.findViewById(R.id.kasa);
        LinearLayoutCompat mapa = dialogView.findViewById(R.id.map);
        LinearLayoutCompat personal = dialogView.findViewById(R.id.settings);
        //BASIC
        if (PrefUtils.isBasic()) {
            // Basic mode hides whole sections and the individual checkboxes below. Hidden boxes
            // are still read on OK, so their preset or stored values are still saved.
            cenik.setVisibility(View.GONE);
            mapa.setVisibility(View.GONE);
        }

        if (PrefUtils.isBasic()) {
            mCheckStorage.setVisibility(View.GONE);
            mCheckPriceListShow.setVisibility(View.GONE);
            mCheckPriceListEdit.setVisibility(View.GONE);
            mCheckStartShift.setVisibility(View.GONE);
            mCheckEndShift.setVisibility(View.GONE);
            mCheckEditUIMap.setVisibility(View.GONE);
            mCheckShowCurrentStats.setVisibility(View.GONE);
            mCheckPrintLastBill.setVisibility(View.GONE);
            mCheckBoxPersonal.setVisibility(View.GONE);
        }

        // Selects the spinner from the stored role and loads every checkbox before the selection
        // listener is attached.
        renderDefaultValues(this.user, true);
        // first starts true and swallows the first selection callback, so an existing user's
        // stored checkboxes are not overwritten by the role preset. With no stored password the
        // flag is cleared, and that first callback applies the preset for the shown role.
        if (user.getEncryptedPassword() == null || user.getEncryptedPassword().equals("")) {
            first = false;
        }
        mRoleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (first) {  // not called during initialization
                    first = false;
                    return;
                }
                // Each case starts from resetAllCheckboxes, which leaves mCheckWithoutEET alone,
                // so every preset sets that box itself: false for WAITER, true for SHIFT_LEADER
                // and OWNER.
                switch (position) {
                    case 0: //WAITER
                        //EDIT Person
                        if (user != null) {
                            // WAITER and SHIFT_LEADER drop the edit-users permission, so the
                            // choice is refused with a toast when no one else would keep it. The
                            // spinner still shows the new position while the checkboxes stay
                            // unchanged.
                            if (haveSomebodyEditPermision(user) == false) {
                                Toast.makeText(App.getContext(), R.string.it_notpossible, Toast.LENGTH_LONG).show();
                                return;
                            }}

                        resetAllCheckboxes();
                        user.setRole(User.UserRole.WAITER);
                        mCheckStorage.setChecked(false);
                        mCheckWithoutEET.setChecked(false);
                        mCheckPriceListShow.setChecked(true);
                        mCheckStartShift.setChecked(true);
                        mCheckEndShift.setChecked(true);
                        mCheckBoxPersonal.setChecked(false);
                        break;

                    case 1: //SHIFT_LEADER
                        //EDIT Person
                        if (user != null) {
                            if (haveSomebodyEditPermision(user) == false) {
                                Toast.makeText(App.getContext(), R.string.it_notpossible, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                            resetAllCheckboxes();
                            user.setRole(User.UserRole.SHIFT_LEADER);
                            mCheckWithoutEET.setChecked(true);
                            mCheckStorage.setChecked(true);
                            mCheckPriceListShow.setChecked(true);
                            mCheckPriceListEdit.setChecked(true);
                            mCheckStartShift.setChecked(true);
                            mCheckEndShift.setChecked(true);
                            mCheckShowCurrentStats.setChecked(true);
                            mCheckEditUIMap.setChecked(true);
                            mCheckChoosePrinter.setChecked(true);
                            mCheckDiscountWhilePay.setChecked(true);
                            mCheckBoxPersonal.setChecked(true);
                            break;

                        // OWNER needs no permission check because its preset turns edit-users on.
                        case 2: //OWNER
                            resetAllCheckboxes();
                            user.setRole(User.UserRole.OWNER);
                            mCheckWithoutEET.setChecked(true);
                            mCheckStorage.setChecked(true);
                            mCheckPriceListShow.setChecked(true);
                            mCheckPriceListEdit.setChecked(true);
                            mCheckStartShift.setChecked(true);
                            mCheckEndShift.setChecked(true);
                            mCheckShowCurrentStats.setChecked(true);
                            mCheckShowAllStats.setChecked(true);
                            mCheckEditUIMap.setChecked(true);
                            mCheckChoosePrinter.setChecked(true);
                            mCheckPrintLastBill.setChecked(true);
                            mCheckDiscountWhilePay.setChecked(true);
                            mCheckEditUsers.setChecked(true);
                            mCheckBoxPersonal.setChecked(true);
                            break;
                    }
                }

                @Override
                public void onNothingSelected (AdapterView < ? > parent){
                    // nothing
                }
            });
            final EditText userName = dialogView.findViewById(R.id.userName);
            if (user.getName() != null) {
                userName.setText(user.getName());
            }
            final EditText userPassword = dialogView.findViewById(R.id.userPassword);
            // The field starts empty; on OK an empty field keeps an existing user's password.
            userPassword.addTextChangedListener(PasswordWatcher.getExistingPasswordTextWatcher(userPassword, getActivity()));
            final EditText userAddress = dialogView.findViewById(R.id.userAddress);
            if (user.getAddress() != null) {
                userAddress.setText(user.getAddress());
            }
            final EditText userGSM = dialogView.findViewById(R.id.userGSM);
            if (user.getGsm() != null) {
                userGSM.setText(user.getGsm());
            }
            final EditText userEmail = dialogView.findViewById(R.id.userEmail);
            if (user.getEmail() != null) {
                userEmail.setText(user.getEmail());
            }
            final EditText userNote = dialogView.findViewById(R.id.userNote);
            if (user.getNote() != null) {
                userNote.setText(user.getNote());
            }
            userNote.setImeOptions(EditorInfo.IME_ACTION_DONE);
            final EditText cardCode = dialogView.findViewById(R.id.cardCode);
            // An access code of "-1" is treated like an empty code and not shown, so saving the
            // untouched field writes an empty string.
            if (user.getAccessCode() != null && !user.getAccessCode().isEmpty() && !user.getAccessCode().equals("-1")) {
                cardCode.setText(user.getAccessCode());
            }
            //VAT BEHAVIOR
            if (PrefUtils.isEetModul()) {
                // With the EET module on, the box shows the user's own flag. With it off, the box
                // is hidden and mirrors the global preference, which the OK handler then copies
                // into the user.
                vatPayer.setChecked(user.isVatPayer());
            } else {
                vatPayer.setVisibility(View.GONE);
                vatPayer.setChecked(PrefUtils.isVatPayer());
            }
            eet = dialogView.findViewById(R.id.eet);
            eet.setChecked(user.isProved());
            // Ticking the box never leaves it ticked here: it is unchecked at once and either an
            // information dialog opens or the request goes to the listener. Only setUser sets it
            // back to checked.
            eet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //CANT NE CHECKED
                    if (PrefUtils.isEetModul() == false && eet.isChecked()) {
                        // Without the EET module, the box cannot be enabled; the positive button
                        // opens a web page in the browser.
                        eet.setChecked(false);
                        new MaterialDialog.Builder(context)
                                .title(R.string.vice_dic)
                                .content(R.string.vice_dic_content)
                                .positiveText(R.string.more_info)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/software/?page=1"));
                                        startActivity(browserIntent);
                                    }
                                }).show();

                    } else if (eet.isChecked()) {
                        // With the module on, the listener receives this dialog and the user, so
                        // it can later call setUser to complete the change.
                        eet.setChecked(false);
                        mListener.onEetButton(context, inflater, UserEditDialog.this, user);
                    }
                }
            });

            final AppCompatCheckBox tutorial = dialogView.findViewById(R.id.tutorial);

            if (user.isTutorial()) {
                tutorial.setChecked(true);
            }
            if (user.isTutorial()) {
                tutorial.setChecked(true);
            }

            // Taken before any edit. A null value marks a new user and chooses which password
            // rules apply on OK.
            final String originalUserPassword = user.getEncryptedPassword();

            // For a new user, applies the SHIFT_LEADER preset after the stored values were loaded,
            // which overwrites them.
            if (newUserfirst) {
                firstRender();
            }

            // Each failed check shows a toast and returns without dismissing, because autoDismiss
            // is off, so the user can correct the input. The password is applied first, so a later
            // name or access-code failure has already changed the user's encrypted password.
            MaterialDialog.SingleButtonCallback onPositive = new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    String password = userPassword.getText().toString();
                    // New user: a password is required. For example, "ab" is rejected as too
                    // short, and "abc" goes on to the prefix conflict check.
                    if (originalUserPassword == null) {//NEW USER
                        if (password.isEmpty() || password.length() < MIN_PASSWORD_LENGTH) {
                            Toast.makeText(App.getContext(), R.string.settings_user_error_password, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A non-null result means the password clashes with another user, or
                        // contains '0'. The error message receives an empty string and the typed
                        // password as format arguments.
                        User priorityUser = verifyNewPassword(password);
                        if (priorityUser != null) {
                            Toast.makeText(App.getContext(), String.format(App.getStr(R.string.error_user_with_same_password), "", password), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            user.setEncryptedPassword(AccountUtils.encryptPassword(userPassword.getText().toString()));
                        }
                    } else {//OLD ACC
                        // Existing user: an empty field keeps the old hash, and a non-empty value
                        // must pass the same length and conflict checks as a new password.
                        if (password.isEmpty()) {
                            user.setEncryptedPassword(originalUserPassword);
                        } else if (password.length() < MIN_PASSWORD_LENGTH) {
                            Toast.makeText(App.getContext(), R.string.settings_user_error_password, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            User priorityUser = verifyNewPassword(password);
                            if (priorityUser != null) {
                                Toast.makeText(App.getContext(), String.format(App.getStr(R.string.error_user_with_same_password), "", password), Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                user.setEncryptedPassword(AccountUtils.encryptPassword(userPassword.getText().toString()));
                            }
                        }
                    }

                    // Validation must pass before the view values are copied into the user on the
                    // lines below.
                    if (userName.getText().toString().isEmpty()) {
                        Toast.makeText(App.getContext(), R.string.error_empty_user_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A non-null result rejects the access code as already used. The current user
                    // is passed along with the code.
                    if (AppStorage.UserHandler.verifyAccessCode(cardCode.getText().toString(), user) != null) {
                        Toast.makeText(App.getContext(), R.string.access_code_is_used, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //VERIFICATION TRUE
                    user.setAccessCode(cardCode.getText().toString());
                    user.setAddress(userAddress.getText().toString());
                    user.setName(userName.getText().toString());
                    user.setGsm(userGSM.getText().toString());
                    user.setEmail(userEmail.getText().toString());
                    user.setNote(userNote.getText().toString());
                    user.setTutorial(tutorial.isChecked());
                    user.setBezEET(mCheckWithoutEET.isChecked());
                    //ONLY IF ENABLED
                    try {
                        // The box may be hidden; any exception is printed and the save continues.
                        user.setVatPayer(vatPayer.isChecked());
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    // Copies the permission checkboxes into the user. Edit-users is written only
                    // if someone keeps that right.
                    resolvePermissions(user);

                    user.setPersonal(mCheckBoxPersonal.isChecked());
                    // When editing the logged-in user, the stored session copy is replaced so the
                    // new permissions take effect there.
                    if (user.getId() == PrefUtils.getLoggedUser().getId()) {
                        PrefUtils.setLoggedUser(user);
                    }

                    // Dismissing the dialog is left to the listener, which receives the dialog
                    // together with the updated user.
                    mListener.onPositiveUserDialog(dialog, user);
                }
            };

            builder.title(R.string.perm_settings_edit_users)
                    .backgroundColorRes(R.color.black)
                    .titleColorRes(R.color.colorAccent)
                    .positiveColorRes(R.color.white)
                    .negativeColorRes(R.color.white)
                    .customView(dialogView, false)
                    .autoDismiss(false)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.cancel)
                    .onPositive(onPositive)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
            // Stores the built dialog in the static field as well as returning it.
            return matdit = builder.build();
        }

        /**
         * Instance field, so it is already true when onCreateDialog runs. The spinner listener
         * reads it and clears it.
         */
        boolean first = true;

        /**
         * Applies the SHIFT_LEADER preset for a new user. This preset leaves edit-users off and
         * the all-stats and print-last-bill boxes unchecked. The permission check always passes
         * for a new user (id 0).
         */
        private void firstRender () {

            //EDIT Person
            if (user != null) {
                if (!haveSomebodyEditPermision(user)) {
                    Toast.makeText(App.getContext(), R.string.it_notpossible, Toast.LENGTH_LONG).show();
                    return;
                }

            }
            resetAllCheckboxes();
            user.setRole(User.UserRole.SHIFT_LEADER);
            mCheckStorage.setChecked(true);
            mCheckPriceListShow.setChecked(true);
            mCheckPriceListEdit.setChecked(true);
            mCheckStartShift.setChecked(true);
            mCheckEndShift.setChecked(true);
            mCheckShowCurrentStats.setChecked(true);
            mCheckEditUIMap.setChecked(true);
            mCheckChoosePrinter.setChecked(true);
            mCheckDiscountWhilePay.setChecked(true);
            mCheckBoxPersonal.setChecked(true);
            mCheckWithoutEET.setChecked(true);
        }


        /**
         * Loads the spinner position and all checkboxes from the given user. Permission indices: 0
         * map/UI edit, 1 and 2 price list show and edit, 3 and 4 shift start and end, 5 current
         * stats, 6 all stats, 7 printer, 8 last bill, 9 discount at payment, 10 edit users.
         */
        private void renderDefaultValues (User user,boolean renderSpinner){
            if (renderSpinner) {
                try {
                    // A role outside the three cases, or an exception such as a null role, leaves
                    // the spinner at its default position.
                    switch (user.getRole()) {
                        case WAITER:
                            mRoleSpinner.setSelection(0);
                            break;
                        case SHIFT_LEADER:
                            mRoleSpinner.setSelection(1);
                            break;
                        case OWNER:
                            mRoleSpinner.setSelection(2);
                            break;
                    }
                } catch (Exception ignored) {
                }
            }
            mCheckPriceListShow.setChecked(user.getPerm(1));
            mCheckPriceListEdit.setChecked(user.getPerm(2));
            mCheckStartShift.setChecked(user.getPerm(3));
            mCheckEndShift.setChecked(user.getPerm(4));
            mCheckShowCurrentStats.setChecked(user.getPerm(5));
            mCheckShowAllStats.setChecked(user.getPerm(6));
            mCheckEditUIMap.setChecked(user.getPerm(0));
            mCheckChoosePrinter.setChecked(user.getPerm(7));
            mCheckPrintLastBill.setChecked(user.getPerm(8));
            mCheckDiscountWhilePay.setChecked(user.getPerm(9));
            mCheckEditUsers.setChecked(user.getPerm(10));
            mCheckStorage.setChecked(user.isStorage());
            mCheckBoxPersonal.setChecked(user.isPersonal());
            mCheckWithoutEET.setChecked(user.isBezEET());
        }

        // Returns another user whose password matches a prefix of the given one, if any
        private User verifyNewPassword (String password){
            //ZAKÁZANI NUAL
            if (password.contains("0")) {
                // Any password containing '0' returns a fresh User, which the caller treats as a
                // conflict and rejects.
                return new User();
            }
            // Tries each prefix from 3 characters up to the full password. For "abcd", i=2 checks
            // "abc" and i=3 checks "abcd". A 3-character password checks only itself.
            String substring = null;
            for (int i = 2; i < password.length(); i++) {
                try {
                    substring = password.substring(0, i + 1);
                } catch (Exception ignored) {
                }
                if (substring != null) {
                    User user = MyCache.UserHandler.iIsDB(substring);
                    // A match on the user being edited is ignored, so re-entering the same
                    // password does not count as a clash.
                    if (user != null && user.getId() != UserEditDialog.this.user.getId()) {
                        return user;
                    }
                }
            }
            return null;
        }

        /**
         * Writes the checkboxes back using the same indices that renderDefaultValues reads.
         */
        private void resolvePermissions (User user){
            user.setPermission(1, mCheckPriceListShow.isChecked());
            user.setPermission(2, mCheckPriceListEdit.isChecked());
            user.setPermission(3, mCheckStartShift.isChecked());
            user.setPermission(4, mCheckEndShift.isChecked());
            user.setPermission(5, mCheckShowCurrentStats.isChecked());
            user.setPermission(6, mCheckShowAllStats.isChecked());
            user.setPermission(0, mCheckEditUIMap.isChecked());
            user.setPermission(7, mCheckChoosePrinter.isChecked());
            user.setPermission(8, mCheckPrintLastBill.isChecked());
            user.setPermission(9, mCheckDiscountWhilePay.isChecked());
            user.setStorage(mCheckStorage.isChecked());
            user.setPersonal(mCheckBoxPersonal.isChecked());
            // Checked before index 10 is written. If the save would leave no one able to edit
            // users, a toast appears and the stored edit-users permission stays as it was, while
            // the other permissions are already saved.
            if (!haveSomebodyEditPermision(user)) {
                Toast.makeText(App.getContext(), R.string.it_notpossible_reset, Toast.LENGTH_LONG).show();
                return;
            }
            user.setPermission(10, mCheckEditUsers.isChecked());
        }

        ////EDIT/ADD Person
        public boolean haveSomebodyEditPermision (User newUser){
            // Returns true when removing this user's edit-users right still leaves someone with
            // it. An id that cannot be read counts as 0, which means a new user.
            int id;
            try {
                id = newUser.getId();
            } catch (Exception e) {
                id = 0;
            }
            if (id == 0) {//ADD PERSON
                return true;
            }
            try {
                // If the edit-users box is checked, this user keeps the right, so the check
                // passes. The exception is ignored, so the code falls through to the scan of
                // stored users.
                if (mCheckEditUsers.isChecked()) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            boolean perm = false;
            List<User> users = AppStorage.UserHandler.getAll();
            if (users != null) {
                // A single stored user always fails the check, whatever its permissions.
                if (users.size()==1){
                    return false;
                }
                // Looks for any other stored user with permission 10. For example, with users 1
                // and 2 where only user 1 has it, editing user 2 passes and editing user 1 fails.
                for (User user : users) {
                    if (user.getPerm(10) && user.getId()!=newUser.getId()) {
                        perm = true;
                        break;
                    }
                }
            }
            return perm;
        }

        /**
         * Clears every permission checkbox except mCheckWithoutEET, which each preset sets itself.
         */
        private void resetAllCheckboxes () {
            mCheckStorage.setChecked(false);
            mCheckPriceListShow.setChecked(false);
            mCheckPriceListEdit.setChecked(false);
            mCheckStartShift.setChecked(false);
            mCheckEndShift.setChecked(false);
            mCheckShowCurrentStats.setChecked(false);
            mCheckShowAllStats.setChecked(false);
            mCheckEditUIMap.setChecked(false);
            mCheckChoosePrinter.setChecked(false);
            mCheckPrintLastBill.setChecked(false);
            mCheckDiscountWhilePay.setChecked(false);
            mCheckEditUsers.setChecked(false);
            mCheckBoxPersonal.setChecked(false);
        }

        /**
         * Implemented by whoever handles the result. Here it is created in onCreate as a
         * UserSettingsFragment.
         */
        public interface UserDialogLisener {

            /**
             * Called on OK after all checks pass and the user holds every edited value; the dialog
             * is still open.
             */
            public abstract void onPositiveUserDialog(MaterialDialog dialog, User user);

            /**
             * Called when the EET box is ticked with the EET module on. It receives this dialog so
             * setUser can be called once the request is done.
             */
            public abstract void onEetButton(ContextThemeWrapper context, LayoutInflater inflater, UserEditDialog dialog, User user);
        }
    }
