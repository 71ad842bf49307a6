/*
 * Drives the cash register through Robolectric as a cashier would: it logs in, taps keypad,
 * price-list and dialog views, and opens PayActivity. Each test then checks the stored bills and
 * items, the texts on screen, the printed output or the mail files. setUp clears the application,
 * the register's static fields and the printer log before each test, and seeds the VAT rates and
 * the Czech main currency. The helper pay() starts PayActivity from the open bill and hands its
 * result back by hand. It then waits until one more bill exists, so assertions after it see the
 * paid bill. Amounts are compared with compareTo, so the scale of the stored BigDecimal does not
 * matter.
 */
package cz.galvazo.fireposlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sunmi.impl.V1Printer;

import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.print.PrinterType;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.LoginActivity;
import cz.galvazo.fireposlite.ui.activity.PayActivity;
import cz.galvazo.fireposlite.ui.fragment.screen.CalculatorFragment;
import cz.galvazo.fireposlite.ui.fragment.screen.CalculatorMacroFragment;
import cz.galvazo.materialdialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The register: keypad and price-list entry, currencies, the open bill's history
 * and discounts, payment in PayActivity and the bill sent by e-mail, each from a logged-in user on
 * CalculatorActivity; then the keypad's expressions, the discount bounds and the rounding per
 * currency.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /**
     * Formats expected crown amounts so they match what the register renders for the main currency
     * set in setUp.
     */
    private static final Locale CZ = new Locale("cs", "CZ");
    /**
     * The three ways to pay pass null as the clicked View, because the pay handlers here are
     * called directly rather than through a click.
     */
    private static final Consumer<PayActivity> CASH = pay -> pay.payButton(null);
    private static final Consumer<PayActivity> CARD = pay -> pay.payButtonCard(null);
    private static final Consumer<PayActivity> TICKET = pay -> pay.payButtonTicket(null);

    /**
     * Filled in setUp in the order getAll returns them; the tests use index 0 for the 21 % key and
     * index 2 for the 10 % key.
     */
    private List<VAT> vats;

    @Before
    public void setUp() throws Exception {
        // The order matters: the application is reset first, then the static register state is
        // emptied, so no open bill or printed line from a previous test leaks in.
        TestSupport.resetApp();
        resetRegister();
        V1Printer.PRINTED.clear();
        // The four rates registration stores; a shop in Czechia.
        AppStorage.VATHandler.init();
        // Read after init so that every test refers to the same stored rate objects and their ids.
        vats = AppStorage.VATHandler.getAll();
        // Language cs with country CZ makes the main currency render as the kc() strings expect.
        PrefUtils.setMainCurrencyLanguage("cs");
        PrefUtils.setCountry("CZ");
    }

    /** 12 x 3 on the 21 % key, 15 on the 10 % key held for a note. */
    @Test
    public void keypadEntryWithVatKeys() {
        CalculatorActivity calc = login();
        // Keys 12, x, 3 then the 21 % key store one item of 12 x 3 = 36; the next entry 15 is the
        // second item.
        keys(calc, "12x3");
        calc.findViewById(R.id.vat_21).performClick();
        keys(calc, "15");
        // A long press on a VAT key asks for a note before the item is stored, unlike the plain
        // click above.
        calc.findViewById(R.id.vat_10).performLongClick();
        assertEquals(App.getStr(R.string.note), dialog().getTitleView().getText().toString());
        type("bez cibule");
        press(DialogInterface.BUTTON_POSITIVE);

        List<CalculatorBillItems> items = openItems();
        assertEquals(2, items.size());
        // The first item has an empty note because it came from a plain click; 36 + 15 = 51 is the
        // total checked below.
        assertItem(items.get(0), "12x3", "36", vats.get(0), "");
        assertItem(items.get(1), "15", "15", vats.get(2), "bez cibule");
        assertEquals(kc("51"), text(calc, R.id.total_sum));
        // Confirming an item clears the keypad display.
        assertEquals("", text(calc, R.id.calculator));
    }

    /** A product, a group switch, an amount-dependent product asking for the quantity. */
    @Test
    public void priceListProductsByGroup() {
        // Only the first group's products are listed at first, which is why only Káva shows before
        // the group switch.
        CalcutalorGroup drinks = group("Nápoje");
        CalcutalorGroup food = group("Jídlo");
        product("Káva", "50", drinks, false);
        // Sýr is amount-dependent, so tapping it opens the quantity dialog instead of adding it at
        // once.
        product("Sýr", "200", food, true);
        product("Chléb", "30", food, false);
        CalculatorActivity calc = login();
        RecyclerView products = calc.findViewById(R.id.macros);
        assertEquals(listOf("Káva", kc("50")), TestSupport.texts(products));

        tapRow(products, "Káva");
        tapRow(calc.findViewById(R.id.groups), "Jídlo");
        assertEquals(listOf("Sýr", kc("200"), "Chléb", kc("30")), TestSupport.texts(products));
        tapRow(products, "Sýr");
        assertEquals(App.getStr(R.string.amount2), dialog().getTitleView().getText().toString());
        type("1.5");
        press(DialogInterface.BUTTON_POSITIVE);

        List<CalculatorBillItems> items = openItems();
        assertEquals(2, items.size());
        assertItem(items.get(0), "50", "50", vats.get(0), "Káva");
        // The quantity 1.5 times the price 200 gives 300, and the item text keeps both factors.
        assertItem(items.get(1), "1.5 x 200", "300", vats.get(0), "Sýr");
        assertEquals(kc("350"), text(calc, R.id.total_sum));
    }

    /** On an empty bill the pay button shows once an amount-dependent product's quantity is in. */
    @Test
    public void payButtonAfterTheFirstQuantity() {
        product("Sýr", "200", group("Jídlo"), true);
        CalculatorActivity calc = login();
        View pay = calc.findViewById(R.id.pay_button);
        // With nothing on the bill the pay button is hidden; only the quantity dialog's
        // confirmation adds the first item.
        assertEquals(View.INVISIBLE, pay.getVisibility());
        tapRow(calc.findViewById(R.id.macros), "Sýr");
        type("1.5");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, pay.getVisibility());
    }

    /**
     * The three currencies of the settings; in euros a product priced in crowns is converted
     * at the rate (crowns per euro) and the bill is paid and stored as a euro bill.
     */
    @Test
    public void displayCurrencySwitch() {
        // 25 crowns per euro; the third currency takes English and GB, which makes its symbol the
        // pound.
        PrefUtils.setOtherCurrencyRate(new BigDecimal("25"));
        PrefUtils.setOtherCurrencyLanguageThird("en");
        PrefUtils.setOtherCountryThird("GB");
        // Two decimal places for the second currency, which yields the 1.20 below.
        PrefUtils.setBRoundingDigitsSec(2);
        product("Chléb", "30", group("Pečivo"), false);
        CalculatorActivity calc = login();

        calc.findViewById(R.id.currency_shower).performClick();
        idle();
        assertEquals(listOf(App.getStr(R.string.change_currency), "CZK", "€", "£"), dialogTexts());
        // Row 1 of the list is the euro, because the title is not a list row: CZK is 0, € is 1 and
        // £ is 2.
        chooseListItem(1);
        assertEquals("€", text(calc, R.id.currency));

        tapRow(calc.findViewById(R.id.macros), "Chléb");
        // The product's 30 crowns divided by the rate 25 gives 1.20 euros, and this is stored as
        // the item's text and total.
        assertItem(openItems().get(0), "1.20", "1.20", vats.get(0), "Chléb");
        // Euro amounts are expected in the German locale's currency format.
        assertEquals(money(Locale.GERMANY, "1.20"), text(calc, R.id.total_sum));

        PayActivity pay = pay(calc, CARD);
        assertTrue(TestSupport.texts(pay.getWindow().getDecorView()).contains(money(Locale.GERMANY, "1.20")));
        CalculatorBill paid = bill(1);
        assertTrue(paid.isOtherCurrency());
        // Currency type 1 matches the list row chosen above.
        assertEquals(1, paid.getOtherCurrencyType());
        assertAmount("1.20", paid.getTotalSum());
        // After the payment the display returns to the main currency.
        assertEquals("CZK", text(calc, R.id.currency));
    }

    /** The history cancels a chosen line; its neutral button reprints the last bill. */
    @Test
    public void historyCancelsLinesAndReprintsLastBill() {
        PrefUtils.setPrinterTypeBills(PrinterType.CITAQV1);
        CalculatorActivity calc = login();
        keys(calc, "100");
        calc.findViewById(R.id.vat_21).performClick();
        pay(calc, CARD);
        // Waits for the first bill to be printed, then clears the log so that the later check sees
        // only the reprint.
        TestSupport.waitFor(() -> joined(V1Printer.PRINTED).contains("CELKEM"));
        V1Printer.PRINTED.clear();

        keys(calc, "40");
        calc.findViewById(R.id.vat_21).performClick();
        keys(calc, "60");
        calc.findViewById(R.id.vat_15).performClick();
        shadowOf(calc).clickMenuItem(R.id.pay);
        idle();
        // The history dialog lists one row per open item, then the print-last-bill and cancel
        // entries.
        assertEquals(listOf(App.getStr(R.string.history), "40 = " + kc("40"), "60 = " + kc("60"),
                App.getStr(R.string.print_last_bill_cal), App.getStr(R.string.storno)), dialogTexts());
        // Checking row 0 marks the 40 line, and the positive button cancels it, leaving 60 on the
        // bill.
        check(0);
        press(DialogInterface.BUTTON_POSITIVE);
        List<CalculatorBillItems> left = openItems();
        assertEquals(1, left.size());
        assertAmount("60", left.get(0).getTotal());
        // The cancelled line stays stored as a storno item and is not deleted.
        assertEquals(1, AppStorage.CalculatorHandler.getAllBillItemsByBillStorno(CalculatorFragment.getBill()).size());
        assertEquals(kc("60"), text(calc, R.id.total_sum));

        shadowOf(calc).clickMenuItem(R.id.pay);
        press(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button reprints the previous, already paid bill of 100, not the open one.
        TestSupport.waitFor(() -> joined(V1Printer.PRINTED).contains("KOPIE UCTENKY"));
        assertTrue(joined(V1Printer.PRINTED).contains("100,00"));
    }

    /**
     * 10 % on a chosen item (menu sale), then 50 % on the whole bill in PayActivity; the paid
     * bill keeps both.
     */
    @Test
    public void discountOnChosenItemsAndWholeBill() {
        CalculatorActivity calc = login();
        keys(calc, "100");
        calc.findViewById(R.id.vat_21).performClick();
        keys(calc, "50");
        calc.findViewById(R.id.vat_21).performClick();
        shadowOf(calc).clickMenuItem(R.id.sale);
        type("10");
        press(DialogInterface.BUTTON_POSITIVE);
        // The discount dialog's title echoes the percentage entered, then asks which items it
        // applies to.
        assertEquals(App.getStr(R.string.sale) + " (10 %)", dialog().getTitleView().getText().toString());
        // Only the first item (100) is discounted: 90 + 50 = 140.
        check(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(kc("140"), text(calc, R.id.total_sum));

        pay(calc, pay -> {
            shadowOf(pay).clickMenuItem(R.id.sale);
            // Half of 140 gives 70, which the pay screen must show before paying.
            type("50");
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(TestSupport.texts(pay.getWindow().getDecorView()).contains(kc("70")));
            pay.payButton(null);
        });
        CalculatorBill paid = bill(1);
        assertAmount("70", paid.getTotalSum());
        List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(paid);
        // Both discounts fall on the first item (100 to 90 to 45), while the second gets only the
        // bill discount (50 to 25).
        assertAmount("45", items.get(0).getTotal());
        assertAmount("25", items.get(1).getTotal());
        // Each discount appends its own note to the item, in the order it was applied.
        assertEquals(" (Sleva 10 %) (Sleva 50 %)", items.get(0).getNote());
    }

    /**
     * A proforma saves nothing; cash, card and meal ticket each store the bill in the open
     * shift with its method, cash and ticket rounded to the main currency's whole crowns.
     */
    @Test
    public void payByCashCardTicketAndProforma() {
        PrefUtils.setPrinterTypeBills(PrinterType.CITAQV1);
        CalculatorActivity calc = login();
        // The bill number counter is read before any payment, so that the proforma can be shown
        // not to advance it.
        int number = PrefUtils.getNumberLine();
        keys(calc, "99.5");
        calc.findViewById(R.id.vat_21).performClick();
        PayActivity pay = pay(calc, p -> {
            // The pay screen shows the exact 99.50 and the cash amount rounded to 100.
            assertEquals(listOf(App.getStr(R.string.item), kc("99.50"), kc("100")),
                    TestSupport.texts(p.findViewById(R.id.pay_fragment)));
            shadowOf(p).clickMenuItem(R.id.preprint);
            TestSupport.waitFor(() -> joined(V1Printer.PRINTED).contains("PREDUCET"));
            // After the proforma the open bill still has no payment method, and no printed-bill
            // record exists.
            assertNull(AppStorage.CalculatorHandler.getALLBill().get(0).getPaymentMethod());
            assertEquals(number, PrefUtils.getNumberLine());
            assertTrue(AppStorage.BillPrintedHandler.getAllPrinters().isEmpty());
            p.payButton(null);
        });
        // A successful payment finishes PayActivity.
        assertTrue(pay.isFinishing());
        assertPaid(bill(1), PaymentMethod.CASH, "100");
        assertEquals(kc("0"), text(calc, R.id.total_sum));
        // Only a real payment advances the bill number, by one.
        assertEquals(number + 1, PrefUtils.getNumberLine());

        keys(calc, "99.5");
        calc.findViewById(R.id.vat_21).performClick();
        pay(calc, CARD);
        // Card is stored exact, while cash and ticket are both rounded to whole crowns (99.5 to
        // 100).
        assertPaid(bill(2), PaymentMethod.CARD, "99.5");

        keys(calc, "99.5");
        calc.findViewById(R.id.vat_21).performClick();
        pay(calc, TICKET);
        assertPaid(bill(3), PaymentMethod.TICKET, "100");
        int shift = AppStorage.WorkShiftHandler.getLast().getId();
        // All three paid bills belong to the last shift.
        assertEquals(3, AppStorage.CalculatorHandler.getAllBillByShiftId(shift).size());
    }

    /** Paid in cash by e-mail: the mail relay delivers the bill, the user sees the answer. */
    @Test
    public void emailBill() throws Exception {
        // Mails are counted before and after, so older files from the same directory don't affect
        // the check.
        TestSupport.startStandIn();
        int before = TestSupport.mails().length;
        CalculatorActivity calc = login();
        keys(calc, "250");
        calc.findViewById(R.id.vat_21).performClick();
        // PayActivity is built by hand here because, after the result, the register asks for an
        // address before anything is stored or sent.
        Intent payIntent = startPay(calc);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        ((RadioButton) pay.findViewById(R.id.radio_email)).setChecked(true);
        pay.payButton(null);
        shadowOf(calc).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        idle();
        assertEquals(App.getStr(R.string.email), dialog().getTitleView().getText().toString());
        type("jana@example.org");
        press(DialogInterface.BUTTON_POSITIVE);

        // The toast confirms the sending; only after it is the new mail file expected.
        TestSupport.waitFor(() -> App.getStr(R.string.shift_stat_mail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, TestSupport.mails().length);
        String mail = newest(TestSupport.mails());
        assertTrue(mail.contains("To: jana@example.org"));
        // Soft line breaks of the quoted-printable body are removed first, so that the encoded
        // amount is not split across lines.
        assertTrue(mail.replaceAll("=\r?\n", "").contains("250,00=C2=A0K=C4=8D"));
        assertPaid(bill(1), PaymentMethod.CASH, "250");
    }

    /** The keypad's expressions: one operator kind, a leading minus negates the whole entry. */
    @Test
    public void keypadExpressions() {
        CalculatorActivity calc = login();
        String[][] cases = {
                {"12x3", "36"}, {"1.5x2", "3.0"}, {"5+5-2", "8"}, {"10-3-2", "5"}, {"7x", "7"}};
        for (String[] c : cases) {
            keys(calc, c[0]);
            calc.findViewById(R.id.vat_21).performClick();
        }
        // A tap on the display toggles the sign: -(10+5).
        keys(calc, "10+5");
        calc.findViewById(R.id.calculator).performClick();
        // The toggle puts the minus in front of the whole entry, so the stored value is -(10 + 5)
        // = -15, not -10 + 5.
        assertEquals("-10+5", text(calc, R.id.calculator));
        calc.findViewById(R.id.vat_21).performClick();
        // A second operator of another kind is refused; a bare 0 makes no item.
        keys(calc, "5+x0");
        // The x after + is refused, so the display keeps 5+0.
        assertEquals("5+0", text(calc, R.id.calculator));
        // The long press on delete empties the display, so the next entry is a lone 0, which must
        // add no item.
        calc.findViewById(R.id.cal_del).performLongClick();
        keys(calc, "0");
        calc.findViewById(R.id.vat_21).performClick();

        List<CalculatorBillItems> items = openItems();
        // The count is one item per case plus the negated entry; the lone 0 added none.
        assertEquals(cases.length + 1, items.size());
        for (int i = 0; i < cases.length; i++) {
            assertAmount(cases[i][1], items.get(i).getTotal());
        }
        assertAmount("-15", items.get(cases.length).getTotal());
        assertEquals("-10+5", items.get(cases.length).getItem());
    }

    /** Discounts are held to 0-100 %, in the calculator's sale menu and in PayActivity's. */
    @Test
    public void discountBounds() {
        CalculatorActivity calc = login();
        keys(calc, "80");
        calc.findViewById(R.id.vat_21).performClick();
        shadowOf(calc).clickMenuItem(R.id.sale);
        type("-20");
        press(DialogInterface.BUTTON_POSITIVE);
        // The entered -20 is held at 0, as the title shows.
        assertEquals(App.getStr(R.string.sale) + " (0 %)", dialog().getTitleView().getText().toString());
        // The neutral button closes the dialog without applying anything, so the item stays at 80.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertAmount("80", openItems().get(0).getTotal());

        pay(calc, pay -> {
            shadowOf(pay).clickMenuItem(R.id.sale);
            // 150 is held at 100, which brings both the item and the bill to 0.
            type("150");
            press(DialogInterface.BUTTON_POSITIVE);
            pay.payButtonCard(null);
        });
        assertAmount("0", AppStorage.CalculatorHandler.getAllBillItemsByBill(bill(1)).get(0).getTotal());
        assertAmount("0", bill(1).getTotalSum());
    }

    /** Cash is rounded with the settings of the bill's currency; card stays exact. */
    @Test
    public void roundingPerCurrency() {
        // Main currency: 0 digits, rounding down. Second: 1 digit, rounding up. Third: 2 digits,
        // rounding half up.
        PrefUtils.setBRoundingDigits(0);
        PrefUtils.setRoundingMode("ROUND_DOWN");
        PrefUtils.setBRoundingDigitsSec(1);
        PrefUtils.setRoundingModeSec("ROUND_UP");
        PrefUtils.setBRoundingDigitsSecThird(2);
        PrefUtils.setRoundingModeThird("ROUND_HALF_UP");
        CalculatorActivity calc = login();
        String[] entered = {"19.99", "1.21", "3.125", "19.99"};
        // The currency list position for each payment; 0 keeps the main currency, and the register
        // goes back to it after each payment.
        int[] currency = {0, 1, 2, 0};
        for (int i = 0; i < entered.length; i++) {
            if (currency[i] != 0) {
                calc.findViewById(R.id.currency_shower).performClick();
                idle();
                chooseListItem(currency[i]);
            }
            keys(calc, entered[i]);
            calc.findViewById(R.id.vat_21).performClick();
            // The first three payments are cash, so they are rounded; the last is by card, so it
            // is not.
            pay(calc, i < 3 ? CASH : CARD);
        }
        // 19.99 down to 0 digits gives 19; 1.21 up to 1 digit gives 1.3; 3.125 half up to 2 digits
        // gives 3.13; the card payment stays 19.99.
        assertAmount("19", bill(1).getTotalSum());
        assertAmount("1.3", bill(2).getTotalSum());
        assertAmount("3.13", bill(3).getTotalSum());
        assertAmount("19.99", bill(4).getTotalSum());
        assertEquals(2, bill(3).getOtherCurrencyType());
    }

    /**
     * The register keeps the open bill's items, its total and the chosen group in static fields,
     * which outlive an earlier test's application; a new process starts with them empty.
     */
    private static void resetRegister() throws Exception {
        // Each row holds the declaring class, the field name and the value it is set to.
        Object[][] fields = {
                {CalculatorFragment.class, "listBillItems", new ArrayList<CalculatorBillItems>()},
                {CalculatorFragment.class, "sSum", BigDecimal.ZERO},
                {CalculatorFragment.class, "billItemsNote", null},
                {CalculatorFragment.class, "sSaveSum", null},
                {CalculatorMacroFragment.class, "pos", 0}};
        for (Object[] f : fields) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            // The fields are not public, so access must be opened before the static set with a
            // null target.
            field.setAccessible(true);
            field.set(null, f[2]);
        }
    }

    // ---- the cashier's hands

    private CalculatorActivity login() {
        // Idles after login so that the register's views are laid out before the first tap.
        CalculatorActivity calc = TestSupport.login("123");
        idle();
        return calc;
    }

    /** Types on the keypad: digits, '.', '+', '-' and 'x'. */
    private static void keys(CalculatorActivity calc, String keys) {
        // Keys other than the four symbols are found by the resource name cal_ plus the character,
        // so only digits have matching views.
        for (char k : keys.toCharArray()) {
            int id;
            switch (k) {
                case '+':
                    id = R.id.cal_plus;
                    break;
                case '-':
                    // The minus key is the view with this id.
                    id = R.id.cal_procento;
                    break;
                case 'x':
                    id = R.id.cal_krat;
                    break;
                case '.':
                    id = R.id.cal_tecka;
                    break;
                default:
                    id = calc.getResources().getIdentifier("cal_" + k, "id", calc.getPackageName());
            }
            calc.findViewById(id).performClick();
        }
        // One idle after the whole sequence lets the display and the item list update before the
        // caller reads them.
        idle();
    }

    private static Intent startPay(CalculatorActivity calc) {
        // The print key opens PayActivity for a result, and the started intent is then taken from
        // the shadow rather than launched.
        calc.findViewById(R.id.cal_print).performClick();
        idle();
        return shadowOf(calc).getNextStartedActivityForResult().intent;
    }

    /** Opens PayActivity on the open bill, lets it be used, hands its result back, waits for the next bill. */
    private static PayActivity pay(CalculatorActivity calc, Consumer<PayActivity> use) {
        // The bill count before paying lets the wait below detect the one new bill.
        int bills = AppStorage.CalculatorHandler.getALLBill().size();
        Intent payIntent = startPay(calc);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        idle();
        use.accept(pay);
        // Robolectric does not pass the result between separately built activities, so it is
        // handed back here. The register only stores the payment once it gets the result.
        shadowOf(calc).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // Returns only once the stored bill count has grown by one; a flow that stores no bill
        // keeps this waiting.
        TestSupport.waitFor(() -> AppStorage.CalculatorHandler.getALLBill().size() == bills + 1);
        return pay;
    }

    private static void tapRow(RecyclerView list, String name) {
        idle();
        // Only the rows currently laid out as children are searched, so a product scrolled out of
        // view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestSupport.texts(row).contains(name)) {
                // The click goes to the card view inside the row, which carries the tap handler.
                row.findViewById(R.id.cardvieww).performClick();
                idle();
                return;
            }
        }
        // Lists the visible texts so that a failing search shows what the list held.
        throw new AssertionError(name + " not in " + TestSupport.texts(list));
    }

    private static MaterialDialog dialog() {
        // Always the most recently shown dialog, cast to MaterialDialog; it fails if the latest
        // dialog is of another kind.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> dialogTexts() {
        return TestSupport.texts(dialog().getWindow().getDecorView());
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    private static void type(String text) {
        // Sets the text without pressing any button, so the value is read only when press() is
        // called.
        TestSupport.find(dialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    private static void check(int position) {
        // Marks a row without clicking it, so the choice takes effect when the dialog's button is
        // pressed.
        TestSupport.find(dialog().getWindow().getDecorView(), ListView.class).setItemChecked(position, true);
    }

    private static void chooseListItem(int position) {
        ListView list = TestSupport.find(dialog().getWindow().getDecorView(), ListView.class);
        // Unlike check(), this fires the list's click listener, which acts at once; the row must
        // be laid out to be found by position.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** Runs the main looper, with the frames (layout) of the next 100 ms. */
    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task due, including posted
        // layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // ---- what the register holds and shows

    private static CalcutalorGroup group(String name) {
        CalcutalorGroup group = new CalcutalorGroup();
        group.setName(name);
        // Inactive groups would not be offered, so each test group is active.
        group.setActive(true);
        group.setColor(-1294214);
        AppStorage.CalculatorGroupHandler.createOrUpdate(group);
        return group;
    }

    /** A product as the price-list screen stores it, on the first (21 %) rate. */
    private void product(String name, String price, CalcutalorGroup group, boolean amountDependent) {
        CalculatorMacro product = new CalculatorMacro();
        // The name goes into the note and the price text into the item, which is where the bill's
        // item note and text come from.
        product.setNote(name);
        product.setItem(price);
        product.setTotal(new BigDecimal(price));
        product.setActive(true);
        product.setDependAmount(amountDependent);
        product.setDescription("");
        product.setEan("");
        // Every product gets the first stored rate, the 21 % one.
        product.setIdVat(vats.get(0).getId());
        product.setIdGroup(group.getId());
        AppStorage.CalculatorMacroHandler.createOrUpdate(product);
    }

    private static List<CalculatorBillItems> openItems() {
        // Reads the open bill's items back from storage, so the checks cover what was saved, not
        // only what is shown.
        return AppStorage.CalculatorHandler.getAllBillItemsByBill(CalculatorFragment.getBill());
    }

    /** The n-th bill stored (1 = the first). */
    private static CalculatorBill bill(int n) {
        // Counts from 1 in the order getALLBill returns; asking past the last bill throws.
        return AppStorage.CalculatorHandler.getALLBill().get(n - 1);
    }

    private static void assertItem(CalculatorBillItems item, String text, String total, VAT vat, String note) {
        assertEquals(text, item.getItem());
        assertAmount(total, item.getTotal());
        assertEquals(vat.getId(), item.getIdVat());
        assertEquals(note, item.getNote());
        // Each item checked this way must not be cancelled.
        assertFalse(item.isStorno());
    }

    private static void assertPaid(CalculatorBill bill, PaymentMethod method, String total) {
        assertEquals(method, bill.getPaymentMethod());
        assertAmount(total, bill.getTotalSum());
        // These bills are all in the main currency.
        assertFalse(bill.isOtherCurrency());
    }

    private static void assertAmount(String expected, BigDecimal actual) {
        // compareTo ignores the scale, so "3.0" matches 3 or 3.00; the message shows both values
        // when they differ.
        assertEquals(expected + " != " + actual, 0, new BigDecimal(expected).compareTo(actual));
    }

    private static String kc(String amount) {
        return money(CZ, amount);
    }

    private static String money(Locale locale, String amount) {
        // Uses the JVM's locale data for the symbol, separators and spacing, as the register's own
        // formatting is expected to.
        return NumberFormat.getCurrencyInstance(locale).format(new BigDecimal(amount));
    }

    private static String text(CalculatorActivity calc, int id) {
        return ((TextView) calc.findViewById(id)).getText().toString();
    }

    private static List<String> listOf(String... texts) {
        List<String> list = new ArrayList<>();
        for (String t : texts) {
            list.add(t);
        }
        return list;
    }

    private static String joined(List<Object> printed) {
        // Locks the printer log while turning it to text; the printed lines are waited for while
        // printing may still be under way.
        synchronized (printed) {
            return printed.toString();
        }
    }

    private static String newest(File[] files) throws Exception {
        // An empty array makes this throw.
        File newest = files[0];
        for (File f : files) {
            // Uses >= so that, on equal times, the later file in the array wins.
            if (f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        return new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8);
    }

}
