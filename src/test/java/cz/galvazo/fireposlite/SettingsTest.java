/*
 * Drives the settings screen end to end under Robolectric. Each test logs in with a PIN through
 * settings(), which starts the sales screen and opens settings from its drawer. It then uses
 * open() to tap a header and get back either the started activity or the shown preference
 * fragment. Dialogs, toasts and started intents are read from Robolectric shadows after settle()
 * has run the main looper, and results are checked both on screen and in AppStorage and PrefUtils.
 * The sales activity and its controller stay in fields, so a test can type on its keypad or pause
 * and resume it to reload what it shows.
 */
package cz.galvazo.fireposlite;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.LoginActivity;
import cz.galvazo.fireposlite.ui.activity.PayActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SendEmailActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.adapter.spinner.CurrencySpinnerAdapter;
import cz.galvazo.fireposlite.ui.fragment.settings.ApplicationPreferenceFragment;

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
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Currency;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen and its sections, each reached from the sales screen's
 * drawer by a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context used to resolve the string resources that toasts, summaries and titles
     * are compared against.
     */
    private Application app;
    /**
     * Sales screen built by the last settings() call; tests click its keypad keys and read its
     * views, so settings() must run before they use it.
     */
    private CalculatorActivity sales;
    /**
     * Controller of the same sales screen, kept so a test can call pause().resume() and make it
     * reload groups and products after price-list changes.
     */
    private ActivityController<CalculatorActivity> salesController;

    /**
     * Runs before every test, so each test starts from whatever state these calls set up instead
     * of the previous test's users, products and preferences.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.deviceId();
        app = RuntimeEnvironment.getApplication();
        // A registered installation has its four VAT rates (RegistrationActivityFragment).
        AppStorage.VATHandler.init();
    }

    /**
     * The drawer's settings item opens the headers under the toolbar; each header opens its
     * screen (a fragment in place, or its activity), back returns to the headers.
     */
    @Test
    public void settingsHeadersOpenTheirScreens() {
        // Every test reaches settings through the same login, drawer and intent path in
        // settings(); here the PIN "123" belongs to a user whose drawer shows the settings item.
        SettingsOldActivity settings = settings("123");
        // Pairs of header title and the simple class name of the screen it opens, in list order;
        // the count check below relies on this array holding every header.
        String[][] expected = {
                {"Aplikace", "ApplicationPreferenceFragment"}, {"Uživatelé", "SettingsExtendedActivity"},
                {"Ceník", "EditPriceListAnctivity"}, {"Měny a DPH", "CurrencyPreferenceFragment"},
                {"Tisk", "PrintPreferenceFragment"}, {"Tiskárna", "PrintActivity"},
                {"Statistiky", "CalculaterStatFragment"}, {"Záloha dat", "BackupSettingsActivity"},
                {"Podpora", "SupportPreferenceFragment"}, {"O aplikaci", "AboutAppActivity"}};
        // The header list must hold exactly these ten entries, so adding or removing a header
        // breaks this line first.
        assertEquals(expected.length, settings.getListView().getAdapter().getCount());
        for (String[] header : expected) {
            // open() returns an Activity for intent headers and a PreferenceFragment for fragment
            // headers, so the class name check covers both kinds.
            Object screen = open(settings, header[0]);
            assertEquals(header[0], header[1], screen.getClass().getSimpleName());
            // Only fragment headers replace the list in place; activity headers leave it
            // untouched, so back and visibility are checked just for them.
            if (screen instanceof PreferenceFragment) {
                // While a fragment is shown, the container holding the header list is hidden
                // rather than the list itself.
                assertEquals(View.GONE, ((View) settings.getListView().getParent()).getVisibility());
                settings.onBackPressed();
                // Back pops the fragment through a posted transaction, so the looper must run
                // before the list is visible again.
                settle();
                assertEquals(View.VISIBLE, settings.getListView().getVisibility());
            }
        }
        // The toolbar sits as the first child three levels above the header list; the assertion on
        // its title only holds if the layout keeps that nesting.
        Toolbar bar = (Toolbar) ((ViewGroup) settings.getListView().getParent().getParent().getParent()).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), bar.getTitle().toString());
        // The toolbar's only ImageButton is its navigation button, and tapping it must finish the
        // settings activity.
        find(bar, v -> v instanceof ImageButton).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * A user added in the dialog (name, PIN, role, permissions, access card) is listed and
     * logs in with that PIN; an edit keeps the PIN when the field stays empty.
     */
    @Test
    public void userAddedInDialogLogsIn() {
        // The Users header opens an activity, so the cast relies on open() returning the started
        // activity.
        Activity users = (Activity) open(settings("123"), "Uživatelé");
        ListView list = users.findViewById(android.R.id.list);
        // Only the user created before the test exists at first, which gives the later count of 2
        // its meaning.
        assertEquals(1, list.getAdapter().getCount());

        users.findViewById(R.id.add).performClick();
        // dialog() settles first, so the add dialog created by the click above is the latest one.
        androidx.appcompat.app.AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.userName)).setText("Jana");
        ((EditText) dialog.findViewById(R.id.userPassword)).setText("456");
        ((EditText) dialog.findViewById(R.id.cardCode)).setText("A77");
        ((Spinner) dialog.findViewById(R.id.role)).setSelection(0);
        // Running the looper lets the spinner's selection listener apply the role before the
        // dialog is confirmed.
        settle();
        // The positive button saves the user; settle() afterwards lets the list adapter refresh.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Users are found by name because the stored order of getAll() is not relied on.
        User jana = null;
        for (User u : AppStorage.UserHandler.getAll()) {
            if ("Jana".equals(u.getName())) jana = u;
        }
        assertNotNull(jana);
        // Spinner position 0 maps to the WAITER role.
        assertEquals(User.UserRole.WAITER, jana.getRole());
        assertEquals("A77", jana.getAccessCode());
        // A new waiter gets permission 1 but not permission 10, which shows that the role's
        // default permissions were applied.
        assertTrue(jana.getPerm(1) && !jana.getPerm(10));
        assertEquals(2, list.getAdapter().getCount());

        // Editing with the PIN field left empty keeps the PIN.
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        dialog = dialog();
        // The edit dialog is prefilled from the stored user, which proves the right row was
        // opened.
        assertEquals("Jana", ((EditText) dialog.findViewById(R.id.userName)).getText().toString());
        ((EditText) dialog.findViewById(R.id.userName)).setText("Jana N.");
        // The PIN field is left as the edit dialog shows it, so saving must keep the stored PIN
        // for the login check below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(TestSupport.texts(list).contains("Jana N."));

        // Logging in with "456" after the rename shows that the edit kept the PIN.
        CalculatorActivity waiter = TestSupport.login("456");
        assertEquals("Jana N.", PrefUtils.getLoggedUser().getName());
        // login() is also given the access card code, and it must resolve to the same user as the
        // PIN.
        Robolectric.buildActivity(LoginActivity.class).setup().get().login("A77");
        assertEquals("Jana N.", PrefUtils.getLoggedUser().getName());
        // A waiter's drawer has no settings item.
        assertTrue(!((NavigationView) waiter.findViewById(R.id.nav_view)).getMenu().findItem(R.id.settings).isVisible());
    }

    /**
     * The PIN rules of the user dialog: a '0' is taken out as typed, fewer than three digits, a PIN
     * that begins with another user's PIN, an empty name and another user's access card are each
     * refused, and nothing is stored until all hold.
     */
    @Test
    public void pinRules() {
        // Eva is stored directly in the cache with PIN 789 and card K1, so she is the other user
        // that the prefix and card checks collide with.
        Activity users = (Activity) open(settings("123"), "Uživatelé");
        User eva = new User();
        eva.setName("Eva");
        eva.setEncryptedPassword("789");
        eva.setAccessCode("K1");
        MyCache.UserHandler.update(eva);
        users.findViewById(R.id.add).performClick();
        androidx.appcompat.app.AlertDialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.userName);
        EditText pin = dialog.findViewById(R.id.userPassword);
        EditText card = dialog.findViewById(R.id.cardCode);
        android.widget.Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // The PIN field strips zeros as they are typed: "4506" becomes "456", and a toast explains
        // why.
        pin.setText("4506");
        assertEquals("456", pin.getText().toString());
        assertEquals(app.getString(R.string.notification_password_cannot_contain_zero), ShadowToast.getTextOfLatestToast());

        name.setText("Jana");
        // A two-digit PIN is refused on save, since a PIN needs at least three digits.
        pin.setText("12");
        ok.performClick();
        assertEquals(app.getString(R.string.settings_user_error_password), ShadowToast.getTextOfLatestToast());
        // "1234" begins with the PIN "123" of the user already present, so it is refused with a
        // toast that repeats the typed PIN.
        pin.setText("1234");
        ok.performClick();
        assertEquals(app.getString(R.string.error_user_with_same_password, "", "1234"), ShadowToast.getTextOfLatestToast());
        // Typing "78" and then appending "9" completes Eva's PIN "789", and the toast appears as
        // soon as the text changes, before any save.
        pin.setText("78");
        pin.append("9");
        assertEquals(app.getString(R.string.error_user_with_same_password, "", "789"), ShadowToast.getTextOfLatestToast());
        pin.setText("456");
        // The card K1 already belongs to Eva, so saving is refused even though the PIN 456 is now
        // acceptable.
        card.setText("K1");
        ok.performClick();
        assertEquals(app.getString(R.string.access_code_is_used), ShadowToast.getTextOfLatestToast());
        // With the name emptied and the card cleared, only the empty-name rule is left to refuse
        // the save.
        name.setText("");
        card.setText("");
        ok.performClick();
        assertEquals(app.getString(R.string.error_empty_user_name), ShadowToast.getTextOfLatestToast());
        // Every refusal keeps the dialog open and stores nothing: the two users are still the only
        // ones.
        assertTrue(dialog.isShowing());
        assertEquals(2, AppStorage.UserHandler.getAll().size());

        // Restoring the name makes every rule hold, so this save stores a third user.
        name.setText("Jana");
        ok.performClick();
        settle();
        assertEquals(3, AppStorage.UserHandler.getAll().size());
    }

    /**
     * A group and a product (price, VAT, group, turnover group, amount-dependent,
     * description) added in the price list show on the sales screen; an edit changes the price, a
     * delete takes the product and then the group off again.
     */
    @Test
    public void productAddedInPriceListShowsOnSalesScreen() {
        // The turnover group must exist before the price list opens, so that its spinner lists it
        // at position 1.
        GroupTurnover coffee = new GroupTurnover();
        coffee.setName("Káva");
        AppStorage.GroupTurnoverHandler.createOrUpdate(coffee);
        Activity priceList = (Activity) open(settings("123"), "Ceník");

        // The add button first asks what to add: the negative button starts the group dialog, and
        // the positive button starts the product dialog below.
        priceList.findViewById(R.id.pay_button).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        androidx.appcompat.app.AlertDialog group = dialog();
        ((EditText) group.findViewById(R.id.edit_macro_name)).setText("Nápoje");
        group.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        priceList.findViewById(R.id.pay_button).performClick();
        // The positive choice opens the product dialog, which uses the same name field id as the
        // group dialog.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        androidx.appcompat.app.AlertDialog item = dialog();
        ((EditText) item.findViewById(R.id.edit_macro_name)).setText("Espresso");
        ((EditText) item.findViewById(R.id.edit_macro_total)).setText("39.50");
        ((EditText) item.findViewById(R.id.edit_macro_description)).setText("Dvojité");
        ((android.widget.CheckBox) item.findViewById(R.id.edit_macro_depend)).setChecked(true);
        ((Spinner) item.findViewById(R.id.spinner_vat)).setSelection(1);
        ((Spinner) item.findViewById(R.id.spinner_group_turnover)).setSelection(1);
        // Saving stores the product with the values set above; the following assertions read it
        // back from AppStorage.
        item.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        List<CalculatorMacro> macros = AppStorage.CalculatorMacroHandler.getAll();
        assertEquals(1, macros.size());
        CalculatorMacro espresso = macros.get(0);
        // The product name is stored in the note field.
        assertEquals("Espresso", espresso.getNote());
        // Totals are compared with compareTo because "39.50" and a value stored with another scale
        // are not equal under BigDecimal.equals.
        assertEquals(0, new BigDecimal("39.50").compareTo(espresso.getTotal()));
        // VAT spinner position 1 is the 15 % rate set up by VATHandler.init().
        assertEquals(0, new BigDecimal("15").compareTo(AppStorage.VATHandler.getVAT(espresso.getIdVat()).getVat()));
        assertEquals("Nápoje", AppStorage.CalculatorGroupHandler.getALL().get(0).getName());
        assertEquals(AppStorage.CalculatorGroupHandler.getALL().get(0).getId(), espresso.getIdGroup());
        // Turnover spinner position 1 resolves to the "Káva" group created at the start.
        assertEquals(coffee.getId(), espresso.getTurnOverGroupId());
        assertTrue(espresso.isDependAmount());
        assertEquals("Dvojité", espresso.getDescription());

        // Edit: the price changes.
        clickText(priceList.getWindow().getDecorView(), "Espresso");
        // Tapping the product's text opens its edit dialog prefilled with the stored name.
        item = dialog();
        assertEquals("Espresso", ((EditText) item.findViewById(R.id.edit_macro_name)).getText().toString());
        ((EditText) item.findViewById(R.id.edit_macro_total)).setText("42");
        item.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The edit updates the same record instead of adding one, so the first product now carries
        // 42.
        assertEquals(0, new BigDecimal("42").compareTo(AppStorage.CalculatorMacroHandler.getAll().get(0).getTotal()));

        // Pausing and resuming makes the sales screen reload, so the new group and product appear
        // in its views.
        salesController.pause().resume();
        settle();
        List<String> shown = TestSupport.texts(sales.getWindow().getDecorView());
        assertTrue(shown.contains("Nápoje"));
        assertTrue(shown.contains("Espresso"));

        // Delete the product, then the group.
        clickText(priceList.getWindow().getDecorView(), "Espresso");
        // In the product dialog opened by tapping an existing item, the negative button deletes
        // it.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(AppStorage.CalculatorMacroHandler.getAll().isEmpty());
        // The group's text view is not itself long-clickable, so the loop climbs to the nearest
        // ancestor that is.
        View groupView = find(priceList.getWindow().getDecorView(), "Nápoje");
        while (!groupView.isLongClickable()) {
            groupView = (View) groupView.getParent();
        }
        groupView.performLongClick();
        // The neutral button of the group's long-click dialog deletes the group.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertTrue(AppStorage.CalculatorGroupHandler.getAll().isEmpty());
        salesController.pause().resume();
        settle();
        // After reloading, the deleted product must no longer appear anywhere on the sales screen.
        assertTrue(!TestSupport.texts(sales.getWindow().getDecorView()).contains("Espresso"));
    }

    /**
     * Main currency, second currency's rate, rounding mode and digits set on the currency
     * screen; a cash payment's total in PayActivity follows the rounding.
     */
    @Test
    public void roundingSettingChangesCashTotal() {
        // The currency settings are a fragment header, so open() returns the PreferenceFragment,
        // whose view holds the spinners.
        SettingsOldActivity settings = settings("123");
        PreferenceFragment currency = (PreferenceFragment) open(settings, "Měny a DPH");
        View screen = currency.getView();
        Spinner main = screen.findViewById(R.id.countrySpinner1);
        CurrencySpinnerAdapter currencies = (CurrencySpinnerAdapter) main.getAdapter();
        // The adapter's position for CZK selects the main currency, which then stores the country
        // code "CZ".
        main.setSelection(currencies.getPosition(Currency.getInstance("CZK")));
        ((Spinner) screen.findViewById(R.id.rounding_mode_primary)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.rounding_digits_primary)).setSelection(0);
        // Settling lets the spinner listeners write their choices to PrefUtils before they are
        // read back.
        settle();
        assertEquals("CZ", PrefUtils.getCountry());
        // Rounding-mode position 1 maps to BigDecimal.ROUND_UP, and digits position 0 maps to zero
        // decimal places.
        assertEquals(BigDecimal.ROUND_UP, PrefUtils.getRoundingMode());
        assertEquals(0, PrefUtils.getRoundingDigits());

        screen.findViewById(R.id.otherCurrencyRateButton).performClick();
        settle();
        // The rate dialog is a platform AlertDialog, unlike the appcompat dialogs that dialog()
        // returns, so it is fetched and cast directly.
        android.app.AlertDialog rate = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        input(rate).setText("25.5");
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, new BigDecimal("25.5").compareTo(PrefUtils.getOtherCurrencyRate()));

        // 12.40 at 21 % on the keypad, then pay.
        for (int key : new int[]{R.id.cal_1, R.id.cal_2, R.id.cal_tecka, R.id.cal_4, R.id.vat_21, R.id.cal_print}) {
            // The keys are pressed one at a time with settling in between, so each key's posted
            // work finishes before the next; the last key, cal_print, starts payment.
            sales.findViewById(key).performClick();
            settle();
        }
        // The sales screen only fires the intent, so PayActivity is built here from that intent in
        // order to carry over the bill.
        Intent pay = shadowOf(sales).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        PayActivity payment = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        settle();
        // Non-breaking spaces are turned into plain spaces so the comparison does not depend on
        // which space the currency format emits.
        String total = ((TextView) payment.findViewById(R.id.pay_sum)).getText().toString().replace('\u00a0', ' ');
        // 12.40 rounded up to 0 decimals gives 13, shown as "13,00 Kč"; with the default rounding
        // the total would not be 13.
        assertEquals("13,00 Kč", total);
    }

    /**
     * Sound, next bill number and the statistics e-mail are stored as chosen; a shift leader
     * drops the sales history (the price list stays) and then the data; for the owner both drop
     * entries are disabled.
     */
    @Test
    public void applicationPreferences() {
        // The first stored user is the one that setUp's state provides; it is kept to log in as
        // later for the disabled-entry check.
        User owner = AppStorage.UserHandler.getAll().get(0);
        User eva = new User();
        eva.setName("Eva");
        eva.setRole(User.UserRole.SHIFT_LEADER);
        eva.setEncryptedPassword("456");
        AppStorage.UserHandler.createOrUpdate(eva);
        CalculatorMacro product = new CalculatorMacro();
        product.setNote("Espresso");
        product.setTotal(new BigDecimal("39"));
        // One price-list product is stored so the drop of sales history can be shown to leave it
        // in place.
        AppStorage.CalculatorMacroHandler.createOrUpdate(product);
        // Logging in as the shift leader Eva, with PIN 456, opens settings with the drop entries
        // enabled.
        SettingsOldActivity settings = settings("456");
        // Pressing 5 and then the 21 % key records a bill, so the history drop below has something
        // to remove.
        for (int key : new int[]{R.id.cal_5, R.id.vat_21}) {
            sales.findViewById(key).performClick();
        }
        settle();
        assertTrue(AppStorage.CalculatorHandler.getAllBillWithStorno().size() > 0);
        PreferenceFragment application = (PreferenceFragment) open(settings, "Aplikace");

        clickPreference(application, "pref_sound");
        android.app.AlertDialog sounds = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the sound list is stored as "1", and the summary becomes the set-sound text
        // plus the name of that sound.
        sounds.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals("1", PrefUtils.getSound());
        assertEquals(app.getString(R.string.set_sound) + " " + app.getString(R.string.cash),
                application.findPreference("pref_sound").getSummary().toString());

        clickPreference(application, "pref_number_line");
        androidx.appcompat.app.AlertDialog number = dialog();
        EditText input = input(number);
        // "12a" is not a number, so saving shows the toast and leaves the dialog open with nothing
        // stored.
        input.setText("12a");
        number.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(app.getString(R.string.not_number), ShadowToast.getTextOfLatestToast());
        assertTrue(number.isShowing());
        input.setText("250");
        number.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(250, PrefUtils.getNumberLine());
        assertEquals("250", application.findPreference("pref_number_line").getSummary().toString());

        // The statistics e-mail preference is found by its PrefUtils key constant rather than by a
        // literal.
        clickPreference(application, PrefUtils.SEND_EMAIL_STAT);
        androidx.appcompat.app.AlertDialog mail = dialog();
        input(mail).setText("jana@example.org");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(PrefUtils.getSendEmailStat());
        assertEquals("jana@example.org", PrefUtils.getSendEmailStatEmail());

        // Dropping the sales history clears the bills, keeps the one product and starts
        // InstallActivity.
        clickPreference(application, "pref_drop_history_cal");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(AppStorage.CalculatorHandler.getAllBillWithStorno().isEmpty());
        assertEquals(1, AppStorage.CalculatorMacroHandler.getAll().size());
        assertEquals(InstallActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Dropping the data then removes the price list as well.
        clickPreference(application, "pref_drop_db_cal");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(AppStorage.CalculatorMacroHandler.getAll().isEmpty());

        PrefUtils.setLoggedUser(owner);
        // EXTRA_SHOW_FRAGMENT opens the application preferences directly, skipping the header
        // list.
        SettingsOldActivity ownerSettings = Robolectric.buildActivity(SettingsOldActivity.class, new Intent()
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, ApplicationPreferenceFragment.class.getName()))
                .setup().get();
        PreferenceFragment ownerScreen = (PreferenceFragment) ownerSettings.getFragmentManager().getFragments().get(0);
        // For the owner, both drop entries are shown but disabled.
        assertTrue(!ownerScreen.findPreference("pref_drop_history_cal").isEnabled());
        assertTrue(!ownerScreen.findPreference("pref_drop_db_cal").isEnabled());
    }

    /**
     * The about screen mails the installation's details to support and takes service codes;
     * the support section shows the licence and its sales dialog; a message written in
     * SendEmailActivity reaches support.
     */
    @Test
    public void aboutSupportAndMessageToSupport() throws Exception {
        TestSupport.startStandIn();
        SettingsOldActivity settings = settings("123");
        Activity about = (Activity) open(settings, "O aplikaci");
        // The about screen shows the version and the inactive state among its texts.
        List<String> shown = TestSupport.texts(about.getWindow().getDecorView());
        assertTrue(shown.contains("1.0.32"));
        assertTrue(shown.contains(app.getString(R.string.inactive)));

        // Pressing send must deliver a mail to support that carries the device's hardware id.
        String mail = mailAfter(() -> about.findViewById(R.id.send).performClick());
        assertTrue(mail.contains("To: info@pos.example"));
        assertTrue(mail.contains(PrefUtils.getFakeHwid()));

        // The info button asks for a service code, and each code entered below switches a
        // different stored setting, as the assertions show.
        about.findViewById(R.id.info).performClick();
        androidx.appcompat.app.AlertDialog code = dialog();
        input(code).setText("hotEET");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PrefUtils.isEetPresentation());
        about.findViewById(R.id.info).performClick();
        code = dialog();
        input(code).setText("DelayPrint");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This code opens a second dialog that takes the print delay as a number.
        androidx.appcompat.app.AlertDialog delay = dialog();
        input(delay).setText("150");
        delay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(150, PrefUtils.getPrintDelay());
        about.findViewById(R.id.info).performClick();
        code = dialog();
        input(code).setText("Brno");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This code starts a chooser whose wrapped intent has a subject ending in the entered code
        // in brackets, and a toast is shown alongside it.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        Intent request = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(request.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("(Brno)"));
        assertEquals(app.getString(R.string.please_tel), ShadowToast.getTextOfLatestToast());

        PreferenceFragment support = (PreferenceFragment) open(settings, "Podpora");
        // The support header shows the licence expiry in its summary.
        assertEquals(app.getString(R.string.expiration) + " 1.1.1970",
                support.findPreference("pref_licence_support").getSummary().toString());
        clickPreference(support, "pref_awis_seles");
        // The neutral button of the sales dialog opens the web address from the webovky string.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(app.getString(R.string.webovky), shadowOf(settings).getNextStartedActivity().getDataString());
        clickPreference(support, "pref_awis_seles");
        // The positive button asks for a code, and the entered code turns service mode on.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        code = dialog();
        input(code).setText("awisawis5");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PrefUtils.isService());

        SendEmailActivity message = Robolectric.buildActivity(SendEmailActivity.class).setup().get();
        ((EditText) message.findViewById(R.id.message)).setText("Tiskarna <netiskne>");
        // Angle brackets in the typed message reach the mail body as HTML entities.
        mail = mailAfter(() -> message.findViewById(R.id.send).performClick());
        // The activity finishes only after sending, so the test waits for that before checking the
        // toast.
        TestSupport.waitFor(message::isFinishing);
        assertTrue(mail.contains("To: support@helpdesk.example"));
        assertTrue(mail.contains("Tiskarna &lt;netiskne&gt;"));
        assertEquals(app.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
    }

    /**
     * VAT rate edits: a rate changed on the currency screen is stored under its VAT, listed with
     * its new name and rate and offered by the sales keypad; not being a VAT payer hides the list.
     */
    @Test
    public void vatRateEdits() {
        SettingsOldActivity settings = settings("123");
        PreferenceFragment currency = (PreferenceFragment) open(settings, "Měny a DPH");
        // The VAT rates are rows of a LinearLayout, not a ListView; the four rows are the rates
        // from VATHandler.init().
        LinearLayout rates = currency.getView().findViewById(R.id.vat_listview);
        assertEquals(4, rates.getChildCount());
        VAT first = AppStorage.VATHandler.getAll().get(0);

        // Each row reads "name (rate%)" with two decimals, so the first rate is found as "1
        // (21.00%)".
        clickText(rates, "1 (21.00%)");
        android.app.AlertDialog edit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.spinner_vat_name)).setText("Základní");
        ((Spinner) edit.findViewById(R.id.spinner_vat_value)).setSelection(20);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        VAT stored = AppStorage.VATHandler.getVAT(first.getId());
        assertEquals("Základní", stored.getName());
        assertEquals(0, new BigDecimal("20").compareTo(stored.getVat()));
        // The edit updates the existing VAT rather than adding a fifth one.
        assertEquals(4, AppStorage.VATHandler.getAll().size());
        assertNotNull(find(rates, "Základní (20.00%)"));
        // A second edit keeps the tax id, and another VAT's edit gives it an id of its own.
        int idTax = stored.getIdTax();
        clickText(rates, "Základní (20.00%)");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        clickText(rates, "2 (15.00%)");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(idTax, AppStorage.VATHandler.getVAT(first.getId()).getIdTax());
        assertNotEquals(idTax, AppStorage.VATHandler.getAll().get(1).getIdTax());

        // A freshly built sales screen labels its vat_21 key with the edited rate, so the keypad
        // follows the stored rates instead of a fixed 21.
        CalculatorActivity next = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        assertEquals("20%", ((TextView) next.findViewById(R.id.vat_21)).getText().toString());

        // Turning off the VAT-payer switch stores that choice and hides the rate list.
        currency.getView().findViewById(R.id.vat_payer).performClick();
        assertTrue(!PrefUtils.isVatPayer());
        assertEquals(View.GONE, rates.getVisibility());
    }

    // ---------------------------------------------------------------------------------------

    private androidx.appcompat.app.AlertDialog dialog() {
        // Settles before taking the latest dialog, so a dialog shown by the preceding click is
        // already created.
        settle();
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's input field. */
    private EditText input(android.app.Dialog dialog) {
        // Returns the first EditText in depth-first order, which suits dialogs with a single
        // input.
        return (EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText);
    }

    private View find(View root, String text) {
        // Matches a TextView whose whole text equals the given string exactly, not one that merely
        // contains it.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Searches depth-first in pre-order and returns the first view that matches, or null when none
     * does.
     */
    private View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view runs the loop zero
        // times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text. */
    private void clickText(View root, String text) {
        // A missing text fails with that text as the assertion message.
        View view = find(root, text);
        assertNotNull(text, view);
        // Text views inside list rows are usually not clickable themselves, so the click goes to
        // the nearest clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Runs the action and returns the mail (headers and decoded body) it delivered. */
    private String mailAfter(Runnable action) throws Exception {
        // The files present before the action are recorded, so only a mail written by the action
        // is read.
        List<File> before = Arrays.asList(TestSupport.mails());
        action.run();
        // Waits until a new mail file exists and is not empty, so it is not read while still being
        // written.
        TestSupport.waitFor(() -> Arrays.stream(TestSupport.mails()).anyMatch(f -> !before.contains(f) && f.length() > 0));
        File file = Arrays.stream(TestSupport.mails()).filter(f -> !before.contains(f)).findFirst().get();
        // The file is read as US-ASCII; non-ASCII body text only becomes readable after the
        // transfer decoding below.
        String eml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        // The headers end at the first empty line, CRLF CRLF, and the four characters of that
        // separator are skipped when taking the body.
        int split = eml.indexOf("\r\n\r\n");
        String head = eml.substring(0, split);
        String body = eml.substring(split + 4);
        if (head.contains("Content-Transfer-Encoding: base64")) {
            // The MIME decoder tolerates the line breaks inside base64 bodies, and the decoded
            // bytes are read as UTF-8.
            body = new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8);
        } else if (head.contains("Content-Transfer-Encoding: quoted-printable")) {
            // Only soft line breaks and the encoded '=' are undone for quoted-printable bodies.
            body = body.replace("=\r\n", "").replace("=3D", "=");
        }
        // Headers and body are joined again so callers can search both in one string, for example
        // the To header and the message text.
        return head + "\n\n" + body;
    }

    /** Taps the preference in its screen's list. */
    private void clickPreference(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Skips adapter items that are not Preferences and matches the rest by key, so category
        // rows are passed over.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                // Builds a fresh row view for the click, since the row may not be laid out on
                // screen.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                settle();
                return;
            }
        }
        // Fails the test when no preference has that key, instead of silently doing nothing.
        throw new AssertionError("no preference " + key);
    }

    private void settle() {
        // Advances the paused main looper by 100 ms and runs everything due, including delayed
        // posts within that window; longer delays need another call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Logs in with the PIN, opens the sales screen and taps the drawer's settings item. */
    private SettingsOldActivity settings(String pin) {
        // LoginActivity only fires an intent for the sales screen, which is then taken from the
        // application's shadow and built here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.login(pin);
        salesController = Robolectric.buildActivity(CalculatorActivity.class, shadowOf(app).getNextStartedActivity())
                .setup();
        // The controller and the activity are stored in fields so later steps of the test can use
        // the same sales screen.
        sales = salesController.get();
        NavigationView nav = sales.findViewById(R.id.nav_view);
        // Fails early when the logged-in user's drawer has no settings item.
        assertTrue(nav.getMenu().findItem(R.id.settings).isVisible());
        sales.onNavigationItemSelected(nav.getMenu().findItem(R.id.settings));
        Intent intent = shadowOf(sales).getNextStartedActivity();
        assertEquals(SettingsOldActivity.class.getName(), intent.getComponent().getClassName());
        // The settings activity is built from the intent the drawer fired, so it receives the same
        // extras as in real use.
        return Robolectric.buildActivity(SettingsOldActivity.class, intent).setup().get();
    }

    /**
     * Taps the header with that title: returns the started activity for an intent header, or the
     * shown fragment for a fragment header.
     */
    private Object open(SettingsOldActivity settings, String title) {
        ListView headers = settings.getListView();
        for (int i = 0; i < headers.getAdapter().getCount(); i++) {
            // Every row of the settings list is a PreferenceActivity.Header, and the header is
            // matched by its visible title.
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getAdapter().getItem(i);
            if (title.equals(header.title.toString())) {
                headers.performItemClick(headers.getAdapter().getView(i, null, headers), i, i);
                settle();
                // Decides the header kind by whether it started an activity: if it did, that
                // activity is built; if not, the first fragment of the settings fragment manager
                // is returned as the shown screen.
                Intent next = shadowOf(settings).getNextStartedActivity();
                return next != null ? start(next) : settings.getFragmentManager().getFragments().get(0);
            }
        }
        // Fails the test when no header has that title.
        throw new AssertionError("no header " + title);
    }

    private Activity start(Intent intent) {
        try {
            // Resolves the activity class from the intent's component name, so any started
            // activity can be built without knowing its type.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed to buildActivity so the activity sees the extras it was started
            // with.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }
}
