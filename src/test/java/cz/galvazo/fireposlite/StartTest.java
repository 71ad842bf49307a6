package cz.galvazo.fireposlite;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.EET.EETBackup;
import cz.galvazo.fireposlite.core.database.entity.Stats.BillPrinted;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.LoginActivity;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.activity.install.RegistrationActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, registration, login and a push message on start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.startStandIn();
        TestSupport.deviceId();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String str(int id) {
        return app.getString(id);
    }

    /**
     * The start without a key: housekeeping keeps the ten last printed bills and drops EET backups older
     * than 60 days; the launcher hands over to registration and closes.
     */
    @Test
    public void firstStartWithoutKeyOpensRegistration() throws Exception {
        for (int i = 0; i < 12; i++) {
            AppStorage.BillPrintedHandler.add(new BillPrinted("Administrator", "uctenka " + i, "10 Kč", false));
        }
        EETBackup old = new EETBackup();
        old.setUUID("old");
        old.setDate(new Date(System.currentTimeMillis() - 61L * 24 * 60 * 60 * 1000));
        AppStorage.get().getEetBackupDao().create(old);
        AppStorage.EETHandler.createEETBackUp("new", false);

        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();

        assertEquals(10, AppStorage.BillPrintedHandler.getAllPrinters().size());
        assertEquals("uctenka 11", AppStorage.BillPrintedHandler.getLastBill().getPrintedBill());
        assertEquals(1, AppStorage.get().getEetBackupDao().countOf());
        assertEquals(RegistrationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(install.isFinishing());
        assertFalse(PrefUtils.isLicenceKeySet());
    }

    /**
     * The start with a key: the licence server refuses, its reason is shown, the modules go off and the
     * one-year rule (never checked, first check not done) opens login. With the first check done and
     * no check for a year it closes; offline the same rule runs without a request.
     */
    @Test
    public void startWithKeyChecksLicenceThenOneYearRule() {
        PrefUtils.setLicenceKey("ABCD-1234");
        PrefUtils.setBasicModule(true);
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(str(R.string.license_error)));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ABCD-1234"));
        assertFalse(PrefUtils.isBasicModule());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(install.isFinishing());

        // offline, first check done, none for over a year: a message and no login
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrefUtils.setFirstCheck(true);
        ShadowToast.reset();
        install = Robolectric.buildActivity(InstallActivity.class).setup().get();
        assertEquals(str(R.string.licence_not_check_more_than_year), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(install.isFinishing());

        // offline with a check less than a year ago: login
        PrefUtils.setDateOfLastLicenceCheck();
        Robolectric.buildActivity(InstallActivity.class).setup();
        assertEquals(str(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Registration: a form error, then a filled form refused by the licence server: no key stored. */
    @Test
    public void registrationChecksFormAndShowsRefusal() {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.regName)).setText("Jana");
        ((EditText) activity.findViewById(R.id.regSurname)).setText("Nováková");
        ((EditText) activity.findViewById(R.id.regEmail)).setText("jana@example.org");
        ((EditText) activity.findViewById(R.id.regPin)).setText("12");
        activity.findViewById(R.id.button_register_nonPaid).performClick();
        assertEquals(str(R.string.pin_not_correct),
                ((TextInputLayout) activity.findViewById(R.id.regPinLayout)).getError().toString());

        ((EditText) activity.findViewById(R.id.regPin)).setText("1234");
        ((CheckBox) activity.findViewById(R.id.condition_2_box)).setChecked(true);
        activity.findViewById(R.id.button_register_nonPaid).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.condition_error).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) activity.findViewById(R.id.condition_box)).setChecked(true);
        activity.findViewById(R.id.button_register_nonPaid).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("jana@example.org"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PrefUtils.isLicenceKeySet());
        assertFalse(activity.isFinishing());
    }

    /**
     * Login: a wrong PIN is refused and nobody is logged in; the administrator's PIN typed on the pad
     * logs in, opens a shift and starts the sales screen, which opens with its keypad and VAT keys;
     * its drawer's logout returns to login.
     */
    @Test
    public void loginWithPin() {
        AppStorage.VATHandler.init(); // the rates a registered installation has
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeOnPad(login, "999");
        assertEquals(str(R.string.pin_not_correct), ShadowToast.getTextOfLatestToast());
        assertNull(PrefUtils.getLoggedUser());
        assertNull(AppStorage.WorkShiftHandler.getLast());
        assertNull(nextStarted());

        typeOnPad(login, "123");
        assertEquals("Administrator", PrefUtils.getLoggedUser().getName());
        assertNotNull(AppStorage.WorkShiftHandler.getLast());
        Intent calculator = nextStarted();
        assertEquals(CalculatorActivity.class.getName(), calculator.getComponent().getClassName());

        CalculatorActivity sales = Robolectric.buildActivity(CalculatorActivity.class, calculator).setup().get();
        assertNotNull(sales.findViewById(R.id.drawer_layout));
        List<String> texts = TestSupport.texts(sales.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("21%", "15%", "10%", "0%")));

        // logging out of the drawer only closes the sales screen: login stays beneath it
        MenuItem logout = ((NavigationView) sales.findViewById(R.id.nav_view)).getMenu().findItem(R.id.logout);
        assertTrue(logout.isVisible());
        sales.onNavigationItemSelected(logout);
        assertTrue(sales.isFinishing());
        assertFalse(login.isFinishing());
    }

    private static void typeOnPad(LoginActivity login, String pin) {
        for (char digit : pin.toCharArray()) {
            pressKey(login.findViewById(R.id.login_keypad), String.valueOf(digit));
        }
        pressKey(login.findViewById(R.id.login_keypad), "OK");
    }

    private static void pressKey(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pressKey(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Extras on the launcher's intent: system ones are ignored, a text is shown. */
    @Test
    public void pushMessageExtrasOnStart() {
        Intent intent = new Intent(app, InstallActivity.class)
                .putExtra("google.message_id", "0:1234")
                .putExtra("collapse_key", "ceník")
                .putExtra("pocet", 3); // not a text: handed over as null
        Robolectric.buildActivity(InstallActivity.class, intent).setup();
        assertNull(ShadowToast.getLatestToast());

        Robolectric.buildActivity(InstallActivity.class, intent.putExtra("zprava", "Nová verze ceníku")).setup();
        assertEquals("Nová verze ceníku", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
