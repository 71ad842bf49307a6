/*
 * Shows the about screen: device id, licence key, a fixed version text and whether the stored
 * licence end time is still ahead, plus buttons for a web page, remote support, a support email
 * and a code-entry dialog. The MINIPOKLAD flavour opens web pages and SendEmailActivity, while
 * other flavours open the input dialog and post an email request through APICallManager with this
 * fragment as listener. Text typed into the dialog goes to proceedInputCode, which compares it
 * with fixed service codes that export statistics, flip preferences, import or back up data, or,
 * when nothing matches, opens an email client. Several paths cast SettingsOldActivity.getContext()
 * to SettingsOldActivity, so that context has to be set before these buttons are used.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.backup.ExportUtils;
import cz.galvazo.fireposlite.core.backup.ImportFile;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEmailRequest;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.EetStats;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SendEmailActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;
import cz.galvazo.materialdialog.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows application and licence info; the info dialog accepts service codes.
 */
public class AboutAppActivityFragment extends Fragment implements APICallListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstancestate) {
        super.onViewCreated(view, savedInstancestate);
        AppCompatImageView imageView = (AppCompatImageView) view.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens the web page only in flavours other than MINIPOKLAD; in
                // MINIPOKLAD the tap does nothing.
                if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                    startActivity(intent);
                }
            }
        });

        TextView tv_hwid = (TextView) view.findViewById(R.id.hwid);
        // The same value is written into the HWID row of the email that sendEmail builds.
        tv_hwid.setText(PrefUtils.getFakeHwid());

        TextView tv_licence = (TextView) view.findViewById(R.id.licence);
        tv_licence.setText(PrefUtils.getLicenceKey());

        TextView tv_version = (TextView) view.findViewById(R.id.app_version);
        // The version is a literal that sendEmail repeats in its table, so both places must change
        // together.
        tv_version.setText("1.0.32");

        Button info = (Button) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://www.cashbox.example")));
                    } catch (Exception e) {
                        App.log(e.toString());
                    }
                } else {
                    // Outside MINIPOKLAD the button asks for a text; whatever is confirmed goes to
                    // proceedInputCode, where a value matching no code ends in the email branch.
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.city)
                            .negativeText(R.string.cancel)
                            .input(App.getStr(R.string.city_hint), null, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    proceedInputCode(input.toString());
                                }
                            }).show();
                }
            }
        });

        TextView appState = (TextView) view.findViewById(R.id.app_state);
        if (appState != null) {
            // Active only while the current time is strictly before the stored end time in
            // milliseconds; an end time one second in the past shows inactive. The view is
            // null-checked here, unlike the other views on this screen.
            long dateEnd = PrefUtils.getDateOfEnd();
            if ((new Date()).before(new Date(dateEnd))) {
                appState.setText(R.string.active);
            } else {
                appState.setText(R.string.inactive);
            }
        }

        Button support = (Button) view.findViewById(R.id.support);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries four targets in order: launch the installed remote-support app; else, if
                // the Play Store package is installed, open the app's store page; else, if the
                // woyou.market package is installed, launch it; else open a direct download of the
                // app. Each browser start is wrapped so that a missing handler is only logged.
                Intent LaunchIntent = ((SettingsOldActivity) SettingsOldActivity.getContext()).getPackageManager().getLaunchIntentForPackage("com.teamviewer.quicksupport.market");
                if (LaunchIntent != null) {
                    startActivity(LaunchIntent);
                }else {
                    Intent launchEshopAwis = ((SettingsOldActivity) SettingsOldActivity.getContext()).getPackageManager().getLaunchIntentForPackage("com.android.vending");
                    if(launchEshopAwis !=null) {
                        try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.teamviewer.quicksupport.market")));
                    } catch (Exception e) {
                        App.log(e.toString());
                    }
                    }else {
                        Intent intentTeamViewer = ((SettingsOldActivity) SettingsOldActivity.getContext()).getPackageManager().getLaunchIntentForPackage("woyou.market");
                        if (intentTeamViewer != null) {

                            ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(intentTeamViewer);
                        }else{
                            try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://download.teamviewer.com/download/TeamViewerQS.apk")));
                        } catch (Exception e) {
                            App.log(e.toString());
                        }
                        }
                    }
                }
            }
        });
        Button send = (Button) view.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MINIPOKLAD uses its own email screen; other flavours send the device details
                // directly through the API without user input.
                if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
                    startActivity(new Intent(getContext(), SendEmailActivity.class));
                } else {
                    sendEmail();
                }
            }
        });
    }

    @Override
    public void onAPICallFail(APICallTask call, ResponseStatus status, Exception e) {

    }

    @Override
    public void onAPICallRespond(APICallTask call, ResponseStatus status, Response<?> response) {

    }

    /**
     * Builds an HTML table of device id, licence key and version and posts it as a
     * PostEmailRequest; the request runs through APICallManager with this fragment as its
     * listener.
     */
    private void sendEmail() {
        String hwid = PrefUtils.getFakeHwid();
        String licenceKey = PrefUtils.getLicenceKey();
        String appName = getString(R.string.app_name);
        String templateId = "hello@vendor.example";

        APICallManager apiCallManager = new APICallManager();

        String title = "Posláno z " + appName;
        // Each row pairs a label cell with a value cell; the version row must match the literal
        // shown on screen.
        String body =
                "<table style=\"width:100%\">" +
                        "<tr>" +
                        "<td>HWID</td>" +
                        "<td>" + hwid + "</td>" +
                        "</tr>" +
                        "<tr>" +
                        "<td>Licence</td>" +
                        "<td>" + licenceKey + "</td>" +
                        "</tr>" +
                        "<tr>" +
                        "<td>Verze aplikace</td>" +
                        "<td>1.0.32</td>" +
                        "</tr>";

        PostEmailRequest request = new PostEmailRequest(templateId, appName, "info@pos.example", title, body);
        apiCallManager.executeTask(request, AboutAppActivityFragment.this);
    }

    /**
     * @param initCode entered code
     */
    private void proceedInputCode(String initCode) {
        // Most codes must match exactly and case-sensitively, but widrawDel and SetMacPay: match
        // anywhere in the text through contains. The first matching branch wins, so
        // "SetMacPay:widrawDel" deletes all entries in PaidDictionary and stores no printer value.
        if (initCode.equals("ACTIVATION_CODE_PLACEHOLDER")) {
            App.iniChromeSupport();
            try {
                // The toast is wrapped so that a failure to show it does not undo the call above
                // it.
                Toast.makeText(App.getContext(), "Stello aktivováno", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                //nothing
            }
        } else if (initCode.equals("showStatsCSV")) {
            // Builds a quoted CSV with a header row and one row per bill, storno bills included,
            // each line ending in CRLF.
            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            // "###.00" always prints two decimals but no digit before the separator below one, so
            // 0.5 becomes ".50"; the separator follows the default locale.
            DecimalFormat sf = new DecimalFormat("###.00");
            StringBuilder buffer = new StringBuilder();
            List<CalculatorBill> billList = AppStorage.CalculatorHandler.getAllBillWithStorno();
            // With no bills the buffer stays empty, and an empty file is still written below.
            if (billList != null && !billList.isEmpty()) {
                buffer.append("\"").append("ČAS").append("\"");
                buffer.append(",");
                buffer.append("\"").append("SUMA").append("\"");
                buffer.append(",");
                buffer.append("\"").append("ZPŮSOB PLATBY").append("\"");
                buffer.append(",");
                buffer.append("\"").append("ČÍSLO ÚČTENKY").append("\"");
                buffer.append("\r\n");
                for (CalculatorBill statisticItem : billList) {
                    BigDecimal billTotalSum = statisticItem.getTotalSum();
                    // A storno bill is negated and an other-currency bill multiplied by the stored
                    // rate; a storno of 100 at rate 25 becomes -2500.
                    if (statisticItem.isStorno()) {
                        billTotalSum = billTotalSum.negate();
                    }
                    if (statisticItem.isOtherCurrency()) {
                        billTotalSum = billTotalSum.multiply(PrefUtils.getOtherCurrencyRate());
                    }
                    buffer.append("\"").append(df.format(statisticItem.getmDateCreated())).append("\"");
                    buffer.append(",");
                    buffer.append("\"").append(sf.format(billTotalSum)).append("\"");
                    buffer.append(",");
                    buffer.append("\"").append(statisticItem.getPaymentMethod()).append("\"");
                    buffer.append(",");
                    buffer.append("\"").append(statisticItem.getmBillLine()).append("\"");
                    buffer.append("\r\n");
                }
            }
            try {
                // The file name uses dashes in the time because colons are not allowed in file
                // names on common file systems; the CSV rows keep colons.
                File csvFile = new File(PrefUtils.getExternalStorage(), "ExportStats " + new SimpleDateFormat("dd.MM.yyyy HH-mm-ss").format(new Date()) + ".csv");
                // An existing file of the same name is overwritten, since FileOutputStream opens
                // it without append.
                if (csvFile.exists() || csvFile.createNewFile()) {
                    OutputStream fos = new FileOutputStream(csvFile);
                    try {
                        // getBytes uses the platform default charset, which on Android is UTF-8,
                        // so the accented header letters are written in UTF-8.
                        fos.write(buffer.toString().getBytes());
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
                // Any failure while creating or writing the file is only shown as a toast with the
                // exception text.
                Toast.makeText(App.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else if (initCode.equals("exportEET")) {
            EetStats.makeEETReport((SettingsOldActivity) SettingsOldActivity.getContext());
            Toast.makeText(App.getContext(), "Exportováno", Toast.LENGTH_SHORT).show();
        } else if (initCode.equals("firestoreon")) {
            // Each entry of this code flips the stored flag.
            PrefUtils.setFireStore(!PrefUtils.isFireStore());
        }else if (initCode.equals("DelayPrint")) {
            // Asks for a number of milliseconds; text that does not parse as an int, such as a
            // value above 2147483647, leaves the stored delay unchanged and shows a toast.
            new MaterialDialog.Builder(SettingsOldActivity.getContext())
                    .title("Zpoždění tisku na řáden u IP tisku")
                    .positiveText(R.string.ok)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input("ms", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            try {
                                int delay = Integer.parseInt(input.toString());
                                PrefUtils.setPrintDelay(delay);
                            } catch (Exception e) {
                                Toast.makeText(App.getContext(), "Špatne číslo zkus to znovu", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .show();
        } else if (initCode.equals("exportParty")) {
            ExportUtils.exportDBQuickPartly();
            Toast.makeText(SettingsOldActivity.getContext(), "Exportovano po částech", Toast.LENGTH_SHORT).show();
        } else if (initCode.equals("importParty")) {
            //import party
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread: if the importparts folder exists, existing
                    // import data is dropped first, then each file in it is parsed as a JSON
                    // ImportFile and loaded, and a file that fails is skipped without notice.
                    // InstallActivity is started on the UI thread whether or not the folder
                    // existed.
                    File importfolder = new File(Environment.getExternalStorageDirectory() + "/importparts");
                    if (importfolder.exists()) {
                        AppStorage.dropAllDBImport();
                        File[] backupfiles = importfolder.listFiles();
                        // Files are loaded in the order listFiles returns them, which is not
                        // specified.
                        for (File backupfile : backupfiles) {
                            try (FileReader reader = new FileReader(backupfile)) {
                                AppStorage.loadBackupPartly(new Gson().fromJson(reader, ImportFile.class));
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    ((SettingsOldActivity) SettingsOldActivity.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SettingsOldActivity) SettingsOldActivity.getContext()).startActivity(new Intent((SettingsOldActivity) SettingsOldActivity.getContext(), InstallActivity.class));
                            // By the time the import ends the fragment may have been detached, so
                            // getActivity can return null and finish is guarded.
                            Activity activity = getActivity();
                            if (activity != null)
                                activity.finish();
                        }
                    });
                }
            }).start();
        } else if (initCode.equals("SERVICE_CODE_PLACEHOLDER")){
            PrefUtils.setService(true);
        } else if (initCode.equals("moveDBFile")) {
            try {
                // A failed backup is only logged; the user sees no message.
                ExportUtils.makeNewBackUp();
            } catch (Exception e) {
                App.logE(e);
            }
        } else if (initCode.equals("moveDBFileBack")) {
            PrefUtils.setSerivice(true);

        } else if (initCode.equals("hotEET")) {
            PrefUtils.setEetPrezentation(!PrefUtils.isEetPresentation());
            // The flag is read back after the toggle, so the toast reports the new state.
            Toast.makeText(App.getContext(),PrefUtils.isEetPresentation()?"Prezentační mod aktivovan":"Prezentační mod deaktivovan",Toast.LENGTH_LONG).show();
        } else if (initCode.contains("widrawDel")) {
            AppStorage.PaidDictionary.deleteAll();
        } else if (initCode.contains("SetMacPay:")) {
            // Every occurrence of the prefix is removed, so "SetMacPay:X1" stores "X1" and
            // "abcSetMacPay:X1" stores "abcX1".
            String clear = initCode.replace("SetMacPay:", "");
            PrefUtils.setLocalPrinterPay(clear);
        } else {
            // Any text that matches no code is treated as the city asked for by the dialog and
            // sent by email with the licence key and phone number; the subject and body both carry
            // the text.
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("message/rfc822");
            Email.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"info@support.example"});
            Email.putExtra(Intent.EXTRA_SUBJECT, App.getStr(R.string.preferences_premium_mail) + " (" + initCode + ")");
            Email.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n\n\n" + App.getStr(R.string.licence) + " " + PrefUtils.getLicenceKey() + "\n" + App.getStr(R.string.phone_number) + " " + PrefUtils.getPhoneNumber() + "\n" + App.getStr(R.string.city_mail) + " " + initCode);
            try {
                // The please_tel toast shows only once the chooser has started; without a handler
                // the catch shows a fixed English message instead.
                startActivity(Intent.createChooser(Email, "Send mail..."));
                Toast.makeText(App.getContext(), R.string.please_tel, Toast.LENGTH_LONG).show();
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(App.getContext(),
                        "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
