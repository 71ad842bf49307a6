/*
 * Builds the application settings screen from the prefs_application XML and wires each entry to
 * PrefUtils, which holds the stored values, while the screen's own widgets only show them.
 * onCreate does all the wiring: the email-statistics checkbox, the start-number input dialog, the
 * sound list and the two calculator data-drop actions. The drop actions are disabled for a
 * logged-in OWNER and otherwise ask for confirmation first. Dialogs are built on the context
 * returned by SettingsOldActivity.getContext(), so they need that activity to be running. onResume
 * and onPause register and unregister the fragment as a shared-preferences listener.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

public class ApplicationPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Holds the sound list so the change listener can update its summary; it is static, so it is
     * shared by every instance and reassigned on each onCreate.
     */
    private static ListPreference sounds;
    /**
     * Kept as a field because the change listener and makeDialog both check or uncheck it after
     * the user acts.
     */
    CheckBoxPreference email;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_application);


        // Action-bar styling is optional: any exception, for example when getActionBar() returns
        // null, is swallowed so the rest of the preference setup still runs.
        try {
            getActivity().getActionBar().setIcon(R.drawable.ic_settings_white);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().
                    setTitle(Html.fromHtml("<font color=\"" + "white" + "\">"
                            + getString(R.string.application) + "</font>"));
            getActivity().setTheme(R.style.GalvaZo_Preferences);
        } catch (Exception e) {
        }

        email = (CheckBoxPreference) findPreference(PrefUtils.SEND_EMAIL_STAT);

        // The stored last-send value "00.00.0000" selects the email_didnt summary. Any other value
        // shows the stored address together with that value.
        if (PrefUtils.getLastEmailSend().equals("00.00.0000")) {
            email.setSummary(App.getStr(R.string.email_didnt));
        } else {
            email.setSummary("Email:" + PrefUtils.getSendEmailStatEmail() + " poslední email odeslán: " + PrefUtils.getLastEmailSend());
        }

        email.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newVal) {
                // Turning the box on sets the flag and opens the address dialog, and returning
                // true lets the framework keep the new checked state. Turning it off clears the
                // flag and unchecks the box by hand, then returns false so the framework stores
                // nothing itself.
                if ((Boolean) newVal) {
                    PrefUtils.setSendEmailStat(true);
                    makeDialog();
                    PrefUtils.setSendEmailStat(true);
                    email.setChecked(true);
                    return true;
                } else {
                    PrefUtils.setSendEmailStat(false);
                    email.setChecked(false);
                }
                return false;
            }
        });

        final Preference numberLine = (Preference) findPreference("pref_number_line");
        numberLine.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The dialog has autoDismiss(false), so it closes only through an explicit
                // dismiss(): Cancel, or a valid number in onInput. After invalid input it stays
                // open.
                new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.fill_start_number)
                        .autoDismiss(false)
                        .canceledOnTouchOutside(false)
                        .negativeText(R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                        .input(String.valueOf(PrefUtils.getNumberLine()), "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                // The input is trimmed and then parsed as an int. For example, "
                                // 42 " becomes 42, which is stored, and the summary becomes "42".
                                // Text such as "1.5" or "" fails parseInt even though the keyboard
                                // allows decimals; it shows the not_number toast and returns
                                // before anything is stored.
                                String st = input.toString().trim();

                                int pr;

                                try {
                                    pr = Integer.parseInt(st);
                                } catch (Exception e) {
                                    Toast.makeText(SettingsOldActivity.getContext(), R.string.not_number, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                PrefUtils.setNumberLine(pr);
                                // The summary is read back from PrefUtils rather than taken from
                                // pr, so it shows what was actually saved.
                                numberLine.setSummary(PrefUtils.getNumberLine() + "");
                                dialog.dismiss();
                            }
                        })
                        .show();
                // Returning false means this click listener does not mark the click as handled.
                return false;
            }
        });
        // Shows the current stored start number when the screen first opens.
        numberLine.setSummary(PrefUtils.getNumberLine() + "");

        sounds = (ListPreference) findPreference("pref_sound");
        sounds.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newVal) {
                // Values "1" and "2" store that sound, set the cash or beep summary and play a
                // sample. Any other value is stored as "0", with the set_sound_not summary and no
                // sound. Returning false stops the ListPreference from persisting the raw value
                // itself, so PrefUtils stays the only store.
                switch (newVal.toString()) {
                    case "1":
                        PrefUtils.setSound("1");
                        makeSound("1");
                        sounds.setSummary(App.getStr(R.string.set_sound) + " " + App.getStr(R.string.cash));
                        break;
                    case "2":
                        PrefUtils.setSound("2");
                        sounds.setSummary(App.getStr(R.string.set_sound) + " " + App.getStr(R.string.beep));
                        makeSound("2");
                        break;
                    default:
                        PrefUtils.setSound("0");
                        sounds.setSummary(App.getStr(R.string.set_sound_not));
                        makeSound("0");
                        break;
                }
                return false;
            }
        });

        // Sets the initial summary from the stored sound. Any stored value other than "1" or "2"
        // is rewritten to "0", so later reads see only "0", "1" or "2".
        switch (PrefUtils.getSound()) {
            case "1":
                sounds.setSummary(App.getStr(R.string.set_sound) + " " + App.getStr(R.string.cash));
                PrefUtils.setSound("1");
                break;
            case "2":
                sounds.setSummary(App.getStr(R.string.set_sound) + " " + App.getStr(R.string.beep));
                PrefUtils.setSound("2");
                break;
            default:
                sounds.setSummary(App.getStr(R.string.set_sound_not));
                PrefUtils.setSound("0");
                break;
        }


        User u = PrefUtils.getLoggedUser();
        // Only a logged-in OWNER gets both drop entries disabled. A null user, or any other role,
        // gets the confirm-and-drop handlers below.
        if (u != null && u.getRole() == User.UserRole.OWNER) {
            Preference catCalPref = findPreference("pref_drop_db_cal");
            Preference hisCalPref = findPreference("pref_drop_history_cal");
            catCalPref.setEnabled(false);
            hisCalPref.setEnabled(false);

        } else {


            findPreference("pref_drop_history_cal").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // After OK, the data is dropped first, then MyCache.filForCal() runs on the
                    // reduced storage, and only then does InstallActivity start. Cancel only
                    // closes the dialog.
                    new MaterialDialog.Builder(SettingsOldActivity.getContext())
                            .title(R.string.preferences_drop_cal_history)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    AppStorage.dropCalHistory();
                                    MyCache.filForCal();
                                    ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent((SettingsOldActivity) SettingsOldActivity.getContext(), InstallActivity.class));
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }
                            })
                            .show();
                    // Returning true marks the click as handled.
                    return true;
                }
            });

            findPreference("pref_drop_db_cal").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new MaterialDialog.Builder(SettingsOldActivity.getContext())
                            .title(R.string.drop_pli)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // This follows the same order as the history drop, but calls
                                    // AppStorage.dropCalPLI() before refreshing the cache and
                                    // starting InstallActivity.
                                    AppStorage.dropCalPLI();
                                    MyCache.filForCal();
                                    ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent((SettingsOldActivity) SettingsOldActivity.getContext(), InstallActivity.class));
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                }
                            })
                            .show();
                    return true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // getView() is null until the view exists. The parent's padding is then cleared, if that
        // parent exists, so the list reaches the container edges.
        if (getView() != null) {

            View lv = (View) getView().getParent();
            if (lv != null)
                lv.setPadding(0, 0, 0, 0);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregisters the listener added in onResume, so the shared preferences do not keep
        // notifying this fragment while it is paused.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences arg0, String arg1) {
    }

    /**
     * "1" plays R.raw.sound and "2" plays R.raw.sound_dva; any other value plays nothing. Each
     * sample is created and started on a new thread, and the player resets and releases itself
     * when playback completes. Any exception is swallowed, including the failure caused when
     * MediaPlayer.create returns null, so a missing or unplayable sample never interrupts the
     * settings screen.
     */
    private void makeSound(String s) {
        if (s.equals("1")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final MediaPlayer mp = MediaPlayer.create(App.getContext(), R.raw.sound);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                        mp.start();
                    } catch (Exception e) {
                    }
                }
            }).start();
        } else if (s.equals("2")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final MediaPlayer mp = MediaPlayer.create(App.getContext(), R.raw.sound_dva);
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });
                        mp.start();
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * The stored address is prefilled and the entry is saved as typed. If the stored value
     * afterwards equals a single space, the statistics flag is cleared and the checkbox unchecked,
     * which undoes the enable done in the email listener.
     */
    private void makeDialog() {
        new MaterialDialog.Builder(SettingsOldActivity.getContext())
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .input(App.getStr(R.string.email), PrefUtils.getSendEmailStatEmail(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        PrefUtils.setSendEmailStatEmail(input.toString());
                        if (PrefUtils.getSendEmailStatEmail().equals(" ")) {
                            PrefUtils.setSendEmailStat(false);
                            email.setChecked(false);
                        }
                    }
                })
                .title(R.string.write_email)
                .show();
    }
}
