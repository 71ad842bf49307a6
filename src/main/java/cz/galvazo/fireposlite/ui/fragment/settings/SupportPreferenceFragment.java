/*
 * Builds the support screen of the settings. It loads the preference layout, fills two summaries
 * (the licence end date and a notification version), and wires click listeners that open web
 * pages, compose an e-mail or run typed service commands. The busiest path is the sales dialog.
 * Its city prompt compares the typed text against a chain of fixed commands that export data, flip
 * stored flags or import a partial database backup on a background thread, and only text matching
 * none of them becomes a sales e-mail. As an APICallListener, the fragment turns CdkeyRequest
 * responses and failures into the stored CD-key flag and, on success, opens InstallActivity. Both
 * callbacks hand every task back to the shared static mAPICallManager.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.backup.ExportUtils;
import cz.galvazo.fireposlite.core.backup.ImportFile;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.CDKeyEntity;
import cz.galvazo.fireposlite.core.client.request.FirePOS.CdkeyRequest;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.utils.EetStats;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;
import cz.galvazo.materialdialog.MaterialDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Several handlers cast SettingsOldActivity.getContext() to SettingsOldActivity and then start
 * activities or post to the UI thread through it. That static getter must therefore return a live
 * SettingsOldActivity whenever those handlers run, or the cast throws ClassCastException.
 */
public class SupportPreferenceFragment extends PreferenceFragment implements APICallListener
{
    /**
     * Clears the padding of the container that holds this fragment's view, so the preference list
     * reaches the container's edges. The padding is reset on every resume, so padding applied to
     * that container elsewhere is undone each time the fragment comes back.
     */
    @Override
    public void onResume()
    {

        // getView() is null until the fragment's view has been created, so the padding step is
        // skipped on a resume without a view.
        if (getView() != null)
        {
            // The padding belongs to the parent container, not to the fragment's own view, hence
            // the getParent() step and the cast to View.
            View v = (View) getView().getParent();
            // A view that is not attached to a parent returns null here, and setPadding on it
            // would throw a NullPointerException.
            if (v != null)
            {
                v.setPadding(0, 0, 0, 0);
            }
        }
        super.onResume();
    }

    /**
     * Everything on this screen is wired once, when the fragment is created. Every key looked up
     * below must exist in R.xml.prefs_support, because findPreference returns null for an unknown
     * key and the chained setOnPreferenceClickListener would then throw. Only the
     * SUPPORT_ABOUT_PEXESO lookup is guarded against null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hierarchy must be inflated first, because every findPreference call below searches
        // the preferences this call adds.
        addPreferencesFromResource(R.xml.prefs_support);
        // The action-bar setup is best effort. getActivity().getActionBar() returns null under a
        // theme without an action bar, and the resulting exception is swallowed so the screen
        // still opens without the up arrow and title.
        try
        {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            // Html.fromHtml turns the font tag into a styled span, so the localised
            // support-category title appears in white in the action bar.
            getActivity().getActionBar().setTitle(Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_category_support) + "</font>"));
            // The GalvaZo style is applied to the host activity inside the same guarded block, so
            // a failure in either earlier action-bar call skips this line too.
            getActivity().setTheme(R.style.GalvaZo);
        } catch (Exception ignore)
        {

        }

        // The licence row shows its end date as day.month.year after the localised expiration
        // label. No part is zero-padded, so single-digit days and months print with one digit.
        Preference pref = findPreference("pref_licence_support");
        Date toDate1 = new Date();
        // getDateOfEnd() is used as epoch milliseconds. setTime replaces the current time that new
        // Date() started with, and the deprecated getters below read the fields in the device's
        // default time zone.
        toDate1.setTime(PrefUtils.getDateOfEnd());
        // The deprecated getters need correcting. getMonth() counts from 0, so January's 0 prints
        // as 1. getYear() counts years since 1900, so a value of 100 prints as 2000. getDate() is
        // already the day of the month and is printed as is.
        pref.setSummary(App.getStr(R.string.expiration) + " " + toDate1.getDate() + "." + (toDate1.getMonth() + 1) + "." + (toDate1.getYear() + 1900));

        // This row is looked up through a PrefUtils key constant and checked for null, so a layout
        // without it simply keeps whatever summary its XML gives.
        Preference notificationPreference = findPreference(PrefUtils.SUPPORT_ABOUT_PEXESO);
        if (notificationPreference != null)
        {
            // The version text is a literal in this code, not read from the package, so it changes
            // only when this string is edited.
            notificationPreference.setSummary(getString(R.string.notification_version) + " " + "1.0.32");
        }

        // Opens the branch-contact page in a browser. Returning false tells the preference
        // framework the click was not consumed, so any default handling declared for this row in
        // XML still runs after the browser is started.
        findPreference("pref_branches").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    // ACTION_VIEW with a web Uri hands the page to whichever app resolves it. When
                    // no app does, startActivity throws, and the catch below only logs it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/kontakty/")));
                } catch (Exception e)
                {
                    App.log(e);
                }
                return false;
            }
        });

        // The licence row's listener returns false, so clicking it leaves the framework's default
        // handling to run.
        findPreference("pref_licence_support").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                SimpleDateFormat spf = new SimpleDateFormat("dd.MM.yyyy");
                return false;
            }
        });
        // Offers three routes to the sales department. The positive button asks for a city and
        // then processes the text, the neutral button opens a web site, and the negative button
        // only dismisses, because the callback overrides onPositive and onNeutral but not
        // onNegative.
        findPreference("pref_awis_seles").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                // The outer dialog takes its context from SettingsOldActivity's static getter,
                // while the nested city prompt below uses getActivity(). Both must still be valid
                // when the dialog is shown.
                new MaterialDialog.Builder(SettingsOldActivity.getContext())
                        .title(R.string.awis_sales_dep)
                        .positiveText(R.string.email_word)
                        .neutralText(R.string.web)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.ButtonCallback()
                        {
                            @Override
                            public void onPositive(MaterialDialog dialog)
                            {
                                // Calls the base callback first, then opens a second dialog for
                                // the city text.
                                super.onPositive(dialog);

                                // The second dialog has one text field with the localised city
                                // hint and no prefilled text (the null argument). Whatever is
                                // typed arrives in onInput below.
                                new MaterialDialog.Builder(getActivity())
                                        .title(R.string.city)
                                        .input(App.getStr(R.string.city_hint), null, new MaterialDialog.InputCallback()
                                        {
                                            // Hidden service commands are typed into the city field; any other text is sent as a sales e-mail.
                                            @Override
                                            public void onInput(MaterialDialog dialog, CharSequence input)
                                            {
                                                // The commands are tested in a fixed order with
                                                // exact, case-sensitive equals, so a stray space or
                                                // a different letter case makes the text fall
                                                // through to the e-mail branch. Only widrawDel and
                                                // SetMacPay: are matched with contains, and they are
                                                // reached only after every exact command has failed.
                                                if (input.toString().equals("2x3yAWiS"))
                                                {
                                                    // App.iniChromeSupport() runs before the
                                                    // confirmation toast. A toast failure is swallowed,
                                                    // so it can neither abort nor undo the call that
                                                    // already ran.
                                                    App.iniChromeSupport();
                                                    try
                                                    {
                                                        Toast.makeText(App.getContext(), "Stello aktivováno", Toast.LENGTH_LONG).show();
                                                    } catch (Exception e)
                                                    {

                                                    }
                                                } else if (input.toString().equals("showStatsCSV"))
                                                {
                                                    // The showStatsCSV command writes every bill,
                                                    // cancelled ones included, to a CSV file. The same
                                                    // pattern formats each bill's creation time and the
                                                    // file name, so the name records the second of the
                                                    // export.
                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

                                                    // The pattern has no required integer digit, two
                                                    // fixed decimals and no grouping. For example,
                                                    // 1234.5 becomes 1234.50, 0.5 becomes .50 and -100
                                                    // becomes -100.00. Rounding uses DecimalFormat's
                                                    // default HALF_EVEN mode, and the decimal separator
                                                    // comes from the default locale, which the
                                                    // surrounding quotes keep inside one cell.
                                                    DecimalFormat df = new DecimalFormat("###.00");

                                                    StringBuilder dataToExport = new StringBuilder();
                                                    // When the list is null or empty, neither the header
                                                    // nor any row is appended. The file below is still
                                                    // created, but it receives zero bytes.
                                                    List<CalculatorBill> dataList = AppStorage.CalculatorHandler.getAllBillWithStorno();

                                                    if (dataList != null && !dataList.isEmpty())
                                                    {
                                                        // Header and data cells are each wrapped in double
                                                        // quotes, separated by commas, and each row ends in
                                                        // CRLF. The header columns are time, sum, payment
                                                        // method and bill number, in the same order as the
                                                        // four appends per bill below.
                                                        dataToExport.append("\"").append("ČAS").append("\"").append(",");
                                                        dataToExport.append("\"").append("SUMA").append("\"").append(",");
                                                        dataToExport.append("\"").append("ZPŮSOB PLATBY").append("\"").append(",");
                                                        dataToExport.append("\"").append("ČÍSLO ÚČTENKY").append("\"").append("\r\n");
                                                        // Rows follow the order of the list returned by
                                                        // getAllBillWithStorno(); no sorting happens here.
                                                        for (CalculatorBill cbl : dataList)
                                                        {
                                                            // A cancelled bill is written as a negative amount,
                                                            // and a bill in the other currency is multiplied by
                                                            // the stored rate. For example, a cancelled bill of
                                                            // 100 in the other currency with a rate of 25
                                                            // becomes -100, then -2500, and prints as -2500.00.
                                                            BigDecimal sumPrice = cbl.getTotalSum();
                                                            if (cbl.isStorno())
                                                            {
                                                                sumPrice = sumPrice.negate();
                                                            }
                                                            if (cbl.isOtherCurrency())
                                                            {
                                                                sumPrice = sumPrice.multiply(PrefUtils.getOtherCurrencyRate());
                                                            }
                                                            // The time cell uses the dd.MM.yyyy HH:mm:ss
                                                            // pattern. The payment-method and bill-line values
                                                            // are appended through StringBuilder.append, so an
                                                            // object value is written by its toString().
                                                            dataToExport.append("\"").append(sdf.format(cbl.getmDateCreated())).append("\"").append(",");
                                                            dataToExport.append("\"").append(df.format(sumPrice)).append("\"").append(",");
                                                            dataToExport.append("\"").append(cbl.getPaymentMethod()).append("\"").append(",");
                                                            dataToExport.append("\"").append(cbl.getmBillLine()).append("\"").append("\r\n");
                                                        }
                                                    }
                                                    // The output stream is declared outside the try so
                                                    // the inner finally can close it after the write.
                                                    OutputStream outputStream;
                                                    try
                                                    {
                                                        // The file goes into the directory returned by
                                                        // PrefUtils.getExternalStorage() and is named from
                                                        // the current time. Two exports within the same
                                                        // second therefore share a name, and the second one
                                                        // replaces the first.
                                                        File file = new File(PrefUtils.getExternalStorage(), "ExportStats " + sdf.format(new Date()) + ".csv");
                                                        // The stream opens only when the file already exists
                                                        // or createNewFile() has just made it.
                                                        // FileOutputStream truncates an existing file before
                                                        // writing. If createNewFile() returns false, nothing
                                                        // is written and no message appears.
                                                        if (file.exists() || file.createNewFile())
                                                        {
                                                            outputStream = new FileOutputStream(file);
                                                            try
                                                            {
                                                                // getBytes() encodes with the platform default
                                                                // charset, which is UTF-8 on Android, so the
                                                                // accented header letters become multi-byte
                                                                // sequences.
                                                                outputStream.write(dataToExport.toString().getBytes());
                                                            } finally
                                                            {
                                                                // The stream is closed even when write throws. That
                                                                // exception then reaches the outer catch and shows
                                                                // up as a toast.
                                                                outputStream.close();
                                                            }
                                                        }
                                                    } catch (Exception e)
                                                    {
                                                        // Any failure, from creating the file to writing it,
                                                        // is reported only as a short toast carrying the
                                                        // exception text.
                                                        Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                                                    }
                                                } else if (input.toString().equals("exportEET"))
                                                {
                                                    // Builds the report through EetStats with the
                                                    // activity from SettingsOldActivity's static getter.
                                                    // The confirmation toast appears as soon as
                                                    // makeEETReport returns without throwing.
                                                    EetStats.makeEETReport((SettingsOldActivity) SettingsOldActivity.getContext());
                                                    Toast.makeText(App.getContext(), "Exportováno", Toast.LENGTH_SHORT).show();
                                                } else if (input.toString().equals("firestoreon"))
                                                {
                                                    // Each use of this command flips the stored flag, so
                                                    // typing it twice restores the earlier value.
                                                    PrefUtils.setFireStore(!PrefUtils.isFireStore());
                                                } else if (input.toString().equals("DelayPrint"))
                                                {
                                                    // Opens a third dialog asking for a print delay in
                                                    // milliseconds. TYPE_CLASS_NUMBER brings up a digit
                                                    // keyboard, and the field starts empty.
                                                    new MaterialDialog.Builder(SettingsOldActivity.getContext())
                                                            .title("Zpožděni tisku na řáden u IP tisku")
                                                            .positiveText(R.string.ok)
                                                            .inputType(InputType.TYPE_CLASS_NUMBER)
                                                            .input("ms", "", false, new MaterialDialog.InputCallback()
                                                            {
                                                                @Override
                                                                public void onInput(MaterialDialog dialog, CharSequence input)
                                                                {
                                                                    try
                                                                    {
                                                                        // parseInt rejects empty text and numbers beyond the
                                                                        // int range, such as 3000000000. Either case lands
                                                                        // in the catch, shows a retry message and leaves the
                                                                        // stored delay unchanged.
                                                                        PrefUtils.setPrintDelay(Integer.parseInt(input.toString()));
                                                                    } catch (Exception ignored)
                                                                    {
                                                                        Toast.makeText(App.getContext(), "Špatne číslo zkus to znovu", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            })
                                                            .show();
                                                } else if (input.toString().equals("exportParty"))
                                                {
                                                    // Runs ExportUtils.exportDBQuickPartly() on the
                                                    // current thread. The confirmation toast appears
                                                    // only once that call has returned.
                                                    ExportUtils.exportDBQuickPartly();
                                                    Toast.makeText(SettingsOldActivity.getContext(), "Exportovano po částech", Toast.LENGTH_SHORT).show();
                                                } else if (input.toString().equals("importParty"))
                                                {
                                                    // The importParty command reads files and rewrites
                                                    // the database on a new thread, keeping the dialog
                                                    // callback free. Toasts and the activity start are
                                                    // posted back with runOnUiThread, because those UI
                                                    // calls belong on the main thread.
                                                    new Thread(new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            // The parts are read from an importparts folder at
                                                            // the root of external storage. When that folder is
                                                            // missing, nothing is dropped or loaded, and the
                                                            // thread goes straight to opening InstallActivity.
                                                            File directory = new File(Environment.getExternalStorageDirectory() + "/importparts");
                                                            if (directory.exists())
                                                            {
                                                                // All import data is dropped through
                                                                // AppStorage.dropAllDBImport() before the first part
                                                                // loads. listFiles() gives no guaranteed order, so
                                                                // the parts load in whatever order the file system
                                                                // returns them.
                                                                AppStorage.dropAllDBImport();
                                                                for (File backupFile : directory.listFiles())
                                                                {
                                                                    // Each file is parsed by Gson as one JSON ImportFile
                                                                    // and passed to loadBackupPartly. try-with-resources
                                                                    // closes the reader whether parsing succeeds or
                                                                    // fails.
                                                                    try (FileReader reader = new FileReader(backupFile))
                                                                    {
                                                                        AppStorage.loadBackupPartly(new Gson().fromJson(reader, ImportFile.class));
                                                                    } catch (final Exception e)
                                                                    {
                                                                        // The first failing file ends the whole import. The
                                                                        // error is logged, its text is toasted on the UI
                                                                        // thread, and the return skips the remaining files
                                                                        // and the InstallActivity start. Parts already
                                                                        // loaded stay in place. The exception is declared
                                                                        // final so the anonymous Runnable can capture it.
                                                                        App.logE(e);
                                                                        ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                            ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable()
                                                            {
                                                                // This runs after a missing folder or after every
                                                                // part has loaded. InstallActivity is started on the
                                                                // main thread, from the activity returned by
                                                                // SettingsOldActivity.getContext().
                                                                @Override
                                                                public void run()
                                                                {
                                                                    ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent((SettingsOldActivity) SettingsOldActivity.getContext(), InstallActivity.class));
                                                                }
                                                            });
                                                        }
                                                    }).start();
                                                } else if (input.toString().equals("awisawis5"))
                                                {
                                                    // Unlike the toggling commands above, this one only
                                                    // ever writes true to the service flag.
                                                    PrefUtils.setService(true);
                                                } else if (input.toString().equals("moveDBFile"))
                                                {
                                                    try
                                                    {
                                                        // Calls ExportUtils.makeNewBackUp(). A failure is
                                                        // only logged, and no toast appears on either
                                                        // outcome.
                                                        ExportUtils.makeNewBackUp();
                                                    } catch (Exception e)
                                                    {
                                                        App.logE(e);
                                                    }
                                                } else if (input.toString().equals("moveDBFileBack"))
                                                {
                                                    // Only writes true, through PrefUtils.setSerivice,
                                                    // with no toast.
                                                    PrefUtils.setSerivice(true);
                                                } else if (input.toString().equals("hotEET"))
                                                {
                                                    // Flips the presentation flag and then reads it
                                                    // back, so the toast reports the value now stored
                                                    // rather than the one before the flip.
                                                    PrefUtils.setEetPrezentation(!PrefUtils.isEetPresentation());
                                                    Toast.makeText(App.getContext(), PrefUtils.isEetPresentation() ? "Prezentační mod aktivovan" : "Prezentační mod deaktivovan", Toast.LENGTH_LONG).show();
                                                } else if (input.toString().contains("widrawDel"))
                                                {
                                                    // Matched with contains, so any text that includes
                                                    // this word, with or without surrounding characters,
                                                    // calls AppStorage.PaidDictionary.deleteAll().
                                                    AppStorage.PaidDictionary.deleteAll();
                                                } else if (input.toString().contains("SetMacPay:"))
                                                {
                                                    // Also matched with contains. replace strips every
                                                    // occurrence of the prefix and keeps everything
                                                    // else, so SetMacPay:AA:BB stores AA:BB, while
                                                    // xSetMacPay:AB stores xAB.
                                                    PrefUtils.setLocalPrinterPay(input.toString().replace("SetMacPay:", ""));
                                                } else
                                                {
                                                    // Any other text is treated as the city and becomes
                                                    // an ACTION_SEND e-mail. The message/rfc822 type
                                                    // limits the chooser to apps that accept mail
                                                    // messages.
                                                    Intent i = new Intent(Intent.ACTION_SEND);
                                                    i.setType("message/rfc822");
                                                    // EXTRA_EMAIL takes an array of recipients, hence
                                                    // the one-element array. The subject appends the
                                                    // typed city in parentheses after the localised mail
                                                    // subject.
                                                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@vendor.example"});
                                                    i.putExtra(Intent.EXTRA_SUBJECT, App.getStr(R.string.preferences_premium_mail) + " (" + input.toString() + ")");
                                                    // The body puts seven blank lines first, then the
                                                    // stored licence key, phone number and typed city on
                                                    // separate labelled lines.
                                                    i.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n\n" + App.getStr(R.string.licence) + " " + PrefUtils.getLicenceKey() + "\n" + App.getStr(R.string.phone_number) + " " + PrefUtils.getPhoneNumber() + "\n" + App.getStr(R.string.city_mail) + " " + input.toString());
                                                    try
                                                    {
                                                        // createChooser makes the user pick a mail app each
                                                        // time. The please_tel toast appears right after the
                                                        // chooser is launched, not after anything has been
                                                        // sent.
                                                        startActivity(Intent.createChooser(i, "Send mail..."));
                                                        Toast.makeText(App.getContext(), R.string.please_tel, Toast.LENGTH_LONG).show();
                                                    } catch (ActivityNotFoundException ex)
                                                    {
                                                        // ActivityNotFoundException arises when no installed
                                                        // app accepts the intent. It is the only exception
                                                        // caught here.
                                                        Toast.makeText(App.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                        })
                                        .show();
                            }

                            // The neutral button calls the base callback first and then opens the
                            // address held in the webovky string resource.
                            @Override
                            public void onNeutral(MaterialDialog dialog)
                            {
                                super.onNeutral(dialog);
                                try
                                {
                                    String url = App.getStr(R.string.webovky);
                                    // Any launch failure, such as a device without a browser or an
                                    // unparsable address in the resource, is only logged.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e)
                                {
                                    App.log(e);
                                }
                            }
                        })
                        .show();
                // Returning true marks the row's click as consumed, so no default handling follows
                // the dialog.
                return true;
            }
        });

        // Chooses the Czech-path article when the app language is cs or sk and the English one
        // otherwise. Any exception, including a null language value failing on equals, falls into
        // the catch and is only logged.
        findPreference("pref_awis").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    if (PrefUtils.getAppLanguage().equals("cs") || PrefUtils.getAppLanguage().equals("sk"))
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/cs/clanky/item/system-nove-generace")));
                    } else
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/en/clanky/item/system-nove-generace")));
                    }
                } catch (Exception e)
                {
                    App.log(e);
                }
                // Returning true marks the click handled whether or not a browser opened.
                return true;
            }
        });


        // Opens the compatible-hardware page in a browser and logs launch failures. Returning true
        // keeps the framework from running any default action for this row.
        findPreference("pref_kompatibilni_hardware").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example/cz/2014-05-07-15-52-53/kompatibilni-hardware")));
                } catch (Exception e)
                {
                    App.log(e);
                }
                return true;
            }
        });

        // Opens the product site in a browser, using the same language test as pref_awis, and only
        // logs launch failures.
        findPreference("pref_about_pexeso").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    if (PrefUtils.getAppLanguage().equals("cs") || PrefUtils.getAppLanguage().equals("sk"))
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example")));
                    } else
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.product.example")));
                    }
                } catch (Exception e)
                {
                    App.log(e);
                }
                return true;
            }
        });

        // Opens the cooperation page at the section named by the Uri fragment. A launch failure is
        // logged, and the click still counts as handled.
        findPreference("pref_cooperation").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/cs/ostatni/spolupracujeme#spoluprace")));
                } catch (Exception e)
                {
                    App.log(e);
                }
                return true;
            }
        });


        // This row is looked up through the PrefUtils.SUPPORT_AWIS constant rather than a literal
        // key. It opens the home page, logs any launch failure and consumes the click.
        findPreference(PrefUtils.SUPPORT_AWIS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                try
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/")));
                } catch (Exception e)
                {
                    App.log(e);
                }
                return true;
            }
        });
    }

    /**
     * Routes a response by the exact class of the task's request. getClass().equals matches
     * CdkeyRequest itself but not a subclass of it.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus status, Response<?> response)
    {
        if (task.getRequest().getClass().equals(CdkeyRequest.class))
        {
            // The cast is unchecked, so a CdkeyRequest must always come back with a CDKeyEntity
            // payload, or reading the payload later throws ClassCastException.
            handleCDkeyResponse((Response<CDKeyEntity>) response, task, status);
        }
        // finishTask runs for every task, matched or not, after the handler has finished.
        // mAPICallManager is static and must already hold a manager, or this call throws a
        // NullPointerException.
        mAPICallManager.finishTask(task);
    }

    /**
     * Writes the CD-key flag on every path. It becomes false for an error response or a negative
     * result, and true only when the payload reports isResult(). On true, InstallActivity is
     * started through the activity behind SettingsOldActivity.getContext().
     */
    private void handleCDkeyResponse(Response<CDKeyEntity> response, APICallTask task, ResponseStatus status)
    {
        if (response.isError())
        {
            // The log line joins the status code and status message with the response's error type
            // and error message, separated by slashes. Only the error message is shown to the
            // user.
            App.log("Request.onAPICallFail(Request): " + status.getStatusCode() + " " + status.getStatusMessage() + " / error / " + response.getErrorType() + " / " + response.getErrorMessage());
            Toast.makeText(App.getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
            // The flag is cleared on an error response, so a stored true from an earlier check
            // does not survive a failed one.
            PrefUtils.setCdkey(false);
        } else
        {
            // getResponseObject() is dereferenced without a null check, so a non-error response
            // must carry its payload.
            if (task.getRequest().getClass().equals(CdkeyRequest.class))
            {
                if (response.getResponseObject().isResult())
                {
                    PrefUtils.setCdkey(true);
                    ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent(SettingsOldActivity.getContext(), InstallActivity.class));
                } else
                {
                    // A negative result clears the flag and shows the wrong_cdkey message, and the
                    // user stays on this screen.
                    PrefUtils.setCdkey(false);
                    Toast.makeText(App.getContext(), R.string.wrong_cdkey, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * For CD-key requests, a transport failure mirrors the error branch above: the exception text
     * is toasted and the flag is cleared. Failures of other request types produce no message, but
     * their tasks are still finished.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus status, Exception e)
    {
        if (task.getRequest().getClass().equals(CdkeyRequest.class))
        {
            Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_LONG).show();
            PrefUtils.setCdkey(false);
        }
        mAPICallManager.finishTask(task);
    }


    /**
     * Copies inputFile into outputFile through copyFile, and the source file stays where it is.
     * FileOutputStream creates the target or truncates an existing one. Either constructor throws
     * FileNotFoundException, an IOException, when its path cannot be opened, before any bytes
     * move.
     */
    private static void moveFile(String inputFile, String outputFile) throws IOException
    {
        File inFile = new File(inputFile);

        FileInputStream fis = new FileInputStream(inFile);
        FileOutputStream fos = new FileOutputStream(outputFile);

        // Closing is left to copyFile. Closing a channel obtained from getChannel() also closes
        // the stream it came from.
        copyFile(fis, fos);
    }

    /**
     * Copies the source in one transferTo call, from position 0 up to the source's size read at
     * that moment. Bytes appended to the source afterwards are not copied. For example, a
     * 4096-byte source requests bytes 0 to 4095, written at the target channel's position, which
     * starts at 0 for a freshly opened stream.
     */
    private static void copyFile(FileInputStream fromFile, FileOutputStream toFile) throws IOException
    {
        // The channels start as null so the finally block can tell which of them were actually
        // obtained before a failure.
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try
        {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally
        {
            // The nested finally closes the source first and the target second. The target is
            // still closed when closing the source throws, and that exception then propagates
            // after the inner finally.
            try
            {
                if (fromChannel != null)
                {
                    fromChannel.close();
                }
            } finally
            {
                if (toChannel != null)
                {
                    toChannel.close();
                }
            }
        }
    }


    /**
     * Static, so every instance shares one manager. Both API callbacks return finished tasks
     * through it, so it must be set before any request started by this screen completes.
     */
    protected static APICallManager mAPICallManager;

    /**
     * A menu price list in one string. Rows are split by a newline and fields by semicolons, four
     * fields per row. A non-empty first field starts a category, an empty one continues the
     * previous category, the third field holds an integer, and the fourth holds 15 or 21. Spacer
     * rows of just ;;; carry four empty fields: split(";") turns ;;; into an empty array and
     * KAVA;;; into one element, while split(";", -1) keeps all four. Many names end in U+00A0,
     * which String.trim() leaves in place.
     */
    private static String cenik = "P\u0158EDKRMY\u00a0;1. Carpaccio z pl\u00e1tk\u016f prav\u00e9 hov\u011bz\u00ed sv\u00ed\u010dkov\u00e9 (100g) marinovan\u00e9 v \u010derstv\u00fdch bylink\u00e1ch a barevn\u00e9m pep\u0159i, zak\u00e1pnut\u00e9 olivov\u00fdm olejem, zdoben\u00e9 parmaz\u00e1nov\u00fdmi hoblinami\u00a0;159;15\n" +
            ";2. Terinka z kachnfch jaler a kousky mas s brusinkov\u00fdm \u017eele\u00a0;98;15\n" +
            ";3. Konfitovan\u00e9 vep\u0159ov\u00e9 kousky v rozmar\u00fdnov\u00e9m sedle\u00a0;95;15\n" +
            ";4. Grissini s bazalkov\u00fdm p\u011bstem a parmaz\u00e1nem\u00a0;65;15\n" +
            "POL\u00c9VKY\u00a0;5. Kr\u00e9mov\u00e1 d\u00fd\u0148ov\u00e1 pol\u00e9vka\u00a0;55;15\n" +
            ";6. Siln\u00fd hov\u011bz\u00ed v\u00fdvar s nudlemi a j\u00e1trov\u00fdmi knedl\u00ed\u010dky ;45;15\n" +
            ";7. Italsk\u00e1 tomatov\u00e1 pol\u00e9vka s bazalkov\u00fdm p\u011bstem\u00a0;45;15\n" +
            ";8. Tradi\u010dn\u00ed kulajda s li\u0161kami a zast\u0159en\u00fdm vejcem\u00a0;60;15\n" +
            "SPECIALITY\u00a0;9. D\u0159evorubeck\u00fd steak (200g) vep\u0159ov\u00e1 krkovice nebo ku\u0159ec\u00ed prso pod\u00e1van\u00e9 se steakov\u00fdmi hranolkami\u00a0;185;15\n" +
            ";10. Vep\u0159ov\u00e1 panenka pe\u010den\u00e1 v kreolsk\u00e9m ko\u0159en\u00ed (200g) s pe\u010den\u00fdmi brambory, p\u0159elit\u00e9 jogurtov\u00fdm dresinkem\u00a0;245;15\n" +
            ";11. Kousky mas v zap\u00e9kac\u00ed misce (200g) s prav\u00fdmi h\u0159\u00edbky ve smetanov\u00e9 om\u00e1\u010dce, op\u00e9kan\u00fdmi brambory, gratinovanan\u00e9 s\u00fdrem\u00a0;195;15\n" +
            ";12. Uzen\u00e1 masit\u00e1 \u017eebra z na\u0161\u00ed ud\u00edrny (200g) pod\u00e1van\u00e1 s k\u0159enem, hrubozrnnou ho\u0159\u010dic\u00ed, kysel\u00fdm okurkem a pe\u010divem\u00a0pod\u00e1van\u00e1 s k\u0159enem, hrubozrnnou ho\u0159\u010dic\u00ed, kysel\u00fdm okurkem a pe\u010divem\u00a0;189;15\n" +
            ";13. Pomalu ta\u017een\u00e9 hov\u011bz\u00ed p\u0159edn\u00ed na \u010derven\u00e9m v\u00edn\u011b (200g) s bramborov\u00fdm pyr\u00e9, restovanou mladou cibulkou a karotkou\u00a0;199;15\n" +
            ";14. Hov\u011bz\u00ed jemn\u011b pikantn\u00ed gul\u00e1\u0161 z kli\u017eky (200g) se skvarkov\u00fdmi brambora\u010dky, zdoben\u00e9 \u010derstv\u00fdm k\u0159enem a \u010dervenou cibulkou\u00a0;179;15\n" +
            ";15. Fil\u00edrovan\u00e9 kachnf prso (200g) s bat\u00e1tov\u00fdm pyr\u00e9 a zeleninov\u00fdm rag\u00fa\u00a0;239;15\n" +
            ";16. Pe\u010den\u00e9 trhane kachn\u00ed maso (200g) s b\u00edl\u00fdm zel\u00edm na kyselo a \u0161kvarkov\u00fdmi brambora\u010dky\u00a0;189;15\n" +
            ";;;\n" +
            ";17. Skvarkov\u00e1 bramborov\u00e1 placka (200g) s ku\u0159ec\u00ed nebo vep\u0159ovou sm\u011bs\u00ed, sypan\u00e1 s\u00fdrem\u00a0;175;15\n" +
            ";;;\n" +
            ";18. Grilovan\u00e1 vep\u0159ov\u00e1 panenka (200g) \u0161pikovan\u00e1 ma\u010farskou klob\u00e1sou a farm\u00e1\u0159sk\u00fdmi brambory;255;15\n" +
            ";;;\n" +
            "DR\u016eBE\u017d\u00a0;19. Grilovan\u00e9 ku\u0159ec\u00ed prs\u00ed\u010dko (2009) se \u0161unkou a gratinovan\u00fdm sedl\u010dansk\u00fdm hermel\u00ednem ve smetanov\u00e9 om\u00e1\u010dce\u00a0;158;15\n" +
            ";;;\n" +
            ";20. Nadivan\u00e9 ku\u0159ec\u00ed prs\u00ed\u010dko (2009) s ma\u010farskou klob\u00e1sou,pe\u010denou paprikou a balk\u00e1nsk\u00fdm s\u00fdrem ;165;15\n" +
            ";;;\n" +
            ";21. Jemn\u011b pikantn\u00ed ku\u0159ec\u00ed nudli\u010dky (200g) se \u0161unkou a cibul\u00ed ve smetanovo-chill\u00ed om\u00e1\u010dce\u00a0;148;15\n" +
            ";;;\n" +
            ";22. Ku\u0159ec\u00ed medailonky (2009) s brusinkovou om\u00e1\u010dkou\u00a0;158;15\n" +
            ";;;\n" +
            "VEP\u0158OV\u00c9 MASO\u00a0;23. Steak z vep\u0159ov\u00e9 krkovi\u010dky (20og) pod\u00e1van\u00fd s hr\u00e1skov\u00fdmi lusky\u00a0;158;15\n" +
            ";;;\n" +
            ";24. Grilovan\u00e1 vep\u0159ov\u00e1 krkovi\u010dka (200g) gratinovan\u00e1 s\u00fdrem s modrou pl\u00edsn\u00ed a anglickou slaninou\u00a0;162;15\n" +
            ";;;\n" +
            ";25. Konfitovan\u00e1 krkovi\u010dka (2009) s listov\u00fdm \u0161pen\u00e1tem a om\u00e1\u010dkou ze zauzen\u00e9ho \u010desneku\u00a0;158;15\n" +
            ";;;\n" +
            ";26. Nudli\u010dky z vep\u0159ov\u00e9 krkovi\u010dky (200g) s chilli papri\u010dkami, \u017eampiony a cibul\u00ed\u00a0;155;15\n" +
            ";;;\n" +
            ";27. Steak z vep\u0159ov\u00e9 panenky (20og) s om\u00e1\u010dkou u\u0161lechtil\u00fdch s\u00fdr\u016f\u00a0;189;15\n" +
            ";;;\n" +
            ";28. Do r\u016f\u017eov\u00e1 pe\u010den\u00e1 vep\u0159ov\u00e1 panenka (2ocg) na \u017eampionech portobello a dijonskou om\u00e1\u010dkou\u00a0;195;15\n" +
            ";;;\n" +
            ";29. Medailonky z vep\u0159ov\u00e9 panenky (20og) ve smetanovo-peprov\u00e9 om\u00e1\u010dce\u00a0;185;15\n" +
            ";;;\n" +
            "HOV\u011aZ\u00cd MASO\u00a0;30. Steak z hov\u011bz\u00ed sv\u00ed\u010dkov\u00e9 (200g)\u00a0;325;15\n" +
            ";;;\n" +
            ";30. Steak z hov\u011bz\u00ed sv\u00ed\u010dkov\u00e9 (300g)\u00a0;425;15\n" +
            ";;;\n" +
            ";30. Steak z hov\u011bz\u00ed sv\u00ed\u010dkov\u00e9 (400g)\u00a0;525;15\n" +
            ";;;\n" +
            ";31. Filtrovan\u00fd flank steak (2509) s om\u00e1\u010dkou z b\u00edl\u00e9ho pep\u0159e a gratinovan\u00fdm bramborem\u00a0;235;15\n" +
            ";;;\n" +
            ";32. Flank steak (2cog) na zeleninov\u00e9m rissotu s \u010dervenou \u0159epou a pep\u0159ovou om\u00e1\u010dkou\u00a0;235;15\n" +
            ";;;\n" +
            ";33. Argentinsk\u00fd rib eye steak (250g) pod\u00e1van\u00fd s bramborov\u00fdm pyr\u00e9 s k\u0159enem a om\u00e1\u010dkou demi-glace\u00a0;255;15\n" +
            ";;;\n" +
            ";35. Hov\u011bz\u00ed tatar\u00e1k s cibulkou (200g) a topinkami\u00a0;265;15\n" +
            ";;;\n" +
            ";34. Grilovan\u00fd hov\u011bz\u00ed argentinsk\u00fd rib eye steak (250g) pod\u00e1van\u00fd s bramborov\u00fdm pyr\u00e9 s \u010dervenou \u0159epou a slaninovo-pep\u0159ovou om\u00e1\u00e9kou s ko\u0148akem\u00a0;265;15\n" +
            ";;;\n" +
            "OM\u00c1\u010cKY KE STEAK\u016eM; demi-glace ;30;15\n" +
            ";;;\n" +
            ";s parmskou \u0161unkou  a blue cheese ;45;15\n" +
            ";;;\n" +
            ";z \u010derstv\u00fdch li\u0161ek ovon\u011bn\u00e1 tymi\u00e1nem;45;15\n" +
            ";;;\n" +
            ";bylinkov\u00e1 ;30;15\n" +
            ";;;\n" +
            ";pep\u0159ov\u00e1 s kapkou ko\u0148aku;35;15\n" +
            ";;;\n" +
            "BURGERY\u00a0;36. Hov\u011bz\u00ed burger (220g) z hov\u011bz\u00edho mlet\u00e9ho masa, zdoben\u00fd ledov\u00fdm sal\u00e1tkem, cibul\u00ed, slaninou, kyselou okurkou, dvojit\u00fd \u010dedar, s\u00e1zen\u00e9 vejce, francouzsk\u00fd dresink\u00a0;210;15\n" +
            ";;;\n" +
            ";37. Burger s trhan\u00fdm kachnim masem (200g) zdoben\u00fd ledov\u00fdm sal\u00e1tkem,sma\u017eenou cibulkou,raj\u010detem a medovo-ho\u0159\u010di\u010dn\u00fdm dresinkem\u00a0;165;15\n" +
            ";;;\n" +
            ";38. Burger s trhan\u00fdm hov\u011bz\u00edm hrudi a avok\u00e1dem (200g)  jemn\u011b trhane kousky pe\u010den\u00e9ho hov\u011bz\u00edho hrudi se sma\u017eenou cibulkou.slaninou, ledov\u00fdm sal\u00e1tkem,kyselou okurkou a BBQ om\u00e1\u010dkou\u00a0;179;15\n" +
            ";;;\n" +
            ";39. Cheese Burger (200g) hov\u011bz\u00ed mlet\u00e9 maso, zdoben\u00e9 ledov\u00fdm sal\u00e1tkem, sma\u017eenou cibulkou, kysel\u00fdm okurkem, s\u00fdrem \u010dedar a jemn\u011b pikantn\u00ed om\u00e1\u010dkou\u00a0;169;15\n" +
            ";;;\n" +
            "SMA\u017dENA J\u00cdDLA\u00a0;40. Ku\u0159ec\u00ed nebo vep\u0159ov\u00fd \u0159\u00edzek (200g)\u00a0;135;15\n" +
            ";;;\n" +
            ";41. Sma\u017eena ku\u0159ec\u00ed kapsa (200g) pln\u011bn\u00e1 \u0161unkou, hermel\u00ednem a nivou\u00a0;155;15\n" +
            ";;;\n" +
            ";42. Sma\u017eeny s\u00fdr nebo hermel\u00edn (150g /120g)\u00a0;95;15\n" +
            ";;;\n" +
            "VEGETARI\u00c1NSK\u00c9 MENU\u00a0;43. Smetanov\u00e9 h\u0159fbkov\u00e9 risotto (350g) 139,dochucen\u00e9 b\u00edl\u00fdm v\u00ednem a tymi\u00e1nem, zdoben\u00e9 hoblinami parmaz\u00e1nu a zak\u00e1pnut\u00e9 olivov\u00fdm olejem\u00a0;139;15\n" +
            ";;;\n" +
            ";44. D\u00fd\u0148ov\u00e9 risotto (3509) 149,se smetanou, zak\u00e1pnut\u00e9 olivov\u00fdm olejem a zdoben\u00e9 hoblinami parmaz\u00e1nu\u00a0;149;15\n" +
            ";;;\n" +
            ";45. Zeleninov\u00e9 rag\u016f s uzen\u00fdm tofu s\u00fdrem (350g) s pe\u010denou bramborou, p\u0159elit\u00e9 francouzsk\u00fdm dresinkem\u00a0;149;15\n" +
            ";;;\n" +
            ";46. Grilovan\u00e1 cuketagratinovan\u00e1 s\u00fdrem gorgonzola (1 ks) s pe\u010den\u00fdm bramborem a zakysanou smetanou;149;15\n" +
            ";;;\n" +
            "RYBY;47. Fil\u00e1tko z mo\u0159sk\u00e9ho vlka (200g) na zeleninov\u00e9m risottu s \u010dervenou \u0159epou\u00a0;265;15\n" +
            ";;;\n" +
            ";48. Grilovan\u00fd losos filet (200g) s o\u0159echovo-bazalkov\u00fdm p\u011bstem a bat\u00e1tov\u00fdm pyr\u00e9\u00a0;285;15\n" +
            ";;;\n" +
            "T\u011aSTOVINY\u00a0;49. Fettuccine se smetanov\u00fdm \u0161pen\u00e1tem (350g) s piniov\u00fdmi o\u0159\u00ed\u0161ky a hoblinami parmaz\u00e1nu\u00a0;165;15\n" +
            ";;;\n" +
            ";50. Fettuccine alia CARBONARA (300g) s pancettou, \u010desnekem, \u0161alotkou, \u017eloutkem a parmaz\u00e1nem\u00a0;169;15\n" +
            ";;;\n" +
            ";51. Makar\u00f3ny s grilovan\u00fdm lososem (350g) s p\u011bstem ze su\u0161en\u00fdch raj\u010dat, sypan\u00e9 parnnaz\u00e1nem\u00a0;189;15\n" +
            ";;;\n" +
            ";52. Makar\u00f3ny s ku\u0159ec\u00edm masem v syrov\u00e9 om\u00e1\u010dce s parmskou \u0161unkou, cibulkou, gratinovan\u00e9 s\u00fdrem\u00a0;189;15\n" +
            ";;;\n" +
            "ZAP\u00c9KAN\u00c9 GNOCCHI V KAMENN\u00c9 PECI\u00a0;53. Bramborov\u00e9 gnocchi (400g) s kousky norsk\u00e9ho lososa, listov\u00fdm \u0161pen\u00e1tem, zape\u010den\u00e9 parmaz\u00e1nem\u00a0;179;15\n" +
            ";;;\n" +
            ";54. Bramborov\u00e9 gnocchi (400g) s kousky vep\u0159ov\u00e9 panenky ve smetanov\u00e9 om\u00e1\u010dce, gratinovan\u00e9 mozzarellou a nivou;195;15\n" +
            ";;;\n" +
            "SAL\u00c1TY\u00a0;55. ALEXANDRIA sal\u00e1t s balk\u00e1nsk\u00fdm s\u00fdrem s grilovan\u00fdm ku\u0159ec\u00edm prs\u00ed\u010dkem\u00a0;155;15\n" +
            ";;;\n" +
            ";56. CAESAR sal\u00e1t s grilovan\u00fdm ku\u0159ec\u00edm prs\u00ed\u010dkem, ope\u010denou anglickou slaninou, \u010desnekov\u00fdmi krutony a caesar dresingem\u00a0;165;15\n" +
            ";;;\n" +
            ";57. Sopsk\u00fd sal\u00e1t sbalk\u00e1nsk\u00fdm s\u00fdrem\u00a0;79;15\n" +
            ";;;\n" +
            ";58. M\u00edchan\u00fd listov\u00fd sal\u00e1t s kouskylososa raj\u010daty, ochucen\u00fd jemn\u00fdm kaprov\u00fdm dipem\u00a0;195;15\n" +
            ";;;\n" +
            ";59. Variace listov\u00fdch sal\u00e1t\u016f s Jemn\u011b ho\u0159\u010di\u010dn\u00fdm dresinkem,ope\u010denou anglickou slaninou a zast\u0159en\u00fdm vejcem\u00a0;155;15\n" +
            ";;;\n" +
            "DEZERTY\u00a0;60. Vanilkov\u00e9 tiramisu ;79;15\n" +
            ";;;\n" +
            ";61. Hork\u00e9 maliny s vanilkovou zmrzlinou a \u0161leha\u010dkou ;89;15\n" +
            ";;;\n" +
            ";62. Pala\u010dinky (2ks) pod\u00e1van\u00e9 s nutelou, mandlov\u00fdmi lupinky, kokosovou zmrzlinou, bor\u016fvkami a \u0161leha\u010dkou\u00a0;109;15\n" +
            ";;;\n" +
            ";63. \u010cokol\u00e1dov\u00fd dort s mandlov\u00fdmi lup\u00ednky ;79;15\n" +
            ";;;\n" +
            ";64. Zmrzlinov\u00fd poh\u00e1r s vanilkovou a kokosovou zmrzlinou, \u0161leha\u010dkou a strouhanou \u010dokol\u00e1dou\u00a0;59;15\n" +
            ";;;\n" +
            ";65. \u010cokol\u00e1dov\u00e9 sufl\u00e9 s m\u00e1tovou zmrzlinou a jahodov\u00fdm p\u0159elivem;79;15\n" +
            ";;;\n" +
            "P\u0158\u00cdLOHY\u00a0;66. Va\u0159en\u00e9 brambory\u00a0;30;15\n" +
            ";;;\n" +
            ";67. Steakov\u00e9 hranolky\u00a0;35;15\n" +
            ";;;\n" +
            ";68. R\u00fd\u017ee arborio\u00a0;30;15\n" +
            ";;;\n" +
            ";69. Pe\u010den\u00e9 brambory ve slupce\u00a0;35;15\n" +
            ";;;\n" +
            ";70. Bramborov\u00e9 pyr\u00e9\u00a0;38;15\n" +
            ";;;\n" +
            ";71. Skvarkov\u00fd brambora\u010dek\u00a0;40;15\n" +
            ";;;\n" +
            ";72. S\u0165ouchan\u00e9 brambory se \u0161pekem a cibul\u00ed\u00a0;40;15\n" +
            ";;;\n" +
            ";73. Zeleninov\u00e9 risotto\u00a0;60;15\n" +
            ";;;\n" +
            ";74. Gratinovan\u00e9 brambory\u00a0;45;15\n" +
            ";;;\n" +
            ";75. Grilovan\u00e1 zelenina\u00a0;45;15\n" +
            ";;;\n" +
            ";76. Farm\u00e1\u0159sk\u00e9 brambory s anglickou slaninou a cibulkou ;55;15\n" +
            ";;;\n" +
            ";77. Mal\u00fd lehk\u00fd zeleninov\u00fd sal\u00e1t\u00a0;40;15\n" +
            ";;;\n" +
            ";78. Pe\u010divo s bylinkov\u00fdm p\u011bstem\u00a0;25;15\n" +
            ";;;\n" +
            ";79. Sal\u00e1t Coleslaw\u00a0;49;15\n" +
            ";;;\n" +
            ";80. Smetanov\u00fd \u0161pen\u00e1t\u00a0;60;15\n" +
            ";;;\n" +
            "OM\u00c1\u010cKY\u00a0;81. Ke\u010dup\u00a0;15;15\n" +
            ";;;\n" +
            ";82. Dom\u00e1c\u00ed talarsk\u00e1 om\u00e1\u010dka ;22;15\n" +
            ";;;\n" +
            ";83. Dom\u00e1c\u00ed \u010f\u00e1belsk\u00e1 om\u00e1\u010dka ;25;15\n" +
            ";;;\n" +
            ";84. Cesnekov\u00e1 om\u00e1\u010dka\u00a0;30;15\n" +
            ";;;\n" +
            ";85. Studen\u00e1 rokf\u00f3rov\u00e1 om\u00e1\u010dka\u00a0;35;15\n" +
            ";;;\n" +
            "PIZZY Z KAMENN\u00c9 PECE o35\u00a0- raj\u010datov\u00fd z\u00e1klad;101. MARGHERITA -pomodoro, mozzarella, bazalka\u00a0;124;15\n" +
            ";;;\n" +
            ";102. PROSCIUTTO - pomodoro, mozzarella, \u0161unka\u00a0;139;15\n" +
            ";;;\n" +
            ";103. UNGHERESE - pomodoro, mozzarella, \u0161unka, slanina, olivy, hermel\u00edn\u00a0;152;15\n" +
            ";;;\n" +
            ";104. HAWAI - pomodoro, mozzarella, \u0161unka, ananas\u00a0;151;15\n" +
            ";;;\n" +
            ";105. CAPRICCIOSA - pomodoro, mozzarella, vyso\u010dina, \u017eampiony, olivy, arty\u010doky\u00a0;155;15\n" +
            ";;;\n" +
            ";106. EL NINO - pomodoro, mozzarella, \u0161unka, sedl\u010dansk\u00fd hermel\u00edn, raj\u010de, kuku\u0159ice\u00a0;161;15\n" +
            ";;;\n" +
            ";107. AMERICANA - pomodoro, mozzarella, \u0161unka, \u017eampiony, kuku\u0159ice\u00a0;151;15\n" +
            ";;;\n" +
            ";108. QUATTRO SALAMI - pomodoro, mozzarella, \u0161unka, slanina, turistick\u00fd sal\u00e1m, vyso\u010dina\u00a0;162;15\n" +
            ";;;\n" +
            ";109. QUATTRO FORMAGGI - pomodoro, mozzarella, niva, eidam, parmaz\u00e1n\u00a0;164;15\n" +
            ";;;\n" +
            ";110. QUATTRO STAGIONI - pomodoro, mozzarella, \u0161unka, slanina, vyso\u010dina, \u017eampiony\u00a0;162;15\n" +
            ";;;\n" +
            ";111. FANTASIA - pomodoro, mozzarella, \u0161unka, slanina, \u017eampiony, kaz\u00ed rohy, hermel\u00edn\u00a0;163;15\n" +
            ";;;\n" +
            ";112. SICILIANA - pomodoro, mozzarella, an\u010dovi\u010dky, kap\u00e1ry, olivy\u00a0;154;15\n" +
            ";;;\n" +
            ";113. SOFIA - pomodoro, mozzarella, pepperoni, ku\u0159ec\u00ed kousky, habanero\u00a0;164;15\n" +
            ";;;\n" +
            ";114. PROSCIUTTO CRUDO - pomodoro, mozzarella, su\u0161en\u00e1 \u0161unka, parmaz\u00e1n\u00a0;174;15\n" +
            ";;;\n" +
            ";115. REGINA - pomodoro, \u0161unka, \u017eampiony, olivy\u00a0;146;15\n" +
            ";;;\n" +
            ";116. UNASALSICCIA - pomodoro, mozzarella, vyso\u010dina, ma\u010farsk\u00e1 klob\u00e1sa, cibule, niva;158;15\n" +
            ";;;\n" +
            ";117. MEXICANA - pomodoro, mozzarella, ma\u010farsk\u00e1 klob\u00e1sa, kuku\u0159ice, fazole, habanero\u00a0;162;15\n" +
            ";;;\n" +
            ";118. CATANZARO - pomodoro, mozzarella, \u0161unka, tvar\u016f\u017eky, pepperoni, cibule\u00a0;163;15\n" +
            ";;;\n" +
            ";119. ABBONDANZA - pomodoro, mozzarella, su\u0161en\u00e1 \u0161unka, su\u0161en\u00e1 raj\u010data, kuku\u0159ice, rukola\u00a0;174;15\n" +
            ";;;\n" +
            ";120. SALAMI - pomodoro, mozzarella, pepperoni, turistick\u00fd sal\u00e1m, habanero\u00a0;152;15\n" +
            ";;;\n" +
            ";121. PERFECTO - pomodoro, mozzarella, niva, ku\u0159ec\u00ed kousky, kuku\u0159ice\u00a0;161;15\n" +
            ";;;\n" +
            ";122. VEGETARIANA - pomodoro, mozzarella, \u017eampiony, kuku\u0159ice, olivy, \u0161pen\u00e1t\u00a0;141;15\n" +
            ";;;\n" +
            ";123. BACON - pomodoro, mozzarella, trojit\u00e1 porce slaniny, ku\u0159ec\u00ed maso, \u010desnek\u00a0;162;15\n" +
            ";;;\n" +
            "PIZZY Z KAMENN\u00c9 PECE o35\u00a0- smetanov\u00fd z\u00e1klad;124. SALMONE - smetana, mozzarella, norsk\u00fd losos, kap\u00e1ry, \u010derstv\u00fd listov\u00fd \u0161pen\u00e1t, parmaz\u00e1n\u00a0;167;15\n" +
            ";;;\n" +
            ";125. SPINACI CON POLLO - smetana, mozzarella, ku\u0159ec\u00ed kousky, \u010derstv\u00fd IJstov\u00fd \u0161pen\u00e1t, \u010desnek, parmaz\u00e1n\u00a0;153;15\n" +
            ";;;\n" +
            ";126. LA BUSH - smetana, mozzarella, \u0161unka, kuku\u0159ice, hermel\u00edn\u00a0;150;15\n" +
            ";;;\n" +
            ";127. ADAMO - smetana, mozzarella, \u0160unka, slanina, ma\u010farsk\u00e1 klob\u00e1sa, vejce, koz\u00ed rohy\u00a0;152;15\n" +
            ";;;\n" +
            ";128. POLLO - smetana, mozzarella, \u0161unka, ku\u0159ec\u00ed maso, raj\u010de, olivy\u00a0;152;15\n" +
            ";;;\n" +
            ";129. SAN SEVERO - smetana, mozzarella, ku\u0159ec\u00ed kousky, \u010desnek, niva, \u017eampiony, \u010derstv\u00fd listov\u00fd \u0161pen\u00e1t;164;15\n" +
            ";;;\n" +
            "CALZONE - PIZZA KAPSY\u00a0;130. CALZONE Dl SALAMI pomodoro, mozzarella, \u0161unka, slanina, chorizo ;169;15\n" +
            ";;;\n" +
            ";131. CALZONE Dl FORMAGGIO smetana, mozzarella, niva, hermel\u00edn, tvar\u016f\u017eky\u00a0;169;15\n" +
            ";;;\n" +
            ";132. PIZZA BROT\u00a0- s olivov\u00fdm olejem, \u010desnekem a rozmar\u00fdnem ;69;15\n" +
            ";;;\n" +
            ";133. PIZZA BROT\u00a0- s olivov\u00fdm olejem, \u010desnekem a nivou\u00a0;79;15\n" +
            ";;;\n" +
            ";134. PIZZA BROT\u00a0- s tomatem a dom\u00e1c\u00edm bylinkov\u00fdm p\u011bstem ;79;15\n" +
            ";;;\n" +
            ";135. PIZZA BROT\u00a0- se slaninou a parmaz\u00e1nem\u00a0;89;15\n" +
            ";;;\n" +
            "PIZZY Z KAMENN\u00c9 PECE o55\u00a0- raj\u010datov\u00fd z\u00e1klad;101. MARGHERITA -pomodoro, mozzarella, bazalka\u00a0;254;15\n" +
            ";;;\n" +
            ";102. PROSCIUTTO - pomodoro, mozzarella, \u0161unka\u00a0;269;15\n" +
            ";;;\n" +
            ";103. UNGHERESE - pomodoro, mozzarella, \u0161unka, slanina, olivy, hermel\u00edn\u00a0;282;15\n" +
            ";;;\n" +
            ";104. HAWAI - pomodoro, mozzarella, \u0161unka, ananas\u00a0;281;15\n" +
            ";;;\n" +
            ";105. CAPRICCIOSA - pomodoro, mozzarella, vyso\u010dina, \u017eampiony, olivy, arty\u010doky\u00a0;285;15\n" +
            ";;;\n" +
            ";106. EL NINO - pomodoro, mozzarella, \u0161unka, sedl\u010dansk\u00fd hermel\u00edn, raj\u010de, kuku\u0159ice\u00a0;291;15\n" +
            ";;;\n" +
            ";107. AMERICANA - pomodoro, mozzarella, \u0161unka, \u017eampiony, kuku\u0159ice\u00a0;281;15\n" +
            ";;;\n" +
            ";108. QUATTRO SALAMI - pomodoro, mozzarella, \u0161unka, slanina, turistick\u00fd sal\u00e1m, vyso\u010dina\u00a0;292;15\n" +
            ";;;\n" +
            ";109. QUATTRO FORMAGGI - pomodoro, mozzarella, niva, eidam, parmaz\u00e1n\u00a0;294;15\n" +
            ";;;\n" +
            ";110. QUATTRO STAGIONI - pomodoro, mozzarella, \u0161unka, slanina, vyso\u010dina, \u017eampiony\u00a0;292;15\n" +
            ";;;\n" +
            ";111. FANTASIA - pomodoro, mozzarella, \u0161unka, slanina, \u017eampiony, kaz\u00ed rohy, hermel\u00edn\u00a0;293;15\n" +
            ";;;\n" +
            ";112. SICILIANA - pomodoro, mozzarella, an\u010dovi\u010dky, kap\u00e1ry, olivy\u00a0;284;15\n" +
            ";;;\n" +
            ";113. SOFIA - pomodoro, mozzarella, pepperoni, ku\u0159ec\u00ed kousky, habanero\u00a0;294;15\n" +
            ";;;\n" +
            ";114. PROSCIUTTO CRUDO - pomodoro, mozzarella, su\u0161en\u00e1 \u0161unka, parmaz\u00e1n\u00a0;304;15\n" +
            ";;;\n" +
            ";115. REGINA - pomodoro, \u0161unka, \u017eampiony, olivy\u00a0;276;15\n" +
            ";;;\n" +
            ";116. UNASALSICCIA - pomodoro, mozzarella, vyso\u010dina, ma\u010farsk\u00e1 klob\u00e1sa, cibule, niva;288;15\n" +
            ";;;\n" +
            ";117. MEXICANA - pomodoro, mozzarella, ma\u010farsk\u00e1 klob\u00e1sa, kuku\u0159ice, fazole, habanero\u00a0;292;15\n" +
            ";;;\n" +
            ";118. CATANZARO - pomodoro, mozzarella, \u0161unka, tvar\u016f\u017eky, pepperoni, cibule\u00a0;293;15\n" +
            ";;;\n" +
            ";119. ABBONDANZA - pomodoro, mozzarella, su\u0161en\u00e1 \u0161unka, su\u0161en\u00e1 raj\u010data, kuku\u0159ice, rukola\u00a0;304;15\n" +
            ";;;\n" +
            ";120. SALAMI - pomodoro, mozzarella, pepperoni, turistick\u00fd sal\u00e1m, habanero\u00a0;282;15\n" +
            ";;;\n" +
            ";121. PERFECTO - pomodoro, mozzarella, niva, ku\u0159ec\u00ed kousky, kuku\u0159ice\u00a0;291;15\n" +
            ";;;\n" +
            ";122. VEGETARIANA - pomodoro, mozzarella, \u017eampiony, kuku\u0159ice, olivy, \u0161pen\u00e1t\u00a0;271;15\n" +
            ";;;\n" +
            ";123. BACON - pomodoro, mozzarella, trojit\u00e1 porce slaniny, ku\u0159ec\u00ed maso, \u010desnek\u00a0;292;15\n" +
            ";;;\n" +
            "PIZZY Z KAMENN\u00c9 PECE o55\u00a0- smetanov\u00fd z\u00e1klad;124. SALMONE - smetana, mozzarella, norsk\u00fd losos, kap\u00e1ry, \u010derstv\u00fd listov\u00fd \u0161pen\u00e1t, parmaz\u00e1n\u00a0;297;15\n" +
            ";;;\n" +
            ";125. SPINACI CON POLLO - smetana, mozzarella, ku\u0159ec\u00ed kousky, \u010derstv\u00fd IJstov\u00fd \u0161pen\u00e1t, \u010desnek, parmaz\u00e1n\u00a0;283;15\n" +
            ";;;\n" +
            ";126. LA BUSH - smetana, mozzarella, \u0161unka, kuku\u0159ice, hermel\u00edn\u00a0;280;15\n" +
            ";;;\n" +
            ";127. ADAMO - smetana, mozzarella, \u0160unka, slanina, ma\u010farsk\u00e1 klob\u00e1sa, vejce, koz\u00ed rohy\u00a0;282;15\n" +
            ";;;\n" +
            ";128. POLLO - smetana, mozzarella, \u0161unka, ku\u0159ec\u00ed maso, raj\u010de, olivy\u00a0;282;15\n" +
            ";;;\n" +
            ";129. SAN SEVERO - smetana, mozzarella, ku\u0159ec\u00ed kousky, \u010desnek, niva, \u017eampiony, \u010derstv\u00fd listov\u00fd \u0161pen\u00e1t;294;15\n" +
            "KAVA;;;\n" +
            ";Ristretto;39;15\n" +
            ";;;\n" +
            ";Espresso;39;15\n" +
            ";;;\n" +
            ";Macchiato;39;15\n" +
            ";;;\n" +
            ";Espresso Lungo;39;15\n" +
            ";;;\n" +
            ";Espresso decofein;39;15\n" +
            ";;;\n" +
            ";Espresso doppio;65;15\n" +
            ";;;\n" +
            ";Cappuccino;46;15\n" +
            ";;;\n" +
            ";Cappucino doppio;77;15\n" +
            ";;;\n" +
            ";Cappuccino ochucen\u00e9;54;15\n" +
            ";;;\n" +
            ";Latte Macchiato;54;15\n" +
            ";;;\n" +
            ";Latte Macchiato ochucen\u00e9;64;15\n" +
            ";;;\n" +
            ";Pannona;49;15\n" +
            ";;;\n" +
            ";Al\u017e\u00edrsk\u00e1 k\u00e1va;55;15\n" +
            ";;;\n" +
            ";Irsk\u00e1 k\u00e1va;64;21\n" +
            ";;;\n" +
            ";Estrada Caf\u00e9;83;15\n" +
            ";;;\n" +
            "LEDOV\u00c1 K\u00c1VA;;;\n" +
            ";Ledov\u00e1 k\u00e1va;59;15\n" +
            ";;;\n" +
            ";Frapp\u00e9;47;15\n" +
            ";;;\n" +
            ";Frapp\u00e9 s p\u0159\u00edchut\u00ed;56;15\n" +
            ";;;\n" +
            "HORK\u00c9 N\u00c1POJE;;;\n" +
            ";\u010caj dle denn\u00ed nab\u00eddky;42;15\n" +
            ";;;\n" +
            ";\u010caj z \u010derstv\u00e9 m\u00e1ty;47;15\n" +
            ";;;\n" +
            ";\u010caj z \u010derstv\u00e9 m\u00e1ty s limetkou;50;15\n" +
            ";;;\n" +
            ";\u010caj z \u010derstv\u00e9 m\u00e1ty s limetkou a medem;58;15\n" +
            ";;;\n" +
            ";\u010cerstv\u00fd z\u00e1zvorov\u00fd \u010daj;47;15\n" +
            ";;;\n" +
            ";\u010cerstv\u00fd z\u00e1zvorov\u00fd \u010daj s citr\u00f3nem;50;15\n" +
            ";;;\n" +
            ";\u010cerstv\u00fd z\u00e1zvorov\u00fd \u010daj s citr\u00f3nem a medem;58;15\n" +
            ";;;\n" +
            ";Hork\u00e9 d\u017eusy dle denn\u00ed nab\u00eddky;43;15\n" +
            ";;;\n" +
            ";Hork\u00e1 \u010dokol\u00e1da;47;15\n" +
            ";;;\n" +
            ";Sva\u0159en\u00e9 v\u00edno \u010derven\u00e9, b\u00edl\u00e9;48;21\n" +
            ";;;\n" +
            "NEALKO N\u00c1POJE;;;\n" +
            ";Pepsi Cola;36;15\n" +
            ";;;\n" +
            ";Pepsi Cola Light;36;15\n" +
            ";;;\n" +
            ";Mirinda;36;15\n" +
            ";;;\n" +
            ";7 Up;36;15\n" +
            ";;;\n" +
            ";Evervess Tonic ;36;15\n" +
            ";;;\n" +
            ";Evervess Tonic Lemon;36;15\n" +
            ";;;\n" +
            ";Evervess Tonic Ginger;36;15\n" +
            ";;;\n" +
            ";Voda Toma Natura Perliv\u00e1;32;15\n" +
            ";;;\n" +
            ";Voda Toma Natura Jemn\u011b perliv\u00e1;32;15\n" +
            ";;;\n" +
            ";Voda Toma Natura Neperliv\u00e1;32;15\n" +
            ";;;\n" +
            ";Voda Evian;40;15\n" +
            ";;;\n" +
            ";0,5 l Karafa vody;35;15\n" +
            ";;;\n" +
            ";1 l Karafa vody;52;15\n" +
            ";;;\n" +
            ";Ledov\u00fd \u010daj Citr\u00f3n;39;15\n" +
            ";;;\n" +
            ";Ledov\u00fd \u010daj Broskev;39;15\n" +
            ";;;\n" +
            ";Ledov\u00fd \u010daj Zelen\u00fd \u010daj;39;15\n" +
            ";;;\n" +
            ";Toma D\u017eus v mnoha p\u0159\u00edchut\u00edch;39;15\n" +
            ";;;\n" +
            ";Aloe Vera;55;15\n" +
            ";;;\n" +
            ";Red Bull;65;15\n" +
            ";;;\n" +
            ";Dom\u00e1c\u00ed zelen\u00fd nebo ovocn\u00fd ledov\u00fd \u010daj;49;15\n" +
            ";;;\n" +
            "\u010cERSTV\u00c9 OSV\u011a\u017dUJ\u00cdC\u00cd LIMON\u00c1DY;;;\n" +
            ";0,4 l Dom\u00e1c\u00ed limon\u00e1da Jahodov\u00e1;55;15\n" +
            ";;;\n" +
            ";0,4 l Dom\u00e1c\u00ed limon\u00e1da Malinov\u00e1;55;15\n" +
            ";;;\n" +
            ";0,4 l Dom\u00e1c\u00ed limon\u00e1da Okurkov\u00e1;55;15\n" +
            ";;;\n" +
            ";0,4 l Dom\u00e1c\u00ed limon\u00e1da Z\u00e1zvorov\u00e1;55;15\n" +
            ";;;\n" +
            ";1 l Dom\u00e1c\u00ed limon\u00e1da Jahodov\u00e1;99;15\n" +
            ";;;\n" +
            ";1 l Dom\u00e1c\u00ed limon\u00e1da Malinov\u00e1;99;15\n" +
            ";;;\n" +
            ";1 l Dom\u00e1c\u00ed limon\u00e1da Okurkov\u00e1;99;15\n" +
            ";;;\n" +
            ";1 l Dom\u00e1c\u00ed limon\u00e1da Z\u00e1zvorov\u00e1;99;15\n" +
            ";;;\n" +
            "PIVO LAHVOV\u00c9;;;\n" +
            ";0,33 l Pilsner Urquell;44;21\n" +
            ";;;\n" +
            ";0,33 l Bood Special 16\u00b0;44;21\n" +
            ";;;\n" +
            ";0,33 l Stella Artois;44;21\n" +
            ";;;\n" +
            ";0,33 l Heineken;50;21\n" +
            ";;;\n" +
            ";0,33 l Corona;70;21\n" +
            ";;;\n" +
            "PIVO \u010cEPOVAN\u00c9;;;\n" +
            ";0,3 l Radegast tankov\u00e9 12\u00b0;22;21\n" +
            ";;;\n" +
            ";0,5 l Radegast tankov\u00e9 12\u00b0;36;21\n" +
            ";;;\n" +
            ";0,3 l Pilsner Urquell 12\u00b0;25;21\n" +
            ";;;\n" +
            ";0,5 l Pilsner Urquell 12\u00b0;42;21\n" +
            ";;;\n" +
            ";0,3l Velkopopovick\u00fd Kozel \u010dern\u00fd;21;21\n" +
            ";;;\n" +
            ";0,3 l Velkopopovick\u00fd Kozel \u010dern\u00fd;35;21\n" +
            ";;;\n" +
            ";0,3 l \u0158ezan\u00e9 pivo;22;21\n" +
            ";;;\n" +
            ";0,5 \u0158ezan\u00e9 pivo;36;21\n" +
            ";;;\n" +
            ";0,4 l Cider Kingswood;46;21\n" +
            ";;;\n" +
            "NEALKOHOLICK\u00c9 PIVO;;;\n" +
            ";0,3 l Radegast birell Sv\u011btl\u00fd;30;15\n" +
            ";;;\n" +
            ";0,3 l Radegast birell Polotmav\u00fd;30;15\n" +
            ";;;\n" +
            ";0,5 l Ovocn\u00fd birell;42;15\n" +
            ";;;\n" +
            "OCHUCEN\u00c1 PIVA;;;\n" +
            ";0,5 l Staropramen Cool Grep;42;21\n" +
            ";;;\n" +
            ";0,5 l Staropramen Cool Citr\u00f3n;42;21\n" +
            ";;;\n" +
            ";0,5 l Staropramen Cool Limetka;42;21\n" +
            ";;;\n" +
            ";0,25 l Frisco;46;21\n" +
            ";;;\n" +
            ";0,33 l Kopparberg;52;21\n" +
            ";;;\n" +
            "RUM;;;\n" +
            ";0,04 l Millonario 15 a\u0148os;130;21\n" +
            ";;;\n" +
            ";0,04 l Ron Zacapa 23 a\u0148os;115;21\n" +
            ";;;\n" +
            ";0,04 l Don papa 7 a\u0148os;110;21\n" +
            ";;;\n" +
            ";0,04 l Legendario Elixir de Cuba;80;21\n" +
            ";;;\n" +
            ";0,04 l Diplomatico Anejo 7 a\u0148os;80;21\n" +
            ";;;\n" +
            ";0,04 l Captain Bucanero 7 a\u0148os;55;21\n" +
            ";;;\n" +
            ";0,04 l Captain Morgan Spiced Gold;43;21\n" +
            ";;;\n" +
            ";0,04 l Bacardi Oakheart Spiced;39;21\n" +
            ";;;\n" +
            ";0,04 l Havana Club 3 a\u0148os;45;21\n" +
            ";;;\n" +
            "TEQUILA;;;\n" +
            ";0,04 l Herradura Blanco;99;21\n" +
            ";;;\n" +
            ";0,04 l Sierra Gold;60;21\n" +
            ";;;\n" +
            ";0,04 l Sierra Silver;60;21\n" +
            ";;;\n" +
            "KO\u0147AK;;;\n" +
            ";0,04 l Hennessy X.O;412;21\n" +
            ";;;\n" +
            ";0,04 l Martell Cordon Blue;195;21\n" +
            ";;;\n" +
            ";0,04 l R\u00e9my Martin V.S.O.P;112;21\n" +
            ";;;\n" +
            "BRENDY;;;\n" +
            ";0,04 l Metaxa *******;95;21\n" +
            ";;;\n" +
            ";0,04 l Metaxa *****;52;21\n" +
            ";;;\n" +
            ";0,04 l Star\u00e1 Mysliveck\u00e1;38;21\n" +
            ";;;\n" +
            "WHISKY;;;\n" +
            ";;;\n" +
            "SCOTCH WHISKY;;;\n" +
            ";0,04l Johnnie Walker Black Label;80;21\n" +
            ";;;\n" +
            ";0,04l Johnnie Walker Red Label;50;21\n" +
            ";;;\n" +
            ";0,04l Chivas Regal;90;21\n" +
            ";;;\n" +
            ";0,04l Ballantine\u2019s Brazil;50;21\n" +
            ";;;\n" +
            "TENNESSEE WHISKY;;;\n" +
            ";0,04 l Jack Daniel\u2019s Gentleman Jack;95;21\n" +
            ";;;\n" +
            ";0,04 l Jack Daniel\u2019s Black;66;21\n" +
            ";;;\n" +
            ";0,04 l Jack Daniel\u2019s Honey;66;21\n" +
            ";;;\n" +
            "IRSK\u00c1 WHISKY;;;\n" +
            ";0,04 l Jameson Select Reserva;112;21\n" +
            ";;;\n" +
            ";0,04 l Powers;60;21\n" +
            ";;;\n" +
            ";0,04 l Jameson;55;21\n" +
            ";;;\n" +
            ";0,04 l Tullamore Dew;55;21\n" +
            ";;;\n" +
            ";0,04 l Paddy Clasic;50;21\n" +
            ";;;\n" +
            ";0,04 l Paddy Bee Sting;50;21\n" +
            ";;;\n" +
            ";0,04 l Paddy Devils Apple;50;21\n" +
            ";;;\n" +
            "BOURBON;;;\n" +
            ";0,04 l Four Roses;50;21\n" +
            "VODKA;;;\n" +
            ";0,04 l Amundsen;47;21\n" +
            ";0,04 l Amundsen ochucen\u00e1 Melon;38;21\n" +
            ";0,04 l Amundsen ochucen\u00e1 Green Apple;38;21\n" +
            ";0,04 l Amundsen ochucen\u00e1 Pear;38;21\n" +
            ";0,04 l Amundsen ochucen\u00e1 Lime;38;21\n" +
            ";0,04 l Finlandia;47;21\n" +
            ";0,04 l Finlandia Cranberry;47;21\n" +
            ";0,04 l Finlandia Coconut;47;21\n" +
            ";0,04 l Smirnoff Red;47;21\n" +
            ";0,04 l Smirnoff Black;62;21\n" +
            ";0,04 l Absolut;47;21\n" +
            ";0,04 l Absolut Vanilla;47;21\n" +
            ";0,04 l Koskenkorva Peach;38;21\n" +
            ";0,04 l Puschkin Time Warp;38;21\n" +
            ";0,04 l Pravda;99;21\n" +
            "DESTIL\u00c1TY;;;\n" +
            ";0,04 l Slivovice R. Jel\u00ednek Koscher;94;21\n" +
            ";0,04 l Slivovice R. Jel\u00ednek Zlat\u00e1;44;21\n" +
            ";0,04 l Slivovice R. Jel\u00ednek B\u00edl\u00e1;44;21\n" +
            ";0,04 l Hru\u0161kovice R. Jel\u00ednek;44;21\n" +
            ";0,04 l Absinth;58;21\n" +
            "GIN;;;\n" +
            ";0,04 l Beefeater;48;21\n" +
            ";0,04 l Bombay Sapphire;56;21\n" +
            "LIK\u00c9RY;;;\n" +
            ";0,04 l Jagermeister;60;21\n" +
            ";0,04 l Malibu;45;21\n" +
            ";0,04 l Becherovka Lemond;38;21\n" +
            ";0,04 l Barbero;35;21\n" +
            ";0,04 l Bailey\u2019s;49;21\n" +
            ";0,04 l Kahlua;50;21\n" +
            ";0,04 l Magister;38;21\n" +
            ";0,04 l Vaje\u010dn\u00fd lik\u00e9r;35;21\n" +
            ";0,02 l Dr.Vamp \u010cokol\u00e1da;30;21\n" +
            ";0,02 l Dr.Vamp Original;30;21\n" +
            ";0,02 l Dr.Vamp K\u00e1va;30;21\n" +
            ";0,02 l Dr.Vamp Orange;30;21\n" +
            ";0,04 l Cointrenau;60;21\n" +
            ";0,04 l Fernet Stock;38;21\n" +
            ";0,04 l Fernet Citrus;38;21\n" +
            ";0,04 l Fernet Z;38;21\n" +
            ";0,04 l SAMBUCA RAMAZZOTTI;60;21\n" +
            "M\u00cdCHAN\u00c9 N\u00c1POJE;;;\n" +
            ";MOJITO;87;21\n" +
            ";CUBA LIBRE;76;21\n" +
            ";PI\u0147A COL\u00c1DA;88;21\n" +
            ";\u0160TR\u016eDL;85;21\n" +
            ";CAIPIRINHA;58;21\n" +
            ";TEQUILA SUNRISE;94;21\n" +
            ";MARGARITA;89;21\n" +
            ";COSMOPOLITAN;89;21\n" +
            ";SEX ON THE BEACH;95;21\n" +
            ";ALEXANDRIA - DOPORU\u010cUJEME;88;21\n" +
            ";APEROL SPRITZ;65;21\n" +
            ";HIGH SOCIETY;110;21\n" +
            ";WHITE LADY;85;21\n" +
            ";LONG ISLAND ICED TEA;119;21\n" +
            ";B-52;75;21\n" +
            ";VIRGIN MOJITO;55;15\n" +
            ";VIRGIN PI\u0147A COL\u00c1DA;60;15\n" +
            ";MAXI CUBA LIBRE;460;21\n" +
            ";MAXI MOJITO;490;21\n" +
            ";MAXI K\u0158\u00cdDLA ALEXANDRIA;360;21\n" +
            "APERITIVY;;;\n" +
            ";0,1 l Martini Bianco;49;21\n" +
            ";0,1 l Martini Rosato;49;21\n" +
            ";0,1 l Martini Extra Dry;49;21\n" +
            ";0,04 l Campari Bitter;42;21\n" +
            ";0,1 l Crodino;52;21\n" +
            "N\u011aCO NA CHU\u0164;;;\n" +
            ";90 g S\u00fdrov\u00e9 ty\u010dinky;30;15\n" +
            ";77 g Bramborov\u00e9 lup\u00ednky;30;15\n" +
            ";60 g Ara\u0161\u00eddy;35;15\n" +
            ";60 g Pist\u00e1cie;42;15\n" +
            ";60 g Ke\u0161u;42;15\n" +
            ";1 ks \u017dv\u00fdka\u010dky;25;15\n" +
            "N\u011aCO NAV\u00cdC;;;\n" +
            ";70 g Ml\u00e9ko;8;15\n" +
            ";20 g \u0160leha\u010dka;12;15\n" +
            ";15 g Med v\u010del\u00ed;8;15\n" +
            ";1 ks Ko\u0159en\u00ed pro sva\u0159en\u00ed v\u00edna;8;15";
    /**
     * A second list in the same four-field layout, without the ;;; spacer rows. Several names
     * contain commas, parenthesised number lists, typographic quotes or doubled double quotes, so
     * only the semicolon can serve as the field separator, and a split keeps those characters
     * verbatim. Some fields begin with a space or contain U+00A0. The final row has no trailing
     * newline, so splitting on newlines yields that row intact with no empty row after it.
     */
    private static String hasic = "P\u0158EDKRMY A CHU\u0164OVKY K\u00a0PIVU;60g Sal\u00e1t z\u00a0\u010derven\u00e9 \u0159epy s\u00a0koz\u00edm s\u00fdrem a piniov\u00fdmi o\u0159echy, bageta;89;15\n" +
            ";60g Dom\u00e1c\u00ed dr\u016fbe\u017e\u00ed pa\u0161tika s\u00a0mandlemi a brusinkami, chl\u00e9b;69;15\n" +
            ";70g \u0160kvarkov\u00e1 pomaz\u00e1nka s\u00a0marinovanou \u010dervenou cibul\u00ed, chl\u00e9b;59;15\n" +
            ";\u00bc Pivn\u00ed kol\u00e1\u010d s\u00a0tvar\u016f\u017eky, anglickou slaninou, marmel\u00e1dou z\u00a0\u010derven\u00e9 \u0159epy a chilli;79;15\n" +
            ";120g Bu\u0159ty pe\u010den\u00e9 v\u00a0\u010dern\u00e9m piv\u011b, chl\u00e9b;79;15\n" +
            ";120g Tatarsk\u00fd biftek, topinky;189;15\n" +
            ";250g Mix exluzivn\u00edch s\u00fdr\u016f s\u00a0marmel\u00e1dou, bageta;299;15\n" +
            ";250g Mix su\u0161en\u00fdch uzenin, chl\u00e9b;299;15\n" +
            "POL\u00c9VKY;0,25l Siln\u00fd hov\u011bz\u00ed v\u00fdvar s\u00a0masem, zeleninou a nudlemi ;39;15\n" +
            ";0,25l Zeln\u00fd smetanov\u00fd bigos s\u00a0uzen\u00fdm vep\u0159ov\u00fdm kolenem, chl\u00e9b;45;15\n" +
            "HLAVN\u00cd CHOD; 300g Du\u0161en\u00fd hov\u011bz\u00ed krk na \u010dern\u00e9m belgick\u00e9m piv\u011b s pe\u010denou ko\u0159enovou zeleninou, chl\u00e9b (1,9) ;275;15\n" +
            ";200g Rib Eye steak z vysok\u00e9ho ro\u0161t\u011bnce s pe\u010den\u00fdmi brambory na rozmar\u00fdnu a restovanou cibul\u00ed (7);345;15\n" +
            ";220g Burger z hov\u011bz\u00edho masa s chedarem, anglickou slaninou a BBQ cibul\u00ed, \u010desnekov\u00e1 majon\u00e9za, hranolky (1,3,7,11);205;15\n" +
            ";180g Sv\u00ed\u010dkov\u00e1 na smetan\u011b s\u00a0brusinkami, karlovarsk\u00fd knedl\u00edk (1,3,7,9,10);185;15\n" +
            ";200g Trhan\u00e1 vep\u0159ov\u00e1 krkovice \u201ePulled pork\u201c v housce s jalape\u0148o papri\u010dkami, kyselou okurkou a pe\u010den\u00fdmi brambory (1,3,7,10,11);185;15\n" +
            ";300g Konfitovan\u00fd vep\u0159ov\u00fd bok, \u0161\u0165ouchan\u00e9 brambory s cibulkou, zeln\u00fd sal\u00e1t (1,7);179;15\n" +
            ";220g Ku\u0159ec\u00ed prso supreme s\u00a0bylinkov\u00fdm m\u00e1slem a grilovanou zeleninou (7,10);189;15\n" +
            ";100g M\u00edchan\u00fd listov\u00fd sal\u00e1t s\u00a0hru\u0161kou, koz\u00edm s\u00fdrem, dresingem z\u00a0hrubozrn\u00e9 ho\u0159\u010dice a medu, bageta (1,7,10);145;15\n" +
            ";100g Pe\u010den\u00e1 zelenina s\u00a0grilovan\u00fdm kravsk\u00fdm s\u00fdrem a jalape\u0148o majon\u00e9zou, bageta (1, 7);149;15\n" +
            "DEZERTY;L\u00edvance s\u00a0hru\u0161kov\u00fdm pyr\u00e9, \u010dokol\u00e1dou a \u0161l\u011bha\u010dkou (1,3,7);75;15\n" +
            ";Dom\u00e1c\u00ed pivn\u00ed \u010dokol\u00e1dov\u00fd dort (1,3,7);65;15\n" +
            "PIVO;0,3 Hasi\u010d Le\u017e\u00e1k;21;21\n" +
            ";0,5 Hasi\u010d Le\u017e\u00e1k;32;21\n" +
            ";0,3 Bernard Le\u017e\u00e1k;21;21\n" +
            ";0,5 Bernard Le\u017e\u00e1k;32;21\n" +
            "APERITIV;0,1l Martini dry;65;21\n" +
            ";0,05l Campari;45;21\n" +
            "WHISKEY & BOURBON;0,04l Jack Daniels 40%;55;21\n" +
            ";0,04l Jack Daniels Fire 35%;55;21\n" +
            ";0,04l Jack Daniels Honey 35%;55;21\n" +
            ";0,04l Jack Daniels Gentl 40%;75;21\n" +
            ";0,04l Jim Beam;55;21\n" +
            ";0,04l Black Label 12 yo 40%;70;21\n" +
            ";0,04l Glenfiddich 12 yo 40%;90;21\n" +
            ";0,04l Dalmore 12 yo;115;21\n" +
            ";0,04l Jameson 40%;55;21\n" +
            ";0,04l Bushmills 40%;55;21\n" +
            ";0,04l Bushmills 10y / B.B. 40%;65;21\n" +
            "KO\u0147AK;0,04l Martel V.S.;95;21\n" +
            ";0,04l R\u00e9my Martel V.S.O.P.;135;21\n" +
            "RUM;0,04l Havana 3yo 40%;45;21\n" +
            ";0,04l Legendario elix\u00edr yo 34%;65;21\n" +
            ";0,04l Flor de Ca\u00f1a A\u00f1ejo 5yo;65;21\n" +
            ";0,04l Pyrat Reserva xo 40%;99;21\n" +
            ";0,04l Diplomatico Reserva 12yo 40%;115;21\n" +
            ";0,04l Ron Zacapa 23y 40%;145;21\n" +
            ";0,04l Presidente 15y;115;21\n" +
            ";0,04l Presidente 20y;135;21\n" +
            ";0,04l El Dorado 12y;115;21\n" +
            ";0,04l Malteco 10y;79;21\n" +
            "DESTIL\u00c1TY A LIHOVINY;0,04l Pivn\u00ed p\u00e1lenka;45;21\n" +
            ";0,04l Pivn\u00ed bylinn\u00fd lik\u00e9r sv\u011btl\u00fd;45;21\n" +
            ";0,04l Pivn\u00ed bylinn\u00fd lik\u00e9r ho\u0159k\u00fd;45;21\n" +
            ";0,04l J\u00e4germeister 38%;49;21\n" +
            ";0,04l Absinth 70%;65;21\n" +
            ";0,04l Anejo 41,5% - 100% Agave;75;21\n" +
            ";0,04l Blanco 41,5% - 100%Agave;85;21\n" +
            ";0,04l Beefeater/Bombay Sapphire 40%;55;21\n" +
            ";0,04l Boodles British Gin 40%;75;21\n" +
            ";0,04l Hendrick\u2018s 40%;85;21\n" +
            ";0,04l Vodka Finsk\u00e1 40%;45;21\n" +
            ";0,04l Vodka Rusk\u00fd Standart;45;21\n" +
            "NEALKO;0,25l Pepsi Cola;32;15\n" +
            ";0,25l Pepsi Cola Light;32;15\n" +
            ";0,25l Mirinda;32;15\n" +
            ";0,25l 7 UP;32;15\n" +
            ";0,25l Tonic;32;15\n" +
            ";0,25l Tonic Bitter Lemon;32;15\n" +
            ";0,25l Tonic B\u00edl\u00e9 Hrozno;32;15\n" +
            ";0,25l Ginger Ale;32;15\n" +
            ";0,25l Lipton Ice Green Tea;35;15\n" +
            ";0,25l Lipton Ice Tea Citron;35;15\n" +
            ";0,25l Lipton Ice Tea Broskev;35;15\n" +
            ";0,25l Toma Juice dle aktu\u00e1ln\u00ed nab\u00eddky;35;15\n" +
            ";0,3l Natura jemn\u011b perliv\u00e1;26;15\n" +
            ";0,3l Natura perliv\u00e1;26;15\n" +
            ";0,3l Natura neperliv\u00e1;26;15\n" +
            "TEPL\u00c9 N\u00c1POJE;\u010caj z\u00a0\u010derstv\u00fdch bylin;39;15\n" +
            ";\u010caj se z\u00e1zvorem a medem;39;15\n" +
            ";\u010caj \u010dern\u00fd, zelen\u00fd, ovocn\u00fd;35;15\n" +
            ";Hork\u00fd juice;35;15\n" +
            ";Sva\u0159en\u00e9 v\u00edno;45;15\n" +
            "K\u00c1VA;Espresso - 8g k\u00e1vy na ml\u00fdnku, 25\u201330 ml;35;15\n" +
            ";Espresso lungo - 8 g k\u00e1vy na ml\u00fdnku, hork\u00e1 voda 60 ml;35;15\n" +
            ";Espresso doppio - 16 g k\u00e1vy na ml\u00fdnku, 50\u201360 ml;49;15\n" +
            ";Espresso doppio - 16 g k\u00e1vy na ml\u00fdnku, 50\u201360 ml;69;15\n" +
            ";Espresso tonic - 8g k\u00e1vy na ml\u00fdnku, 25\u201330 ml, tonic, citron, led;42;15\n" +
            ";Cappuccino - 8 g k\u00e1vy na ml\u00fdnku, 150 ml nap\u011bn\u011bn\u00e9ho ml\u00e9ka;42;15\n" +
            ";Latte Macchiato - 8 g k\u00e1vy, 200 ml tepl\u00e9ho ml\u00e9ka s\u00a0p\u011bnou;42;15\n" +
            ";Ledov\u00e9 Caff\u00e9 Latte - 8 g k\u00e1vy, 200 ml ml\u00e9ka + led;42;15\n" +
            ";Cold Brew - za studena louhovan\u00e1 k\u00e1va s\u00a0ledem;42;15\n" +
            ";Flat White - espresso doppio, 80ml ml\u00e9ka, led;42;15\n" +
            ";K\u00e1va \"\"Turek\"\" 8g k\u00e1vy, \u010desk\u00e1 klasika;35;15\n" +
            "POCHUTINY;Lays solen\u00e9;29;15\n" +
            ";Lays pikantn\u00ed paprika;29;15\n" +
            ";Lays strong Wasabi;29;15\n" +
            ";Ty\u010dinky solen\u00e9;29;15\n" +
            ";Bramb\u016frky solen\u00e9;29;15\n" +
            ";Ara\u0161\u00eddy;29;15\n" +
            ";Mandle solen\u00e9;35;15\n" +
            ";Pist\u00e1cie;39;15";
}
