package cz.galvazo.fireposlite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Customers.ProgressDiscount;
import cz.galvazo.fireposlite.core.database.entity.Customers.Zakaznik;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.Customers.CustomersActivity;
import cz.galvazo.fireposlite.ui.activity.Customers.ProgressDiscountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customers (CustomersActivity and the customer cloud's stand-in) and progress discounts.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.deviceId();
        TestSupport.startStandIn();
        AppStorage.VATHandler.init(); // the rates a registered installation has
    }

    @Test
    public void customerAddedFoundPushedAndPulledBack() throws Exception {
        // The login the cloud requests carry. Each test sets its own.
        PrefUtils.setCustomersLogin("obchod-j34");
        // From the drawer of the sales screen, logged in.
        CalculatorActivity calc = TestSupport.login("123");
        // The drawer's customers item starts CustomersActivity. Its intent is taken from the queue
        // and used to build the screen.
        calc.onNavigationItemSelected(((NavigationView) calc.findViewById(R.id.nav_view)).getMenu().findItem(R.id.customers));
        Intent intent = shadowOf(app).getNextStartedActivity();
        CustomersActivity screen = Robolectric.buildActivity(CustomersActivity.class, intent).setup().get();

        tap(screen, R.id.customers_add);
        type(screen, R.id.customer_jmeno, "Jana");
        type(screen, R.id.customer_prijmeni, "Nováková");
        addPhone(screen, "+420777123456");
        type(screen, R.id.customer_card_number, "1001");
        type(screen, R.id.customer_card_discount, "10");
        tap(screen, R.id.customer_save);
        // The saved customer's detail shows the card and the discount formatted, e.g. a typed "10"
        // as "Sleva 10.0 %".
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).containsAll(
                List.of("Jana Nováková", "+420777123456", "Karta 1001", "Sleva 10.0 %")));

        // Found by card number and by phone, not by something else.
        type(screen, R.id.customers_search, "1001");
        assertEquals(1, list(screen).getCount());
        // A part of the phone number is enough for a match.
        type(screen, R.id.customers_search, "777123");
        assertEquals(1, list(screen).getCount());
        type(screen, R.id.customers_search, "Novák Petr");
        assertEquals(0, list(screen).getCount());
        // Clearing the search brings back the full list, so row 0 is the customer again.
        type(screen, R.id.customers_search, "");

        // Pushed to the cloud: the cloud's id is kept.
        open(screen, 0);
        tap(screen, R.id.customer_push);
        TestSupport.waitFor(() -> app.getString(R.string.customers_pushed).equals(ShadowToast.getTextOfLatestToast()));
        // The local id stays the same. getIdcp holds the cloud's id, and -1 means the customer has
        // none.
        int id = AppStorage.getZakaznikList().get(0).getId();
        assertNotEquals(-1, AppStorage.getZakaznik(id).getIdcp());

        // Deleted here with its phone and card.
        tap(screen, R.id.customer_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion the confirm button posted before the tables are checked.
        idle();
        assertTrue(AppStorage.getZakaznikList().isEmpty());
        assertTrue(AppStorage.getZakaznikTelefonList(id).isEmpty());
        assertTrue(AppStorage.getZakaznikCardList(id).isEmpty());

        // Pulled back: all customers, then the one with its phone.
        tap(screen, R.id.customers_download);
        // The download refills the list asynchronously, so the test polls for the row.
        TestSupport.waitFor(() -> list(screen).getCount() == 1);
        open(screen, 0);
        tap(screen, R.id.customer_pull);
        TestSupport.waitFor(() -> app.getString(R.string.customers_pulled).equals(ShadowToast.getTextOfLatestToast()));
        // Read back from storage by the local id that the pulled record was given.
        Zakaznik pulled = AppStorage.getZakaznik(AppStorage.getZakaznikList().get(0).getId());
        assertEquals("Nováková", pulled.getPrijmeni());
        assertEquals("+420777123456", pulled.getPhone_list().get(0).getTelefon());
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains("+420777123456"));
    }

    @Test
    public void customerRules() throws Exception {
        PrefUtils.setCustomersLogin("obchod-pravidla");
        CustomersActivity screen = Robolectric.buildActivity(CustomersActivity.class).setup().get();

        // No name: not saved.
        tap(screen, R.id.customers_add);
        // Saving a form with no name only shows a toast.
        tap(screen, R.id.customer_save);
        assertEquals(app.getString(R.string.customers_name_required), ShadowToast.getTextOfLatestToast());
        assertTrue(AppStorage.getZakaznikList().isEmpty());

        // Not yet in the cloud: nothing to pull.
        type(screen, R.id.customer_jmeno, "Petr");
        addPhone(screen, "602111222");
        type(screen, R.id.customer_card_number, "2002");
        tap(screen, R.id.customer_save);
        open(screen, 0);
        tap(screen, R.id.customer_pull);
        // The customer has no cloud id yet, so the pull is refused with a toast.
        assertEquals(app.getString(R.string.customers_not_in_cloud), ShadowToast.getTextOfLatestToast());

        // Edited: the phone changed in place, the card removed with its number.
        screen.findViewById(R.id.customer_phones).findViewById(R.id.customer_contact_text).performClick();
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.phone_telefon)).setText("602333444");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // An empty card number on save removes the card.
        type(screen, R.id.customer_card_number, "");
        tap(screen, R.id.customer_save);
        int id = AppStorage.getZakaznikList().get(0).getId();
        assertEquals(1, AppStorage.getZakaznikTelefonList(id).size());
        assertEquals("602333444", AppStorage.getZakaznikTelefonList(id).get(0).getTelefon());
        assertTrue(AppStorage.getZakaznikCardList(id).isEmpty());

        // Pushed twice: one customer in the cloud, and pulling all adds none here.
        open(screen, 0);
        tap(screen, R.id.customer_push);
        // The first push ends when the cloud id is stored.
        TestSupport.waitFor(() -> AppStorage.getZakaznik(id).getIdcp() != -1);
        int cloudId = AppStorage.getZakaznik(id).getIdcp();
        // Cleared so the waitFor below sees only the toast from the second push.
        ShadowToast.reset();
        tap(screen, R.id.customer_push);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The second push keeps the same cloud id, so the cloud still holds one customer.
        assertEquals(cloudId, AppStorage.getZakaznik(id).getIdcp());
        // Back to the list, where the download button is.
        screen.onBackPressed();
        tap(screen, R.id.customers_download);
        // The toast reports one downloaded customer, and the local list gains no duplicate.
        TestSupport.waitFor(() -> app.getString(R.string.customers_downloaded, 1).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, AppStorage.getZakaznikList().size());

        // The cloud refuses another password: its message is shown.
        PrefUtils.setCustomersPassword("jine-heslo");
        // With the wrong password, the cloud's own error text is shown as the toast.
        tap(screen, R.id.customers_download);
        TestSupport.waitFor(() -> "Neplatné přihlašovací údaje.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void progressDiscountRangeAddedEditedDeleted() {
        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class).setup().get();
        // The button starts ProgressDiscountActivity. Its intent is used to build that screen.
        tap(customers, R.id.customers_progress_discount);
        Activity screen = Robolectric.buildActivity(ProgressDiscountActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // A field left empty stores nothing.
        tap(screen, R.id.add_button_progress_discount);
        // The "to" field is left empty, so nothing is stored and the dialog still closes.
        range(null, "100", "", "5");
        assertTrue(AppStorage.getProgressDiscountList().isEmpty());

        tap(screen, R.id.add_button_progress_discount);
        range(null, "100", "500", "5");
        ProgressDiscount range = AppStorage.getProgressDiscountList().get(0);
        assertEquals(500.0, range.getTo(), 0);
        assertEquals(5.0, range.getSale(), 0);

        // Edited: the form shows it, OK stores it in place.
        ListView list = screen.findViewById(R.id.progress_discount_listview);
        // Tapping a row opens the dialog with that range's values. A stored 100 shows as "100.0".
        list.performItemClick(null, 0, 0);
        idle();
        // from and to stay as shown, only the discount changes, and the range is updated in place.
        range("100.0", null, null, "7");
        assertEquals(7.0, AppStorage.getProgressDiscountList().get(0).getSale(), 0);

        // A range added after an edit is a new one.
        tap(screen, R.id.add_button_progress_discount);
        // The add form opens with an empty "from", not the values of the range just edited.
        range("", "500", "1000", "10");
        assertEquals(2, AppStorage.getProgressDiscountList().size());
        assertEquals(7.0, AppStorage.getProgressDiscountList().get(0).getSale(), 0);

        // Deleted from its row.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.progress_discount_delete).performClick();
        idle();
        assertEquals(1, AppStorage.getProgressDiscountList().size());
        assertEquals(500.0, AppStorage.getProgressDiscountList().get(0).getFrom(), 0);
        // The one row left shows its bounds and its discount as formatted text.
        assertEquals(List.of("Od 500.0 do 1000.0", "Sleva 10.0 %"), TestSupport.texts(list));
    }

    /**
     * In the range dialog shown: checks the "from" it shows (unless null), types the values given
     * (null leaves a field as it is), OK.
     */
    private static void range(String shown, String from, String to, String sale) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText fromField = dialog.findViewById(R.id.dialog_from_value);
        if (shown != null) {
            assertEquals(shown, fromField.getText().toString());
        }
        // Parallel arrays: values[i] goes into the field ids[i].
        String[] values = {from, to, sale};
        int[] ids = {R.id.dialog_from_value, R.id.dialog_from_tovalue, R.id.dialog_discount_value};
        for (int i = 0; i < 3; i++) {
            if (values[i] != null) {
                ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
            }
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK closes the dialog whether or not the range was stored.
        assertFalse(dialog.isShowing());
    }

    private static void addPhone(Activity screen, String number) {
        tap(screen, R.id.customer_add_phone);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_telefon)).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.customers_listview);
    }

    private static void open(Activity screen, int row) {
        // The id passed is 0. Only the row position selects the customer that opens.
        list(screen).performItemClick(null, row, 0);
        idle();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as clicks, dialog changes and list
        // refreshes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle();
    }
}
