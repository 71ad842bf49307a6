package cz.galvazo.fireposlite;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sunmi.impl.V1Printer;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Stats.BillPrinted;
import cz.galvazo.fireposlite.core.print.PrinterType;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.LoginActivity;
import cz.galvazo.fireposlite.ui.activity.PayActivity;
import cz.galvazo.fireposlite.ui.activity.settings.PrintActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing: the receipt of a paid bill on a Bluetooth printer, reprinting and re-emailing one
 * of the last bills, the printer settings and their test print.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

    private static final String DIVIDER = "--------------------------------";
    private static final String CUT = "\u001dVB\u0000";

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        V1Printer.PRINTED.clear();
        app = RuntimeEnvironment.getApplication();
        // a registered shop: the VAT rates registration sets up, prices in Czech crowns
        AppStorage.VATHandler.init();
        PrefUtils.setMainCurrencyLanguage("cs");
        PrefUtils.setCountry("CZ");
    }

    /**
     * A bill paid in cash, with print-twice on and three feed lines, reaches the bonded
     * Bluetooth printer as the code page, the bill, a cut, the same bill again, the drawer pulse
     * and a cut; the bill is stored once, with its accents.
     */
    @Test
    public void paidBillPrintsTwiceOnBluetoothPrinter() throws Exception {
        BluetoothSocket socket = bondedPrinter().createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        Thread printer = new Thread(() -> {
            try (InputStream in = shadowOf(socket).getOutputStreamSink()) {
                for (int b = in.read(); b != -1; b = in.read()) {
                    paper.write(b);
                }
            } catch (Exception ignored) {
            }
        });
        printer.start();
        PrefUtils.setPrinterTypeBills(PrinterType.BLUETOOTH);
        PrefUtils.setBillHeader("Obchod U Lípy");
        PrefUtils.setBillFooter("Děkujeme");
        PrefUtils.setPrintTwiceBill(true);
        PrefUtils.setOdsazeniBill("3");

        payBill(TestSupport.login("123"));
        TestSupport.waitFor(() -> !printer.isAlive());

        // each line comes after font A and the normal size; code page 18 (PC852) comes first
        String text = new String(paper.toByteArray(), "Cp852").replace("\u001bM\u0000\u001d!\u0000", "");
        assertTrue(text.startsWith("\u001bt\u0012"));
        String[] copies = text.substring(3).split(CUT, -1);
        assertEquals(3, copies.length);
        List<String> bill = Arrays.asList(copies[0].split("\n"));
        assertEquals(Arrays.asList("Obchod U Lipy", DIVIDER, DIVIDER,
                "Provozovna:                    1",
                "Pokladna:                      1",
                "DIC:                  CZ00000019",
                "Uctenka c.                     1"), bill.subList(0, 7));
        assertTrue(bill.get(7).matches("Datum: {7}\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList(
                "Obsluha:           Administrator",
                "Ks Nazev DPH                Cena", DIVIDER,
                " 12\u00a0Kc",
                "                        12,00\u00a0Kc", DIVIDER,
                "Zpusob platby             Hotove",
                "CELKEM                  12,00\u00a0Kc",
                "                ",
                "DPH 21.00%:              2,08\u00a0Kc",
                "Zaklad 21.00%:           9,92\u00a0Kc",
                "Dekujeme"), bill.subList(8, 20));
        // the copy repeats the bill up to its first feed line; two feed lines, the drawer, a cut
        assertEquals(copies[0] + "\n\n\u001bp\u0000\u0019d\u0007", copies[1]);
        assertEquals("", copies[2]);

        BillPrinted stored = AppStorage.BillPrintedHandler.getLastBill();
        assertEquals("12,00\u00a0Kč", stored.getTotalPrice());
        List<String> storedLines = Arrays.asList(stored.getPrintedBill().split("rtfdkerka3"));
        assertEquals("Obchod U Lípy", storedLines.get(0));
        assertEquals("Účtenka č.                     1", storedLines.get(6));
        assertEquals("Děkujeme", storedLines.get(19));
        assertEquals(21, storedLines.size());
    }

    /**
     * The drawer's last bills list a bill paid while no printer was set; printing it then
     * does nothing, on the built-in printer it prints as a copy, and by e-mail it is sent.
     */
    @Test
    public void lastBillIsReprintedAndEmailed() throws Exception {
        TestSupport.startStandIn();
        CalculatorActivity calc = TestSupport.login("123");
        payBill(calc);
        // the payment is finished (the display is back at zero) though there is nothing to print on
        TextView total = calc.findViewById(R.id.total_sum);
        TestSupport.waitFor(() -> total.getText().toString().equals("0,00\u00a0Kč"));

        RecyclerView bills = openLastBills(calc);
        List<String> row = TestSupport.texts(bills.getChildAt(0));
        assertEquals(Arrays.asList("Administrator", "12,00\u00a0Kč"), row.subList(0, 2));
        choose(bills, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(V1Printer.PRINTED.isEmpty());

        PrefUtils.setPrinterTypeBills(PrinterType.CITAQV1);
        choose(openLastBills(calc), DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> !V1Printer.PRINTED.isEmpty());
        assertEquals("*** KOPIE UCTENKY ***\n", V1Printer.PRINTED.get(0));
        // the bill as stored, at the width of a network printer (48)
        assertEquals("CELKEM                                  12,00\u00a0Kc\n", V1Printer.PRINTED.get(16));
        assertEquals("*** KOPIE UCTENKY ***\n", V1Printer.PRINTED.get(V1Printer.PRINTED.size() - 1));

        List<File> before = Arrays.asList(TestSupport.mails());
        choose(openLastBills(calc), DialogInterface.BUTTON_POSITIVE);
        AlertDialog address = (AlertDialog) ShadowDialog.getLatestDialog();
        TestSupport.find(address.getWindow().getDecorView(), EditText.class).setText("jana@example.org");
        address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the relay's answer comes once the mail is delivered
        TestSupport.waitFor(() -> app.getString(R.string.shift_stat_mail).equals(ShadowToast.getTextOfLatestToast()));
        File mail = Arrays.stream(TestSupport.mails()).filter(f -> !before.contains(f)).findFirst().get();
        String message = new String(Files.readAllBytes(mail.toPath()), StandardCharsets.UTF_8)
                .replaceAll("=\\r?\\n", "");
        assertTrue(message.contains("To: jana@example.org"));
        // the bill's total "12,00 Kč", quoted-printable
        assertTrue(message.contains("12,00=C2=A0K=C4=8D"));
    }

    /**
     * On a Sunmi V1 the printer types include its built-in printer; the Bluetooth list shows
     * the bonded printer; the USB chooser hands the chosen device's ids to the settings; a USB
     * test print that fails shows the cable hint; the test print prints on the chosen printer.
     */
    @Test
    public void printerSettingsAndTestPrint() {
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setModel("V1s");
        bondedPrinter();
        UsbDevice usb = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(usb, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(usb, "mProductName", "POS-80");
        ReflectionHelpers.setField(usb, "mVendorId", 1155);
        ReflectionHelpers.setField(usb, "mProductId", 22339);
        ReflectionHelpers.setField(usb, "mConfigurations", new UsbConfiguration[0]);
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);

        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.print_container);
        ListPreference type = (ListPreference) settings.findPreference(PrefUtils.PRINT_TYPE_BILLS);
        assertEquals(Arrays.asList("Síťová tiskárna (IP)", "Citaq V1", "Bluetooth tiskárna", "USB tiskárna"),
                Arrays.asList(type.getEntries()));

        type.setValue(PrinterType.BLUETOOTH.name());
        ListPreference bluetooth = (ListPreference) settings.findPreference("pref_bt_print");
        assertTrue(bluetooth.isEnabled());
        assertEquals(Collections.singletonList("MPT-II"), Arrays.asList(bluetooth.getEntries()));

        click(settings, "usb_ultra");
        RecyclerView devices = TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        TestSupport.waitFor(() -> devices.getChildCount() == 1);
        assertEquals(Collections.singletonList("POS-80 (výrobce 1155, produkt 22339)"), TestSupport.texts(devices));
        devices.getChildAt(0).performClick();
        assertEquals("Oprávnění uděleno", ShadowToast.getTextOfLatestToast());
        assertEquals(1155, PrefUtils.getVendorId());
        assertEquals(22339, PrefUtils.getProductID());
        // The device offers no interface, so the job fails on its background thread and the
        // cable hint shows.
        type.setValue(PrinterType.USB.name());
        click(settings, PrefUtils.PRINT_TEST_BILLS);
        TestSupport.waitFor(() -> app.getString(R.string.usb_cable).equals(ShadowToast.getTextOfLatestToast()));

        type.setValue(PrinterType.CITAQV1.name());
        assertEquals(PrinterType.CITAQV1, PrefUtils.getPrinterTypeBills());
        assertFalse(bluetooth.isEnabled());
        click(settings, PrefUtils.PRINT_TEST_BILLS);
        TestSupport.waitFor(() -> V1Printer.PRINTED.size() == 2);
        assertEquals(Arrays.asList("Zkušební tisk\n", V1Printer.SELF_CHECK), V1Printer.PRINTED);
    }

    /** The cashier types 12, takes the 21 % VAT key and pays in cash. */
    private static void payBill(CalculatorActivity calc) {
        calc.findViewById(R.id.cal_1).performClick();
        calc.findViewById(R.id.cal_2).performClick();
        calc.findViewById(R.id.vat_21).performClick();
        calc.findViewById(R.id.cal_print).performClick();
        Intent payIntent = shadowOf(calc).getNextStartedActivityForResult().intent;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        pay.payButton(null);
        shadowOf(calc).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /** A printer bonded to the switched-on Bluetooth adapter, as pairing leaves it. */
    private static BluetoothDevice bondedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("MPT-II");
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** The drawer's "last bills": their list. */
    private static RecyclerView openLastBills(CalculatorActivity calc) {
        NavigationView drawer = calc.findViewById(R.id.nav_view);
        calc.onNavigationItemSelected(drawer.getMenu().findItem(R.id.print_bill));
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
    }

    /** Taps the first bill and answers "print" (negative) or "by e-mail" (positive). */
    private static void choose(RecyclerView bills, int button) {
        bills.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    private static void click(PreferenceFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == fragment.findPreference(key)) {
                screen.onItemClick(null, null, i, i);
                return;
            }
        }
        throw new AssertionError(key);
    }

}
