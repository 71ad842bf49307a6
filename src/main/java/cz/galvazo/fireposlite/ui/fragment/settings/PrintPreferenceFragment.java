/*
 * Builds the bill-printing settings screen from a preferences XML resource and wires click and
 * change listeners to it. These listeners open charset, USB device, code page and logo file
 * pickers and write each choice through PrefUtils. The printer-type list gains entries at runtime
 * for hardware found on the device (certain SUNMI models, Bluetooth, an attached USB device), and
 * each entry stores the PrinterType enum name as its value. resolveSettings enables the dependent
 * preferences from the stored ESC mode and printer type, and it runs again on every printer-type
 * change while the fragment is registered as a shared-preference listener between onResume and
 * onPause. Entering a bills IP starts PrinterLicenseTask, which test-prints or resets stored
 * local-printer values in the background and reports the result as a toast.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.print.PrinterType;
import cz.galvazo.fireposlite.core.print.PrinterUtils;
import cz.galvazo.fireposlite.core.print.service.BluetoothPrinterService;
import cz.galvazo.fireposlite.core.print.service.PrinterFactory;
import cz.galvazo.fireposlite.core.print.service.PrinterService;
import cz.galvazo.fireposlite.core.print.service.USBPrinterService;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.core.utils.preference.TypePrint;
import cz.galvazo.fireposlite.ui.activity.settings.PrintActivity;
import cz.galvazo.fireposlite.ui.adapter.CharsetAdapter;
import cz.galvazo.fireposlite.ui.adapter.USBAdapter;
import cz.galvazo.materialdialog.MaterialDialog;
import cz.galvazo.materialdialog.folderselector.FileChooserDialog;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PrintPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, CharsetAdapter.CharsetAdapterListener, USBAdapter.USBChooserListener {

    static String[] array;
    /**
     * Read by onUSBChoosed when permission is granted: index 1 is parsed and stored as the vendor
     * id and index 0 as the product id, so it must already hold two numeric strings or the parse
     * throws.
     */
    public static String[] vendorAndProduct;
    /**
     * Assigned each time the charset picker opens, and set back to null by onTouchItem after it
     * dismisses the dialog.
     */
    static MaterialDialog charsetDialog;
    static Preference charsets;
    /**
     * Enabled by onCreate and onSharedPreferenceChanged when the bills printer type is BLUETOOTH,
     * and disabled when another type or a non-Epson ESC mode is chosen.
     */
    private static ListPreference btBillr;
    Preference codePage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefUtils.setSizeOrder(PrefUtils.getSizeOrder());

        // Action bar styling is best-effort: any exception, such as a null action bar, is
        // swallowed so the preferences still load.
        try {
            getActivity().getActionBar().setIcon(R.drawable.ic_print_white);
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setTitle(
                    Html.fromHtml("<font color=\"white\">" + getString(R.string.preferences_print) + "</font>"));
            getActivity().setTheme(R.style.GalvaZo);
        } catch (Exception e) {

        }

        // Must run before any findPreference call below, which would otherwise return null and
        // fail on the first setter.
        addPreferencesFromResource(R.xml.prefs_print);

        findPreference("usb_ultra").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The device list comes from USBPrinterService at click time, so devices attached
                // later show up on the next click; returning false leaves the click unhandled for
                // the framework.
                final USBAdapter adapter = new USBAdapter(PrintActivity.getContext(), new USBPrinterService().getDeviceList());
                new MaterialDialog.Builder(PrintActivity.getContext()).title(R.string.preferences_choose_charset)
                        .adapter(adapter, new LinearLayoutManager(PrintActivity.getContext())).negativeText(R.string.cancel).show();
                return false;
            }

        });

        charsets = findPreference("charsets");
        charsets.setSummary(PrefUtils.getCharset());
        charsets.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // availableCharsets returns a sorted map, so the picker lists every charset name
                // the runtime supports in alphabetical order.
                final Set<String> set = Charset.availableCharsets().keySet();
                final CharsetAdapter adapter = new CharsetAdapter(PrintActivity.getContext(), new ArrayList<String>(set));
                // Stored in the static field so onTouchItem can dismiss this dialog after a
                // selection.
                charsetDialog = new MaterialDialog.Builder(PrintActivity.getContext()).title(R.string.preferences_choose_charset)
                        .contentColorRes(R.color.text).adapter(adapter, new LinearLayoutManager(PrintActivity.getContext())).negativeText(R.string.cancel).build();
                charsetDialog.show();
                return false;
            }
        });

        codePage = findPreference("codepage");
        codePage.setSummary(String.valueOf(PrefUtils.getCodePage()));
        codePage.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                new MaterialDialog.Builder(PrintActivity.getContext()).title(R.string.preferences_code_page)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input("", String.valueOf(PrefUtils.getCodePage()), false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(final MaterialDialog dialog, final CharSequence input) {
                                int i;
                                // Non-numeric input leaves the stored code page untouched, and
                                // values above 124 are clamped: 200 is saved as 124, while
                                // negative numbers pass through unchanged.
                                try {
                                    i = Integer.parseInt(input.toString().trim());
                                    if (i > 124)
                                        i = 124;
                                } catch (final NumberFormatException e) {
                                    return;
                                }
                                PrefUtils.setCodePage(i);
                                // The summary is re-read from PrefUtils, so it shows the value
                                // actually saved after clamping.
                                codePage.setSummary(String.valueOf(PrefUtils.getCodePage()));
                            }
                        }).show();
                return true;
            }
        });

        // Entries and values are both the names from getSSIDList2, so the selected value is the
        // name itself, which the change listener copies into PrefUtils.
        btBillr = (ListPreference) findPreference("pref_bt_print");
        btBillr.setEntries(BluetoothPrinterService.getSSIDList2());
        btBillr.setEntryValues(BluetoothPrinterService.getSSIDList2());

        // Nothing disables the list here; it keeps the XML state unless resolveSettings or a later
        // type change alters it.
        if (PrefUtils.getPrinterTypeBills() == PrinterType.BLUETOOTH) {
            btBillr.setEnabled(true);
        }

        btBillr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
                PrefUtils.setBtNameBill(arg1.toString());
                return true;
            }
        });

        // A USB entry is offered only when checkIfUSBIsMissing returns false at the moment the
        // screen is built.
        Boolean usbIsConnected = false;
        final USBPrinterService usbUtils = new USBPrinterService();
        if (!usbUtils.checkIfUSBIsMissing())
            usbIsConnected = true;

        ListPreference lv = (ListPreference) findPreference(PrefUtils.PRINT_TYPE_BILLS);
        // SUNMI entries are chosen by model substring: a model containing V2 gets the SUNMIV2
        // entry, and a name containing both V1 and V2 would get both entries.
        if (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V1"))
            addPrinter(lv, R.string.citaqv1, PrinterType.CITAQV1);
        if (Build.BRAND.equals("SUNMI") && Build.MODEL.contains("V2"))
            addPrinter(lv, R.string.sunmiv2, PrinterType.SUNMIV2);


        if (PrinterUtils.hasBlueTooth()) {
            addPrinter(lv, R.string.print_bluetooth, PrinterType.BLUETOOTH);
        }

        if (usbIsConnected) {
            addPrinter(lv, R.string.USB_printer, PrinterType.USB);
        }

        resolveSettings();


        findPreference(PrefUtils.PRINT_TEST_BILLS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference p) {
                // Marks the print type as BILL before the factory lookup; if the factory returns
                // null, only the no-printer toast appears and nothing prints.
                PrefUtils.setPrintType(TypePrint.BILL);

                PrinterService s = PrinterFactory.forBills();
                if (s == null) {
                    Toast.makeText(getActivity(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                    return true;
                }

                s.printCheck(getActivity());
                return true;
            }
        });

        findPreference(PrefUtils.PRINT_BILLS_IP).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {
                String address = (String) arg1;
                if (address != null && address.length() >= 7) {
                    PrefUtils.setPrintBillsIP(address);
                    PrefUtils.setPrintType(TypePrint.BILL);
                    // Validation runs off the main thread and uses the bills printer type as it
                    // stands when the address is entered.
                    new PrinterLicenseTask(address, PrefUtils.getPrinterTypeBills()).execute();
                }

                return false;
            }
        });

        findPreference(PrefUtils.PRINT_LOGO_PATH).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // The chooser is shown on PrintActivity, cast from its static context, so that
                // activity must be the current host or the cast throws.
                new FileChooserDialog.Builder((PrintActivity) PrintActivity.getContext()).extensionsFilter(".bmp").tag("optional-identifier")
                        .show(((PrintActivity) PrintActivity.getContext()));
                return true;
            }
        });


        final ListPreference billED = (ListPreference) findPreference("pref_bill_esc");
        billED.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(final Preference arg0, final Object arg1) {
                // An Epson ESC mode re-runs resolveSettings. Any other mode disables the Bluetooth
                // list, IP and validate entries, while logo, header and the rest keep their state.
                // Returning false means only PrefUtils is updated, not the ListPreference's own
                // stored value.
                PrefUtils.setBillEsc((String) arg1);

                if (PrefUtils.isBillEscEpson()) {
                    resolveSettings();
                } else {
                    btBillr.setEnabled(false);
                    findPreference(PrefUtils.PRINT_BILLS_IP).setEnabled(false);
                    findPreference(PrefUtils.PRINT_VALIDATE_BILLS).setEnabled(false);
                }

                return false;
            }
        });

        resolveSettings();

        if (App.isV1()) {
            Preference printBill = findPreference("cut_bill");
            printBill.setEnabled(false);
        }
    }

    /**
     * Saves the picked charset and refreshes its summary. A dismiss failure, including a null
     * dialog, is only printed, and the field is cleared either way.
     */
    @Override
    public void onTouchItem(int position, String item) {
        PrefUtils.setCharset(item);
        charsets.setSummary(PrefUtils.getCharset());
        try {
            charsetDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        charsetDialog = null;
    }

    @Override
    public void onUSBChoosed(int position, UsbDevice item) {
        USBPrinterService usbPrinterService = new USBPrinterService();
        // Only statuses 0 and 1 are handled; any other value shows nothing and stores nothing. On
        // 1 the ids come from the static vendorAndProduct array, not from the chosen UsbDevice.
        int status = usbPrinterService.hasConnectionPermition(PrintActivity.getContext(), item);
        switch (status) {
            case 0: //nemá
                Toast.makeText(App.getContext(), R.string.refused, Toast.LENGTH_SHORT).show();
                break;
            case 1: //má
                Toast.makeText(App.getContext(), R.string.permission_garanted, Toast.LENGTH_SHORT).show();
                PrefUtils.setVendorId(Integer.parseInt(vendorAndProduct[1]));
                PrefUtils.setProductID(Integer.parseInt(vendorAndProduct[0]));
                break;
        }
    }

    @Override
    public void onResume() {
        // Paired with the unregister in onPause, so printer-type changes are tracked only while
        // the fragment is resumed.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        super.onResume();

        if (getView() != null) {
            // Removes the padding of the view that contains the preference list.
            View v = (View) getView().getParent();
            if (v != null) {
                v.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * doInBackground returns one of the status constants, and onPostExecute maps each one to a
     * toast; any value it does not match is shown as a connection error.
     */
    class PrinterLicenseTask extends AsyncTask<Void, Void, Integer>{

        private final Integer BAD_IP = 0;
        private final Integer NOT_VALID = 1;
        private final Integer ERROR_CONNECT = 2;
        private final Integer OKAY = 3;
        private final Integer ALREADY_LOCAL = 4;
        private final Integer CHECK_PRINTER = 5;
        private String mIp;
        private PrinterType mType;


        public PrinterLicenseTask(String ip, PrinterType type){
            this.mIp = ip;
            this.mType = type;

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // An empty IP is rejected only for ETHERNET printers; other types continue.
            if (mIp.isEmpty() && PrinterType.ETHERNET == mType)
                return BAD_IP;

            // When the factory yields a bills service, a test print starts from this background
            // thread and the task ends with CHECK_PRINTER, skipping the resets below.
            PrinterService s = PrinterFactory.forBills();
            if (s != null) {
                s.printCheck(getActivity());
                return CHECK_PRINTER;
            }

            // For ETHERNET, an already empty pay-printer value returns ALREADY_LOCAL; a non-empty
            // one is cleared and returns OKAY.
            if (PrinterType.ETHERNET == mType) {
                if (PrefUtils.getLocalPrinterPay().equals("")) {
                    return ALREADY_LOCAL;
                }
                String mac = "";
                Log.d("PRINTER_VALIDATE", "mac: "+ mac);
                PrefUtils.setLocalPrinterPay("");
                return OKAY;
            }
            else{
                // Other types clear the local printer value for the current print type: the order
                // entry for ORDERS, the pay entry otherwise.
                if(PrefUtils.getPrintType()== TypePrint.ORDERS)
                    PrefUtils.setLocalPrinterOrder("");
                else
                    PrefUtils.setLocalPrinterPay("");
                return OKAY;
            }
        }
        /**
         * Runs on the main thread, and each branch returns after its toast, so only one message
         * appears. The whole body is wrapped, so if the fragment is detached and getActivity()
         * returns null, the message is dropped instead of crashing.
         */
        @Override
        protected void onPostExecute(final Integer result) {

            Log.d("PRINTER_VALIDATE", "result: "+result);
            try{
                if (result.equals(BAD_IP)) {
                    Toast.makeText(PrintActivity.getContext(), getActivity().getString(R.string.printer_validation_bad_ip),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (result.equals(ERROR_CONNECT)) {
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.printer_validation_error_connect),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (result.equals(OKAY)) {
                    // If the toast fails with the application context, the same text is shown
                    // again using PrintActivity's context.
                    try {
                        Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.printer_validation_okay), Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        Toast.makeText(PrintActivity.getContext(), App.getContext().getResources().getString(R.string.printer_validation_okay), Toast.LENGTH_LONG)
                                .show();
                    }
                    return;
                }

                if (result.equals(ALREADY_LOCAL)) {
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.printer_validation_already_local),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (result.equals(CHECK_PRINTER)) {
                    Toast.makeText(App.getContext(), getActivity().getString(R.string.check_the_printer),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(App.getContext(), getActivity().getString(R.string.printer_validation_error_connect),
                        Toast.LENGTH_LONG).show();
            }catch (Exception e){}

        }

    };

    /**
     * Acts only when the bills ESC mode is Epson, and apart from the IP and validate pair it only
     * enables preferences, so disabling happens elsewhere. Each lookup has its own try, so a
     * missing preference skips just that item. For example, Epson with ETHERNET enables IP and
     * validate, and Epson with BLUETOOTH enables the Bluetooth list and disables both.
     */
    private void resolveSettings() {
        if (PrefUtils.isBillEscEpson()) {
            if (PrinterType.BLUETOOTH.equals(PrefUtils.getPrinterTypeBills())) {
                try {
                    findPreference("pref_bt_print").setEnabled(true);
                } catch (Exception e) {
                }
            }

            if (PrinterType.ETHERNET.equals(PrefUtils.getPrinterTypeBills())) {
                try {
                    findPreference(PrefUtils.PRINT_BILLS_IP).setEnabled(true);
                } catch (Exception e) {
                }
                try {
                    findPreference(PrefUtils.PRINT_VALIDATE_BILLS).setEnabled(true);
                } catch (Exception e) {
                }
            } else {
                try {
                    findPreference(PrefUtils.PRINT_BILLS_IP).setEnabled(false);
                } catch (Exception e) {
                }
                try {
                    findPreference(PrefUtils.PRINT_VALIDATE_BILLS).setEnabled(false);
                } catch (Exception e) {
                }
            }

            try {findPreference(PrefUtils.PRINT_LOGO_BILL).setEnabled(true);} catch (Exception e) {}
            try {findPreference(PrefUtils.PRINT_HEADER).setEnabled(true); } catch (Exception e) {}
            try {findPreference(PrefUtils.PRINT_FOOTER).setEnabled(true);} catch (Exception e) {}
            try {findPreference(PrefUtils.PRINT_TWICE_BILL).setEnabled(true);} catch (Exception e) {}
            try {findPreference(PrefUtils.PRINT_TEST_BILLS).setEnabled(true);} catch (Exception e) {}
        }
    }

    /**
     * Appends one item to the end of both arrays, keeping labels and values index-aligned. The
     * value is the enum name, such as "BLUETOOTH", which onSharedPreferenceChanged parses back
     * into a PrinterType. Calling it twice for one type adds a duplicate entry.
     */
    private void addPrinter(ListPreference list, int itemDisplay, PrinterType printerType) {
        final List<CharSequence> entries = new ArrayList<CharSequence>();
        Collections.addAll(entries, list.getEntries());
        entries.add(getString(itemDisplay));
        list.setEntries(entries.toArray(new CharSequence[entries.size()]));

        final List<CharSequence> entriesValues = new ArrayList<CharSequence>();
        Collections.addAll(entriesValues, list.getEntryValues());
        entriesValues.add(printerType.name());
        list.setEntryValues(entriesValues.toArray(new CharSequence[entriesValues.size()]));
    }


    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

        if (PrefUtils.PRINT_TYPE_BILLS.equals(key)) {

            final Preference connectionPref = findPreference(key);
            if (connectionPref instanceof ListPreference) {
                final String prefString = ((ListPreference) connectionPref).getValue();
                // The stored string is upper-cased before valueOf, so "bluetooth" maps to
                // BLUETOOTH; a string that names no constant throws IllegalArgumentException.
                final PrinterType pType = PrinterType.valueOf(prefString.toUpperCase());
                PrefUtils.setPrinterTypeBills(pType);

                if (PrinterType.BLUETOOTH.equals(pType)) {
                    btBillr.setEnabled(true);
                } else {
                    btBillr.setEnabled(false);
                }
            }

            resolveSettings();
        }
    }

    @Override
    public void onPause() {
        // Unregisters before the superclass pause, the reverse of the order in onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }


}
