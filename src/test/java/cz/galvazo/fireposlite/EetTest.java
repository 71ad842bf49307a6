/*
 * Robolectric tests that drive the register end to end, from the keypad through PayActivity, and
 * then check what the sale left behind: the printed bill text, the stored Eet records and their
 * SOAP envelopes, toasts and dialogs, and an exported CSV. setUp prepares each test by resetting
 * the app, starting the local EET server, copying the seller's certificate into the app's files
 * and creating the VAT rates. Registration and re-sending run in the background, so the tests poll
 * with TestSupport.waitFor. Offline cases point the system property fireposlite.server at a closed
 * port and restore it in finally, so later tests reach the server again.
 */
package cz.galvazo.fireposlite;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;

import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.EET;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.PayActivity;
import cz.galvazo.fireposlite.ui.activity.settings.AboutAppActivity;
import cz.galvazo.fireposlite.ui.activity.settings.EetActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsExtendedActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;
import cz.galvazo.fireposlite.ui.fragment.dialog.UserEditDialog;
import cz.galvazo.fireposlite.ui.fragment.screen.CalculatorFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * EET: a paid bill signed with the seller's certificate and registered at the EET
 * stand-in (FIK online, PKP offline), unsent records sent again, the certificate check, the CSV
 * export; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EetTest {

    /**
     * The whole group must match: "FIK= ", then lower-case hex groups of 8-4-4-4-12 and a last
     * group of 2. It is used with find(), so the code can sit anywhere in the printed bill.
     */
    private static final Pattern FIK = Pattern.compile("FIK= [0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}-[0-9a-f]{2}");
    /**
     * Five groups of eight upper-case hex digits joined by hyphens, matched against the whole bkp
     * column of the CSV.
     */
    private static final Pattern BKP = Pattern.compile("[0-9A-F]{8}(-[0-9A-F]{8}){4}");

    private Application app;
    /**
     * The copy inside the app's files that eetUser records as the admin's certificate path;
     * validatesCertificateFromUserSettings copies it out to external storage.
     */
    private File cert;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.startStandIn();
        TestSupport.deviceId();
        app = RuntimeEnvironment.getApplication();
        // The certificate as UserSettingsFragment.provedEEt leaves it: copied into the app's files.
        cert = new File(app.getFilesDir(), "test.p12");
        // Without REPLACE_EXISTING, Files.copy throws if test.p12 is already in the files
        // directory.
        Files.copy(new File("src/test/resources/eet/test.p12").toPath(), cert.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The VAT rates a registration creates (21, 15, 10, 0 %).
        AppStorage.VATHandler.init();
    }

    /**
     * A sale before EET is set up offers the EET screen; there the device's EET is set up and its
     * certificate checked, and the next sale is registered with a FIK.
     */
    @Test
    public void setUpOnEetScreenThenSalePrintsFik() throws Exception {
        // An end date one day (86,400,000 ms) ahead, so the subscription counts as paid for the
        // whole test.
        PrefUtils.setDateOfEnd(System.currentTimeMillis() + 86400000L);
        CalculatorActivity calc = TestSupport.login("123");
        // With no certificate yet, this first sale of 50 at 0 % VAT brings up the no-certificate
        // dialog and is not registered.
        pay(calc, "50", R.id.vat_0);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog noCertificate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.texts(noCertificate.getWindow().getDecorView())
                .contains(app.getString(R.string.bill_sending_error_no_certificate)));
        // The positive button starts EetActivity; its intent is taken from the calculator's next
        // started activity and passed to buildActivity.
        noCertificate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        ActivityController<EetActivity> controller = Robolectric.buildActivity(EetActivity.class,
                shadowOf(calc).getNextStartedActivity()).setup();
        EetActivity screen = controller.get();
        ((CheckBox) screen.findViewById(R.id.eet_use)).setChecked(true);
        ((EditText) screen.findViewById(R.id.eet_pokladna)).setText("P7");
        ((EditText) screen.findViewById(R.id.eet_password)).setText("wrong");
        // Calls the file chooser's callback directly with the copied certificate; the dialog
        // argument is null.
        screen.onFileSelection(null, cert);
        screen.findViewById(R.id.eet_validate).performClick();
        // A wrong password fails at once with a toast; the right one goes on to the asynchronous
        // check, which the test waits for below.
        assertEquals(app.getString(R.string.not_valid), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.eet_password)).setText("eet");
        screen.findViewById(R.id.eet_validate).performClick();
        // The device's main currency is not the crown: the check offers to switch to it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != noCertificate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The success toast only appears after the currency dialog has been accepted.
        assertEquals(app.getString(R.string.valid_certificate), ShadowToast.getTextOfLatestToast());
        assertTrue(PrefUtils.isEetValidated());
        // The EET screen is torn down before the second sale, which runs on the calculator again.
        controller.pause().stop().destroy();

        pay(calc, "121", R.id.vat_21);
        // The FIK only reaches the stored bill once the background registration has answered, so
        // the test polls the last bill's text.
        TestSupport.waitFor(() -> FIK.matcher(AppStorage.BillPrintedHandler.getLastBill().getPrintedBill()).find());
        String bill = AppStorage.BillPrintedHandler.getLastBill().getPrintedBill();
        assertTrue(bill.contains(app.getString(R.string.evidate_online)));
        // An online registration prints the FIK and no PKP.
        assertFalse(bill.contains("PKP="));
        Eet eet = AppStorage.EETHandler.getAllS().get(0);
        assertEquals(1, AppStorage.EETHandler.getAllS().size());
        assertTrue(AppStorage.EETHandler.getAllUnsended().isEmpty());
        assertEquals(121.0, eet.getTotal(), 0.001);
        assertEquals("CZ00000019", eet.getDic());
        // The envelope carries the record's own UUID, the register id "P7" typed on the screen,
        // and the total with two decimals.
        assertTrue(eet.getEnvelope().contains("uuid_zpravy=\"" + eet.getUUID() + "\""));
        assertTrue(eet.getEnvelope().contains("id_pokl=\"P7\""));
        assertTrue(eet.getEnvelope().contains("celk_trzba=\"121.00\""));
    }

    @Test
    public void registerSaleWithoutAnswerPrintsPkpOffline() throws Exception {
        CalculatorActivity calc = loginWithEet("CZ00000019");
        // The old value is saved so finally can restore it even if the wait fails; otherwise every
        // later test would talk to the closed port.
        String server = System.getProperty("fireposlite.server");
        // Nothing answers there, so the sale is registered offline and the record stays in the
        // unsent queue.
        System.setProperty("fireposlite.server", closedPort());
        try {
            pay(calc, "50", R.id.vat_0);
            TestSupport.waitFor(() -> AppStorage.BillPrintedHandler.getLastBill() != null);
        } finally {
            System.setProperty("fireposlite.server", server);
        }
        String bill = AppStorage.BillPrintedHandler.getLastBill().getPrintedBill();
        assertTrue(bill.contains(app.getString(R.string.evidate_offline)));
        assertFalse(bill.contains("FIK="));
        Eet eet = AppStorage.EETHandler.getAllUnsended().get(0);
        // The PKP is read from the pkp element of the stored envelope.
        Matcher pkp = Pattern.compile("<pkp [^>]*>([^<]+)</pkp>").matcher(eet.getEnvelope());
        assertTrue(pkp.find());
        // The bill shows only the first 20 characters of the PKP; on failure the assertion message
        // is the bill text.
        assertTrue(bill, bill.contains("PKP= " + pkp.group(1).substring(0, 20)));
    }

    @Test
    public void resendsUnsentRecordsUntilFik() throws Exception {
        CalculatorActivity calc = loginWithEet("CZ00000019");
        String server = System.getProperty("fireposlite.server");
        System.setProperty("fireposlite.server", closedPort());
        try {
            pay(calc, "121", R.id.vat_21);
            TestSupport.waitFor(() -> AppStorage.BillPrintedHandler.getLastBill() != null);
        } finally {
            System.setProperty("fireposlite.server", server);
        }
        // The UUID of the offline attempt, compared with the record after it has been re-sent.
        String firstUuid = AppStorage.EETHandler.getAllUnsended().get(0).getUUID();

        // Re-sending switched on on the EET screen.
        ActivityController<EetActivity> screen = Robolectric.buildActivity(EetActivity.class).setup();
        // The click turns re-sending on; the screen is then paused, as leaving it would do, before
        // checkEET starts.
        screen.get().findViewById(R.id.eet_auto_resended).performClick();
        screen.pause();
        // By now the server property has been restored, so the re-send thread reaches the server.
        CalculatorActivity.checkEET();
        try {
            TestSupport.waitFor(() -> AppStorage.EETHandler.getAllUnsended().isEmpty());
        } finally {
            // Stopped in finally so the checker thread never outlives the test, even when the wait
            // times out.
            stopChecker();
        }
        Eet eet = AppStorage.EETHandler.getAllS().get(0);
        assertEquals(1, AppStorage.EETHandler.getAllS().size());
        // A successful re-send replaces the record: there is still one record, it has a new UUID,
        // and it is marked as not the first sending.
        assertFalse(firstUuid.equals(eet.getUUID()));
        assertTrue(eet.getEnvelope().contains("prvni_zaslani=\"false\""));
        assertTrue(eet.getEnvelope().contains("celk_trzba=\"121.00\""));
    }

    @Test
    public void validatesCertificateFromUserSettings() throws Exception {
        PrefUtils.setEetModul(true);
        TestSupport.login("123");
        // The certificate as the file chooser picks it, outside the app.
        File picked = new File(Environment.getExternalStorageDirectory(), "cert.p12");
        // The chosen file lies outside the app; the assertion below shows that saving copies it
        // into the app's files under the same name.
        Files.copy(cert.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);

        SettingsExtendedActivity settings = Robolectric.buildActivity(SettingsExtendedActivity.class).setup().get();
        ListView users = ((ListFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder)).getListView();
        // Row 0 is the administrator. Idling the main looper shows the dialog fragment, so it can
        // then be found by its tag.
        users.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog userDialog = (AlertDialog) ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag(UserEditDialog.TAG)).getDialog();
        userDialog.findViewById(R.id.eet).performClick();

        AlertDialog eetDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) eetDialog.findViewById(R.id.eet_dic)).setText("CZ00000019");
        ((EditText) eetDialog.findViewById(R.id.eet_password)).setText("eet");
        // The settings activity hands the chosen file to the open EET dialog.
        settings.onFileSelection(null, picked);
        eetDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The device's main currency is not the crown: the check offers to switch to it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != eetDialog);
        AlertDialog currency = (AlertDialog) ShadowDialog.getLatestDialog();
        // activityOf unwraps the dialog's context to prove that the currency dialog belongs to the
        // settings activity.
        assertSame(settings, activityOf(currency.getContext()));
        assertTrue(TestSupport.texts(currency.getWindow().getDecorView())
                .contains(app.getString(R.string.different_main_currency)));
        currency.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.valid_certificate), ShadowToast.getTextOfLatestToast());
        // After a successful check the EET dialog closes and the user dialog's EET box is ticked.
        assertFalse(eetDialog.isShowing());
        assertTrue(((CheckBox) userDialog.findViewById(R.id.eet)).isChecked());

        // Saving the user dialog stores proved, dic and the copied path on the admin; accepting
        // the currency switch set the main currency language to "cs".
        userDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        User admin = AppStorage.UserHandler.getAll().get(0);
        assertTrue(admin.isProved());
        assertEquals("CZ00000019", admin.getDic());
        assertEquals(new File(app.getFilesDir(), picked.getName()).getPath(), admin.getWay());
        assertEquals("cs", PrefUtils.getMainCurrencyLanguage());
    }

    @Test
    public void exportsEetCommunicationAsCsv() throws Exception {
        CalculatorActivity calc = loginWithEet("CZ00000019");
        pay(calc, "121", R.id.vat_21);
        TestSupport.waitFor(() -> AppStorage.BillPrintedHandler.getLastBill() != null);
        // These preferences are set after the sale; the export reads them, and the certificate
        // path signs the bkp column.
        PrefUtils.setEetPokladna("P7");
        // The shop's own certificate (the one a backup import brings), which signs the bkp column.
        PrefUtils.setEetWay(cert.getPath());
        PrefUtils.setEetPassword("eet");
        Eet eet = AppStorage.EETHandler.getAllS().get(0);

        Robolectric.buildActivity(SettingsOldActivity.class).setup();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // Tapping info opens a code dialog; entering "exportEET" writes EETKomunikace.csv to
        // external storage and then starts a share chooser.
        about.findViewById(R.id.info).performClick();
        AlertDialog code = (AlertDialog) ShadowDialog.getLatestDialog();
        input(code.getWindow().getDecorView()).setText("exportEET");
        code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        List<String> lines = Files.readAllLines(
                new File(Environment.getExternalStorageDirectory(), "EETKomunikace.csv").toPath());
        // One header line plus one row for the single sale.
        assertEquals(2, lines.size());
        // The limit -1 keeps trailing empty columns, so header and row lengths can be compared.
        String[] header = lines.get(0).split(";", -1);
        String[] row = lines.get(1).split(";", -1);
        assertEquals(header.length, row.length);
        assertEquals(eet.getUUID(), column(header, row, "uuid_zpravy"));
        assertEquals("CZ00000019", column(header, row, "dic_popl"));
        assertEquals("P7", column(header, row, "id_pokl"));
        // The CSV total is "121.0", unlike the envelope's "121.00".
        assertEquals("121.0", column(header, row, "celk_trzba"));
        assertEquals(String.valueOf(eet.getVat1()), column(header, row, "dan1"));
        assertTrue(BKP.matcher(column(header, row, "bkp")).matches());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }

    /**
     * Each item's base and VAT go into the Trzba's fields of its rate (21 % -> 1, 15 % -> 2,
     * 10 % -> 3, 0 % -> zakl_nepodl_dph); a seller who is no VAT payer sends the total only.
     */
    @Test
    public void vatSplitPerRateIntoTrzbaFields() throws Exception {
        // Makes the prepared admin the logged-in user without going through login; the envelope
        // builder reads it from there.
        PrefUtils.setLoggedUser(eetUser("CZ00000019"));
        List<CalculatorBillItems> items = new ArrayList<>();
        // The totals include VAT. The list relies on getAll returning the rates in the order init
        // created them (21, 15, 10, 0 %), so 121 falls to 21 %, 115 to 15 %, 110 to 10 % and 50 to
        // 0 %.
        String[] totals = {"121", "115", "110", "50"};
        List<VAT> vats = AppStorage.VATHandler.getAll();
        for (int i = 0; i < 4; i++) {
            CalculatorBillItems item = new CalculatorBillItems();
            item.setIdVat(vats.get(i).getId());
            item.setTotal(new BigDecimal(totals[i]));
            items.add(item);
        }

        String envelope = new EET().makeSoapFromListBillItemsCall(items, 0).getEnvelope();
        // The sum of the totals: 121 + 115 + 110 + 50 = 396.00.
        assertTrue(envelope, envelope.contains("celk_trzba=\"396.00\""));
        // Each base plus its VAT adds back to the item's total: 99.99 + 21.01 = 121.00.
        assertTrue(envelope.contains("zakl_dan1=\"99.99\"") && envelope.contains("dan1=\"21.01\""));
        assertTrue(envelope.contains("zakl_dan2=\"100.00\"") && envelope.contains("dan2=\"15.00\""));
        assertTrue(envelope.contains("zakl_dan3=\"100.00\"") && envelope.contains("dan3=\"10.00\""));
        assertTrue(envelope.contains("zakl_nepodl_dph=\"50.00\""));

        // For a seller who is not a VAT payer, only the total remains and no rate fields are sent.
        PrefUtils.setVatPayer(false);
        envelope = new EET().makeSoapFromListBillItemsCall(items, 0).getEnvelope();
        assertTrue(envelope.contains("celk_trzba=\"396.00\""));
        assertFalse(envelope.contains("dan1=") || envelope.contains("zakl_nepodl_dph="));
    }

    /**
     * The EET server refuses the sale (Chyba): the cashier sees its error text and the record is
     * not queued again.
     */
    @Test
    public void chybaAnswerIsShownAndNotResent() throws Exception {
        // "CZ123" is a malformed DIC, so the server refuses the sale and its error text is
        // appended to the toast.
        CalculatorActivity calc = loginWithEet("CZ123");
        pay(calc, "121", R.id.vat_21);
        try {
            // One record with an empty unsent queue: the refused record is kept but not queued for
            // re-sending.
            TestSupport.waitFor(() -> AppStorage.EETHandler.getAllS().size() == 1
                    && AppStorage.EETHandler.getAllUnsended().isEmpty());
            assertEquals(app.getString(R.string.something_wrong_with_message)
                    + " DIC poplatnika ma chybnou strukturu", ShadowToast.getTextOfLatestToast());
        } finally {
            // The refused sale stays open on the register; clear it for the tests that follow.
            CalculatorFragment.finnishPayment();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Walks the chain of base contexts until it reaches an Activity; if there is none, it returns
     * the last context it reached.
     */
    private static Context activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * A depth-first search that returns the first EditText in view order, or null if there is
     * none.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks up the value by header name; a missing column fails the test with that name as the
     * message.
     */
    private String column(String[] header, String[] row, String name) {
        for (int i = 0; i < header.length; i++) {
            if (header[i].equals(name)) {
                return row[i];
            }
        }
        throw new AssertionError(name);
    }

    /** An address where nothing listens: the EET server does not answer. */
    private static String closedPort() throws Exception {
        // Port 0 lets the OS pick a free port. The socket closes when the try block ends, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Ends checkEET's thread: it sleeps 30 s between passes and leaves once nothing is unsent. */
    private static void stopChecker() throws Exception {
        // The thread is read through reflection from the static field eetChecker. interrupt()
        // breaks its sleep and join waits at most 5 s.
        Field field = CalculatorActivity.class.getDeclaredField("eetChecker");
        field.setAccessible(true);
        Thread checker = (Thread) field.get(null);
        checker.interrupt();
        checker.join(5000);
    }

    /** Types the amount on the keypad, takes the VAT key and pays in cash in PayActivity. */
    private void pay(CalculatorActivity calc, String amount, int vatKey) {
        for (char c : amount.toCharArray()) {
            // Each character selects the view id "cal_<char>"; for example "121" clicks cal_1,
            // cal_2, cal_1.
            calc.findViewById(app.getResources().getIdentifier("cal_" + c, "id", app.getPackageName())).performClick();
        }
        calc.findViewById(vatKey).performClick();
        calc.findViewById(R.id.cal_print).performClick();
        // Idling lets the print click start PayActivity before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent payIntent = shadowOf(calc).getNextStartedActivityForResult().intent;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        // payButton(null) pays in cash; receiveResult hands PayActivity's result back to the
        // calculator as a returning activity result would.
        pay.payButton(null);
        shadowOf(calc).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    /**
     * The administrator with the EET fields the user settings keep once the certificate is checked.
     */
    private User eetUser(String dic) {
        // The first stored user is the administrator; it is updated through MyCache so the change
        // takes effect.
        User admin = AppStorage.UserHandler.getAll().get(0);
        admin.setDic(dic);
        admin.setDicPov(dic);
        admin.setWay(cert.getPath());
        admin.setHeslo("eet");
        admin.setProved(true);
        MyCache.UserHandler.update(admin);
        return admin;
    }

    /**
     * EET on, the seller's certificate checked, the subscription paid (the licence server's
     * stand-in refuses every key, so the test starts from the end date a successful check stores),
     * logged in: the register.
     */
    private CalculatorActivity loginWithEet(String dic) {
        // The user and preferences are set before login so the register starts with EET ready.
        eetUser(dic);
        PrefUtils.setEetUse(true);
        PrefUtils.setEetValidate(true);
        PrefUtils.setDateOfEnd(System.currentTimeMillis() + 86400000L);
        return TestSupport.login("123");
    }
}
