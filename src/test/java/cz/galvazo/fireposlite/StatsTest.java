/*
 * Runs the statistics, shift and storno features of a logged-in CalculatorActivity end to end
 * under Robolectric. Each test first sells bills by clicking keypad digits and a VAT key, then
 * calling one of PayActivity's pay methods. It then opens a statistics screen through the drawer
 * and a StatsActivity preference, and checks what is shown, what lands in V1Printer.PRINTED and
 * what is mailed to the files TestSupport.mails() lists. setUp seeds the state before login, so
 * every test starts with calc on the sales screen and an empty PRINTED. The helpers at the end
 * find views in dialogs by type and reduce printed or mailed output to strings that compare
 * directly. Expected amounts go through BillingUtils, so they match the app's own formatting.
 */
package cz.galvazo.fireposlite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sunmi.impl.V1Printer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.galvazo.fireposlite.core.Entity.CalStatsEntity;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.print.PrinterType;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.LoginActivity;
import cz.galvazo.fireposlite.ui.activity.PayActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.CalculatorItemsStatsActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.CalculatorStatsActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.StatsActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.StatsDepositeCalActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.TurnoverGroupsActivity;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.fragment.screen.CalculatorFragment;
import cz.galvazo.fireposlite.ui.fragment.screen.CalculatorMacroFragment;
import cz.galvazo.materialdialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statistics and shifts, from the drawer of a logged-in calculator, on bills sold
 * through the keypad and paid through PayActivity; printed on the built-in printer (stand-in
 * V1Printer), e-mailed through the mail stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * Indexed by digit value: sell turns each character c into DIGITS[c - '0'], so '7' clicks
     * R.id.cal_7. A character that is not a digit would fall outside the array.
     */
    private static final int[] DIGITS = {R.id.cal_0, R.id.cal_1, R.id.cal_2, R.id.cal_3, R.id.cal_4,
            R.id.cal_5, R.id.cal_6, R.id.cal_7, R.id.cal_8, R.id.cal_9};

    /**
     * The sales screen that TestSupport.login returns in setUp. sell, pay and drawer all act on
     * it, and the shift-end test waits for it to finish.
     */
    private CalculatorActivity calc;

    /**
     * Order matters here: the app is reset before anything is seeded, and the VAT rates and
     * printer type are stored before login, so the sales screen opens with them in place.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.startStandIn();
        // The rates a registration seeds: 21, 15, 10 and the keypad's fourth, 0.
        AppStorage.VATHandler.init();
        // printedLines and pay both wait for V1Printer.PRINTED to fill, so the bills printer type
        // is set before any sale.
        PrefUtils.setPrinterTypeBills(PrinterType.CITAQV1);
        // PRINTED is static and outlives a test, so clearing it keeps lines printed by an earlier
        // test out of this one.
        V1Printer.PRINTED.clear();
        calc = TestSupport.login("123");
    }

    /**
     * Three bills of 121, 115 and 50, under the 21 %, 15 % and fourth keys and paid by cash, card
     * and ticket, add up to 286. The same total is expected whether the range is chosen by date,
     * by shift or by user.
     */
    @Test
    public void salesStatisticsByDateShiftAndUserArePrintedAndMailed() throws Exception {
        // The keypad's fourth rate at 10 %: its VAT counts in the VAT-less total.
        fourthRate("10");
        sell("121", R.id.vat_21, "payButton");
        sell("115", R.id.vat_15, "payButtonCard");
        sell("50", R.id.vat_0, "payButtonTicket");
        CalculatorStatsActivity stats = openStatistics("pref_statistics_old", CalculatorStatsActivity.class);
        TextView total = stats.findViewById(R.id.total_price);

        // Both ends of the range are set to today, so the range covers the bills just sold.
        Calendar today = Calendar.getInstance();
        pickDate(stats, R.id.stat_item_from, today);
        pickDate(stats, R.id.stat_item_to, today);
        // The total text starts with the amount followed by " a "; what follows that is not
        // checked here.
        assertTrue(total.getText().toString(), total.getText().toString().startsWith(money("286") + " a "));
        total.performClick();
        String breakdown = texts(dialog()).toString();
        assertTrue(breakdown, breakdown.contains("Platba hotově: " + money("121"))
                && breakdown.contains("Platba kartou: " + money("115")) && breakdown.contains("Stravenky: " + money("50")));
        // The neutral button switches the dialog to totals per VAT key. The lines are sorted
        // because their order is not asserted. Keys 1, 2 and 4 appear, matching the keys used, and
        // the unused third key does not.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(Arrays.asList("1: " + money("121"), "2: " + money("115"), "4: " + money("50")),
                sorted(texts(dialog()).get(1).trim().split("\n")));

        stats.onOptionsItemSelected(menuItem(R.id.print));
        List<String> printed = printedLines();
        assertEquals(money("286"), valueOf(printed, "Trzba celkem:"));
        // With the fourth rate at 10 %, the VAT-less total is 121 / 1.21 = 100, plus 115 / 1.15 =
        // 100, plus 50 / 1.10 = 45.45, which gives 245.45.
        assertEquals(money("245.45"), valueOf(printed, "Bez DPH"));
        // The three lines after the rate heading are compared with spaces squeezed. VAT 21.01 and
        // base 99.99 add up to 121, although 121 / 1.21 is 100; the split is checked as the app
        // prints it, not recomputed.
        int rate = printed.indexOf("1 (21.00%)");
        assertEquals(Arrays.asList(money("121"), "DPH " + money("21.01"), "Zaklad " + money("99.99")),
                squeezed(printed.subList(rate + 1, rate + 4)));

        // The email item asks for an address in a dialog; mailTo then waits until a mail to that
        // address appears.
        stats.onOptionsItemSelected(menuItem(R.id.email));
        input(dialog(), "majitel@example.org");
        assertTrue(mailTo("majitel@example.org").contains(money("286")));

        // In shift mode the stat_item_email view opens the shift list. Row 0 is the shift holding
        // all three bills, so the total stays 286.
        stats.onOptionsItemSelected(menuItem(R.id.shift));
        stats.findViewById(R.id.stat_item_email).performClick();
        choose(dialog(), 0);
        assertTrue(total.getText().toString().startsWith(money("286") + " a "));

        // In user mode the same view pattern picks a user; choosing row 0 puts its name on the
        // button and keeps the total.
        stats.onOptionsItemSelected(menuItem(R.id.user));
        stats.findViewById(R.id.stat_item_user).performClick();
        choose(dialog(), 0);
        assertEquals("Administrator", ((TextView) stats.findViewById(R.id.stat_item_user)).getText().toString());
        assertTrue(total.getText().toString().startsWith(money("286") + " a "));
    }

    /**
     * Per-amount products, here cheese and oil, ask for a quantity when added, while coffee does
     * not. The expected total 283 is 120 + 150 + 10 + 3.
     */
    @Test
    public void itemStatisticsCountAndRevenuePerProduct() throws Exception {
        CalcutalorGroup group = new CalcutalorGroup();
        group.setName("Bar");
        AppStorage.CalculatorGroupHandler.createOrUpdate(group);
        CalculatorMacro coffee = product(group, "Káva", "40", false);
        CalculatorMacro cheese = product(group, "Sýr", "100", true);
        CalculatorMacro oil = product(group, "Olej", "3", true);
        CalculatorMacroFragment.addItem(coffee);
        CalculatorMacroFragment.addItem(coffee);
        CalculatorMacroFragment.addItem(cheese);
        // Cheese at 100 a unit with quantity 1.5 gives the row "Sýr 1.5" with 150.
        input(dialog(), "1.5");
        CalculatorMacroFragment.addItem(oil);
        input(dialog(), "1");
        pay("payButton");
        // The oil's price changes after the sale: 3 sold, at 7 a unit, is 3/7 of a unit.
        oil.setTotal(new BigDecimal("7"));
        AppStorage.CalculatorMacroHandler.createOrUpdate(oil);
        // This coffee joins the next sell on one bill, so coffee counts 3 in all (120). The typed
        // 10 under the 21 % key becomes the row "Bez názvu" with count 1.
        CalculatorMacroFragment.addItem(coffee);
        sell("10", R.id.vat_21, "payButton");

        // stat_item_email mails to this stored address without asking, unlike the email item in
        // the statistics menu.
        PrefUtils.setSendEmailStatEmail("ucetni@example.org");
        CalculatorItemsStatsActivity items = openStatistics("pref_statistics_items", CalculatorItemsStatsActivity.class);
        Calendar today = Calendar.getInstance();
        pickDate(items, R.id.stat_item_from, today);
        pickDate(items, R.id.stat_item_to, today);
        ListView list = items.findViewById(R.id.stats_item_scrollview);
        List<String> rows = new ArrayList<>();
        // Rows start after the list's header views, so a header is never read as a product. Each
        // row's texts are joined with spaces into name, count and revenue.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(String.join(" ", TestSupport.texts(list.getAdapter().getView(i, null, list))));
        }
        // The order is asserted exactly as the adapter lists it, not sorted.
        assertEquals(Arrays.asList("Káva 3 " + money("120"), "Sýr 1.5 " + money("150"), "Bez názvu 1 " + money("10"),
                "Olej 0.4285714285714286 " + money("3")), rows);
        assertEquals(money("283"), ((TextView) items.findViewById(R.id.total_price)).getText().toString());

        items.findViewById(R.id.stat_item_email).performClick();
        String mail = mailTo("ucetni@example.org");
        // The mailed report is an HTML table: one row per product with cells for name, count and
        // formatted revenue.
        assertTrue(mail, mail.contains("<td>Káva</td><td>3</td><td>" + money("120") + "</td>"));
    }

    /**
     * Deposits and withdrawals are stored as bills of the open shift and move the shown cash: 200
     * sold + 500 in − 150 out = 550.
     */
    @Test
    public void depositAndWithdrawalAreBillsOfTheOpenShift() throws Exception {
        sell("200", R.id.vat_21, "payButton");
        StatsDepositeCalActivity drawer = openStatistics("pref_statistics_transactions", StatsDepositeCalActivity.class);
        TextView cash = drawer.findViewById(R.id.statistics_workshift_cash_value);
        // The cash value fills in asynchronously, so the test waits for it. The expected text uses
        // convert3 with false, the format this view is compared against.
        TestSupport.waitFor(() -> cash.getText().toString().equals(BillingUtils.convert3(new BigDecimal("200"), false)));

        // Here print_stats_z opens the deposit dialog and print_stats_x the withdrawal dialog.
        // Both take the amount and a note.
        drawer.findViewById(R.id.print_stats_z).performClick();
        money(dialog(), "500", "Ranní vklad");
        drawer.findViewById(R.id.print_stats_x).performClick();
        money(dialog(), "150", "Odvod");
        TestSupport.waitFor(() -> cash.getText().toString().equals(BillingUtils.convert3(new BigDecimal("550"), false)));

        List<String> moves = new ArrayList<>();
        // Both moves carry PaymentMethod.WITHDRAW, the deposit included; the cash sale of 200 is
        // left out by the filter.
        for (CalculatorBill bill : AppStorage.CalculatorHandler.getAllBillByShiftId(AppStorage.WorkShiftHandler.getLast().getId())) {
            if (bill.getPaymentMethod() == PaymentMethod.WITHDRAW) {
                moves.add(bill.getTotalSum().toPlainString() + " " + AppStorage.CalculatorHandler.getAllBillItemsByBill(bill).get(0).getItem());
            }
        }
        // The withdrawal typed as 150 is stored as −150. Each item name is the note followed by
        // the formatted amount in parentheses.
        assertEquals(Arrays.asList("500 Ranní vklad (" + money("500") + ")", "-150 Odvod (" + money("-150") + ")"), moves);
    }

    @Test
    public void turnoverGroupsAddRenameAndDeleteOnlyWhenUnused() throws Exception {
        // Each row click opens an edit dialog for that group. Its positive button saves the typed
        // name, and its negative button tries to delete the group.
        TurnoverGroupsActivity groups = openStatistics("pref_statistics_turnover_groups", TurnoverGroupsActivity.class);
        ListView list = groups.findViewById(R.id.waiter_speed_listview);
        groups.findViewById(R.id.button_name).performClick();
        input(dialog(), " Nápoje ");
        list.performItemClick(null, 0, 0);
        input(dialog(), "Teplé nápoje");
        GroupTurnover group = AppStorage.GroupTurnoverHandler.getAll().get(0);
        assertEquals("Teplé nápoje", group.getName());
        assertEquals("Teplé nápoje", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.table)).getText().toString());

        CalcutalorGroup menu = new CalcutalorGroup();
        menu.setName("Bar");
        AppStorage.CalculatorGroupHandler.createOrUpdate(menu);
        // A product that points at the group keeps the group from being deleted: the delete
        // attempt only shows a toast and leaves one group.
        CalculatorMacro tea = product(menu, "Čaj", "30", false);
        tea.setTurnOverGroupId(group.getId());
        AppStorage.CalculatorMacroHandler.createOrUpdate(tea);
        list.performItemClick(null, 0, 0);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Skupina se používá, nelze ji smazat", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppStorage.GroupTurnoverHandler.getAll().size());

        // −1 is the no-group value that product() also sets; once no product points at the group,
        // deletion goes through.
        tea.setTurnOverGroupId(-1);
        AppStorage.CalculatorMacroHandler.createOrUpdate(tea);
        list.performItemClick(null, 0, 0);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppStorage.GroupTurnoverHandler.getAll().isEmpty());
        // The deletion reaches the adapter too, so the list is empty without reopening the screen.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void turnoverDialogChoosesTheReportSections() throws Exception {
        StatsActivity statsScreen = openStatsScreen();
        clickPreference(statsScreen, "pref_statistics_turnover_config");
        TestSupport.waitFor(() -> true);
        MaterialDialog sections = dialog();
        // The list must be laid out first, because the loops below only see rows that exist as
        // children.
        RecyclerView boxes = laidOut(sections);
        // 11 boxes, one per comma-separated flag in the stored config.
        assertEquals(11, boxes.getAdapter().getItemCount());
        // Clicking each named box toggles it. Only positions six and eight end up 0, so those
        // boxes were checked before and map to those places in the string.
        for (String name : new String[]{"Stornováno", "Způsoby platby"}) {
            for (int i = 0; i < boxes.getChildCount(); i++) {
                CheckBox box = (CheckBox) boxes.getChildAt(i);
                if (box.getText().toString().equals(name)) {
                    box.performClick();
                }
            }
        }
        sections.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("1,1,1,1,1,0,1,0,1,1,1", PrefUtils.getTurnoverConfig());

        sell("100", R.id.vat_21, "payButton");
        // startFrom reuses the same StatsActivity, so the report is produced after the config was
        // saved.
        CalculatorStatsActivity stats = startFrom(statsScreen, "pref_statistics_old", CalculatorStatsActivity.class);
        pickDate(stats, R.id.stat_item_from, Calendar.getInstance());
        pickDate(stats, R.id.stat_item_to, Calendar.getInstance());
        stats.onOptionsItemSelected(menuItem(R.id.print));
        List<String> printed = printedLines();
        assertEquals(money("100"), valueOf(printed, "Trzba celkem:"));
        // valueOf returns null when no line starts with the label, which shows the switched-off
        // sections were left out of the print.
        assertNull(valueOf(printed, "Stornovano"));
        assertNull(valueOf(printed, "Zpusob platby"));
    }

    @Test
    public void shiftEndMailsPrintsBacksUpAndTheNextShiftOpens() throws Exception {
        // The backup folder is a fresh temp directory, so the count of firepos_ zip files below
        // starts at zero.
        File backups = Files.createTempDirectory("zalohy").toFile();
        PrefUtils.setExternalStorage(backups.getPath());
        PrefUtils.setBackUpShiftEnd(true);
        PrefUtils.setSendEmailStat(true);
        PrefUtils.setSendEmailStatEmail("majitel@example.org");
        PrefUtils.setPritTurnover(true);
        // The keypad's fourth rate at 10 %: its VAT counts in the VAT-less total.
        fourthRate("10");
        // With the fourth rate at 10 %, the VAT-less total is 121 / 1.21 + 110 / 1.10 = 100 + 100
        // = 200, and the overall total is 231.
        sell("121", R.id.vat_21, "payButton");
        sell("110", R.id.vat_0, "payButtonCard");
        WorkShift shift = AppStorage.WorkShiftHandler.getLast();

        drawer(calc, R.id.shift_end);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ending the shift finishes the sales screen; the waits cover work that completes
        // asynchronously.
        TestSupport.waitFor(() -> calc.isFinishing());
        // The ended shift's end is no longer WorkShift.DEFAULT_END_TIME, and no shift is left open
        // afterwards.
        assertNotEquals(WorkShift.DEFAULT_END_TIME, AppStorage.WorkShiftHandler.getWorkShift(shift.getId()).getEnd());
        assertNull(AppStorage.WorkShiftHandler.getLast());
        // lastStarted drains every started intent and keeps the last one, which must be
        // InstallActivity.
        assertEquals(InstallActivity.class.getName(), lastStarted().getComponent().getClassName());

        List<String> printed = printedLines();
        assertEquals(money("231"), valueOf(printed, "Trzba celkem:"));
        assertEquals(money("200"), valueOf(printed, "Bez DPH"));
        int rate = printed.indexOf("1 (21.00%)");
        assertEquals(Arrays.asList(money("121"), "DPH " + money("21.01"), "Zaklad " + money("99.99")),
                squeezed(printed.subList(rate + 1, rate + 4)));
        // The "Mimo skupiny" block lists the keypad sales in the order rate and amount, base, VAT,
        // unlike the per-rate block above, which lists amount, VAT, base.
        int keypad = printed.indexOf("Mimo skupiny");
        assertEquals(Arrays.asList("21.00 % " + money("121"), "Zaklad " + money("99.99"), "DPH " + money("21.01")),
                squeezed(printed.subList(keypad + 1, keypad + 4)));
        String mail = mailTo("majitel@example.org");
        assertTrue(mail, mail.contains(money("231")) && mail.contains("1 (21.00%)") && mail.contains(money("21.00")));
        // The backup is written asynchronously; exactly one firepos_*.zip file is expected in the
        // folder.
        TestSupport.waitFor(() -> backups.list((dir, name) -> name.startsWith("firepos_") && name.endsWith(".zip")).length == 1);

        // Logging in again opens a new shift that has none of the old bills.
        TestSupport.login("123");
        WorkShift open = AppStorage.WorkShiftHandler.getLast();
        assertNotEquals(shift.getId(), open.getId());
        assertTrue(AppStorage.CalculatorHandler.getAllBillByShiftId(open.getId()).isEmpty());
    }

    @Test
    public void stornoOfABillFromAChosenShift() throws Exception {
        // One 121 bill in a shift that is then ended, and a 115 card bill in the next one. This
        // lets the test check which shift receives the storno.
        sell("121", R.id.vat_21, "payButton");
        WorkShift past = AppStorage.WorkShiftHandler.getLast();
        AppStorage.WorkShiftHandler.endShift();
        AppStorage.WorkShiftHandler.ensureWorkShift();
        WorkShift open = AppStorage.WorkShiftHandler.getLast();
        sell("115", R.id.vat_15, "payButtonCard");
        // Clearing PRINTED after the sales means printedLines reads only the storno receipt.
        V1Printer.PRINTED.clear();

        drawer(calc, R.id.storno);
        RecyclerView shifts = laidOut(dialog());
        assertEquals(2, shifts.getChildCount());
        // Row 0 is the ended shift, as its single 121 bill in the next list shows.
        shifts.getChildAt(0).performClick();
        RecyclerView bills = laidOut(dialog());
        assertEquals(1, bills.getChildCount());
        assertEquals(money("121"), ((TextView) bills.getChildAt(0).findViewById(R.id.price)).getText().toString());
        bills.getChildAt(0).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The storno bill is booked into the shift that is open now, not into the shift of the
        // original bill: −121, cash, and nothing new in the past shift.
        List<CalculatorBill> storno = AppStorage.CalculatorHandler.getAllBillByShiftIdStorno(open.getId());
        assertEquals(1, storno.size());
        assertEquals(0, new BigDecimal("-121").compareTo(storno.get(0).getTotalSum()));
        assertEquals(PaymentMethod.CASH, storno.get(0).getPaymentMethod());
        List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(storno.get(0));
        assertEquals(0, new BigDecimal("-121").compareTo(items.get(0).getTotal()));
        assertTrue(AppStorage.CalculatorHandler.getAllBillByShiftIdStorno(past.getId()).isEmpty());
        assertEquals(money("-121"), valueOf(printedLines(), "CELKEM"));
    }

    /** CalculatorStatsActivity's buckets for a date range: which bills a range takes and where each goes. */
    @Test
    public void rangeBucketTotals() throws Exception {
        // Bills of 100 cash and 40 card in the base currency, and 10 cash in the second currency.
        sell("100", R.id.vat_21, "payButton");
        sell("40", R.id.vat_21, "payButtonCard");
        // Shown in the second currency: its own bucket, in its own units.
        calc.findViewById(R.id.currency_shower).performClick();
        choose(dialog(), 1);
        sell("10", R.id.vat_21, "payButton");
        // Card payments switched off in the settings: card bills are listed but not summed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("platebni_katry", false).commit();
        CalculatorStatsActivity stats = openStatistics("pref_statistics_old", CalculatorStatsActivity.class);
        TextView total = stats.findViewById(R.id.total_price);
        ListView bills = stats.findViewById(R.id.list_expandable);
        Calendar today = Calendar.getInstance();
        pickDate(stats, R.id.stat_item_from, today);
        pickDate(stats, R.id.stat_item_to, today);
        // The second currency's total is formatted on its own and follows the base amount after "
        // a ".
        String euro = BillingUtils.convertWithoutRoundingBase(BigDecimal.TEN, 1);
        // The total shows 100 and not 140: with card payments switched off, the 40 card bill is
        // still listed (three rows) but is not summed.
        assertTrue(total.getText().toString(), total.getText().toString().startsWith(money("100") + " a " + euro + " a "));
        assertEquals(3, bills.getAdapter().getCount());

        // A storno bill counts in a range's total with its negative sum.
        CalculatorBill cash = AppStorage.CalculatorHandler.getAllBillByShiftId(AppStorage.WorkShiftHandler.getLast().getId())
                .stream().filter(bill -> bill.getPaymentMethod() == PaymentMethod.CASH && !bill.isOtherCurrency()).findFirst().get();
        // onItem with the paid cash bill leads to a dialog whose positive button books the storno.
        calc.onItem(cash);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Picking the end day again recomputes the range, so the new storno bill is counted: 100 −
        // 100 = 0.
        pickDate(stats, R.id.stat_item_to, today);
        assertTrue(total.getText().toString().startsWith(money("0") + " a " + euro + " a "));
        total.performClick();
        String breakdown = texts(dialog()).toString();
        assertTrue(breakdown, breakdown.contains("Storno: " + money("-100")) && !breakdown.contains("Platba kartou"));

        // The range ends with the day picked last: one that ends yesterday takes nothing.
        pickDate(stats, R.id.stat_item_to, yesterday());
        assertEquals(0, bills.getAdapter().getCount());
        assertTrue(total.getText().toString().startsWith(money("0") + " a "));
    }

    /**
     * One shift is open at a time and takes the payments; with none open, the next payment opens
     * one. Only a user with permission 4 ends it, and a report that does not print keeps it open
     * until it is ended anyway.
     */
    @Test
    public void openShiftRule() throws Exception {
        // Login has already opened a shift, so ensureWorkShift reports false, and the first sale
        // goes into that shift.
        WorkShift first = AppStorage.WorkShiftHandler.getLast();
        assertFalse(AppStorage.WorkShiftHandler.ensureWorkShift());
        sell("100", R.id.vat_21, "payButton");
        assertEquals(1, AppStorage.CalculatorHandler.getAllBillByShiftId(first.getId()).stream()
                .filter(bill -> bill.getPaymentMethod() == PaymentMethod.CASH).count());
        AppStorage.WorkShiftHandler.endShift();
        assertNull(AppStorage.WorkShiftHandler.getLast());
        // With no shift open, this sale opens a second shift that has a new id and holds only this
        // cash bill.
        sell("50", R.id.vat_21, "payButton");
        WorkShift second = AppStorage.WorkShiftHandler.getLast();
        assertNotEquals(first.getId(), second.getId());
        assertEquals(1, AppStorage.CalculatorHandler.getAllBillByShiftId(second.getId()).stream()
                .filter(bill -> bill.getPaymentMethod() == PaymentMethod.CASH).count());

        // Permission 4 is taken from the logged user, so confirming the shift end only shows a
        // toast and the second shift stays open.
        PrefUtils.getLoggedUser().setPermission(4, false);
        drawer(calc, R.id.shift_end);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Nemáte oprávnění", ShadowToast.getTextOfLatestToast());
        assertEquals(second.getId(), AppStorage.WorkShiftHandler.getLast().getId());

        PrefUtils.getLoggedUser().setPermission(4, true);
        PrefUtils.setPritTurnover(true);
        // A printer type that no print service drives.
        PrefUtils.setPrinterTypeBills(PrinterType.ETHERNET);
        drawer(calc, R.id.shift_end);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed report print brings up a dialog with that title, and the shift stays open
        // while the dialog is shown.
        TestSupport.waitFor(() -> "Tisk se nezdařil".contentEquals(dialog().getTitleView().getText()));
        assertEquals(second.getId(), AppStorage.WorkShiftHandler.getLast().getId());
        // The neutral button ends the shift without the report; the first and second shifts both
        // remain stored, and neither is open.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertNull(AppStorage.WorkShiftHandler.getLast());
        assertEquals(2, AppStorage.WorkShiftHandler.getAll().size());
    }

    /** The turnover config's flags, by position, decide the report's sections. */
    @Test
    public void reportSectionFlags() throws Exception {
        // The statistics are built by hand, with no sales behind them, so each printed section can
        // be traced to the value set here.
        CalStatsEntity stats = new CalStatsEntity();
        stats.setTotal(new BigDecimal("121"));
        stats.setTotalVatless(new BigDecimal("100"));
        stats.setCash(new BigDecimal("121"));
        stats.setCard(BigDecimal.ZERO);
        stats.setTicket(BigDecimal.ZERO);
        stats.setStorno(BigDecimal.ZERO);
        stats.setVat1(new BigDecimal("121"));
        stats.setVat1Name("1 (21.00%)");
        stats.setVat2(BigDecimal.ZERO);
        stats.setVat2Name("2 (15.00%)");
        stats.setVat3(BigDecimal.ZERO);
        stats.setVat3Name("3 (10.00%)");
        stats.setFrom(new Date(System.currentTimeMillis() - 3600000));
        stats.setTo(new Date());
        // This is the shift opened at login. It is still open, which is why no end line is
        // printed.
        WorkShift shift = AppStorage.WorkShiftHandler.getLast();
        stats.setWorkShift(shift);

        PrefUtils.setTurnoverConfig("0,0,0,0,0,0,0,0,0,0,0");
        List<String> none = Printer.makeShiftStats(stats);
        // With every flag at 0, exactly one content line remains. Blank lines and lines of dashes
        // are not counted.
        assertEquals(1, none.stream().filter(line -> line.trim().length() > 0 && !line.trim().startsWith("---")).count());

        // Every flag is on except the ninth, which this test never checks.
        PrefUtils.setTurnoverConfig("1,1,1,1,1,1,1,1,0,1,1");
        List<String> all = squeezed(Printer.makeShiftStats(stats));
        // The first line starts with the range start in dd.MM.yyyy HH:mm.
        assertTrue(all.toString(), all.get(0).startsWith(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(stats.getFrom())));
        assertTrue(all.contains("Provedl: Administrator"));
        assertTrue(all.contains("Trzba celkem: " + money("121")));
        assertTrue(all.contains("Bez DPH " + money("100")));
        assertEquals(Arrays.asList("1 (21.00%)", money("121"), "DPH " + money("21.01"), "Zaklad " + money("99.99")),
                all.subList(all.indexOf("1 (21.00%)"), all.indexOf("1 (21.00%)") + 4));
        assertTrue(all.contains("Stornovano " + money("0")));
        assertTrue(all.contains("CASH " + money("121")));
        assertTrue(all.stream().anyMatch(line -> line.startsWith("Zacatek smeny")));
        // An open shift has no end line, whatever the flag.
        assertFalse(all.stream().anyMatch(line -> line.startsWith("Konec smeny")));

        // Not a VAT payer: neither the VAT-less total nor the rates, whatever the flags.
        PrefUtils.setVatPayer(false);
        // The same flags with VAT payer off: the lines for the VAT-less total and for the rate
        // blocks are gone.
        List<String> noVat = squeezed(Printer.makeShiftStats(stats));
        assertFalse(noVat.contains("Bez DPH " + money("100")));
        assertFalse(noVat.contains("1 (21.00%)"));
    }

    // ---- the app's own paths ----


    /** Types the amount on the keypad, books it under a VAT key and pays it. */
    private void sell(String amount, int vatKey, String payButton) throws Exception {
        // The amount must contain digits only; each digit is a click on its key.
        for (char c : amount.toCharArray()) {
            calc.findViewById(DIGITS[c - '0']).performClick();
        }
        TestSupport.waitFor(() -> true);
        // The VAT key books the typed amount as an item before paying.
        calc.findViewById(vatKey).performClick();
        pay(payButton);
    }

    /** Pays the open bill in PayActivity with one of its pay buttons and waits for the next bill. */
    private void pay(String payButton) throws Exception {
        // The bill is kept by reference, so the wait below can tell when the fragment has moved on
        // to a new bill.
        CalculatorBill open = CalculatorFragment.getBill();
        calc.findViewById(R.id.cal_print).performClick();
        TestSupport.waitFor(() -> true);
        // cal_print starts PayActivity for a result. That activity is built from the same intent,
        // and its result is handed back to calc the way the platform would.
        ShadowActivity.IntentForResult forResult = shadowOf(calc).getNextStartedActivityForResult();
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, forResult.intent).setup().get();
        // The pay method is looked up by name with a View parameter and called with null as the
        // view.
        PayActivity.class.getMethod(payButton, View.class).invoke(payActivity, (View) null);
        shadowOf(calc).receiveResult(forResult.intent, shadowOf(payActivity).getResultCode(),
                shadowOf(payActivity).getResultIntent());
        // The new bill replacing the old one by identity marks the payment as done. The receipt
        // must then be printed, and it is cleared so later reports are read alone.
        TestSupport.waitFor(() -> CalculatorFragment.getBill() != open);
        TestSupport.waitFor(() -> !V1Printer.PRINTED.isEmpty());
        V1Printer.PRINTED.clear();
        // Drains the started intents so PayActivity's intent is not taken for a later screen.
        lastStarted();
    }

    /** The keypad's fourth rate, set as the VAT settings do. */
    private static void fourthRate(String rate) {
        // get(3) is the rate behind the vat_0 key in these tests. The changed rate is stored, so
        // later sales and reports use it.
        VAT fourth = AppStorage.VATHandler.getAll().get(3);
        fourth.setVat(new BigDecimal(rate));
        AppStorage.VATHandler.createOrUpdate(fourth);
    }

    /**
     * Every product gets the first stored rate, is active and belongs to no turnover group (−1).
     * It is stored before it is returned, so addItem and later updates act on a saved product.
     */
    private static CalculatorMacro product(CalcutalorGroup group, String name, String price, boolean perAmount) {
        CalculatorMacro macro = new CalculatorMacro();
        macro.setIdGroup(group.getId());
        macro.setIdVat(AppStorage.VATHandler.getAll().get(0).getId());
        macro.setNote(name);
        macro.setItem(name);
        macro.setTotal(new BigDecimal(price));
        macro.setActive(true);
        macro.setDependAmount(perAmount);
        macro.setTurnOverGroupId(-1);
        AppStorage.CalculatorMacroHandler.createOrUpdate(macro);
        return macro;
    }

    /** The activity started last (earlier ones, as PayActivity, are passed over). */
    private static Intent lastStarted() {
        // Returns null when nothing was started since the last drain; otherwise it returns the
        // most recent intent and discards the earlier ones.
        Intent intent;
        Intent last = null;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            last = intent;
        }
        return last;
    }

    private static void drawer(CalculatorActivity activity, int id) {
        // Calls the selection handler directly, without opening the drawer, so the item only needs
        // to exist in the menu.
        MenuItem item = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
        activity.onNavigationItemSelected(item);
        TestSupport.waitFor(() -> true);
    }

    private StatsActivity openStatsScreen() {
        drawer(calc, R.id.stats);
        // The stats screen is built from the intent that the drawer item started.
        return Robolectric.buildActivity(StatsActivity.class, lastStarted()).setup().get();
    }

    private <T extends Activity> T openStatistics(String key, Class<T> screen) {
        return startFrom(openStatsScreen(), key, screen);
    }

    private static <T extends Activity> T startFrom(StatsActivity statsScreen, String key, Class<T> screen) {
        clickPreference(statsScreen, key);
        Intent intent = lastStarted();
        // Checks the started screen before building it, so a wrong preference key fails here
        // rather than on a cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void clickPreference(StatsActivity statsScreen, String key) {
        PreferenceFragment fragment = (PreferenceFragment) statsScreen.getFragmentManager().findFragmentById(R.id.stats_fragment);
        Preference preference = fragment.findPreference(key);
        // Calls the preference's click listener directly; a key with no listener set would fail
        // with a NullPointerException.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /** Opens the date picker of a button and sets the day, as its OK does. */
    private static void pickDate(androidx.fragment.app.FragmentActivity screen, int button, Calendar day) {
        screen.findViewById(button).performClick();
        TestSupport.waitFor(() -> true);
        // The picker is found by the tag "DatePicker". Calendar's zero-based month is passed on
        // unchanged.
        DatePickerDialog picker = (DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("DatePicker");
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.notifyOnDateListener();
        picker.dismiss();
        TestSupport.waitFor(() -> true);
    }

    private static Calendar yesterday() {
        Calendar day = Calendar.getInstance();
        // Calendar.add handles month and year boundaries, so the first of a month gives the last
        // day of the previous month.
        day.add(Calendar.DAY_OF_MONTH, -1);
        return day;
    }

    private static MenuItem menuItem(int id) {
        // Only the id is set, which is enough for handlers that act on getItemId.
        return new org.robolectric.fakes.RoboMenuItem(id);
    }

    // ---- dialogs ----

    private static MaterialDialog dialog() {
        TestSupport.waitFor(() -> true);
        // Returns the latest dialog, which may be one already closed. It is null if none has been
        // shown, and the cast fails for a dialog of another type.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> texts(Dialog dialog) {
        return TestSupport.texts(dialog.getWindow().getDecorView());
    }

    private static void input(MaterialDialog dialog, String text) {
        // Types into the first EditText found depth-first in the dialog, then confirms with the
        // positive button.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** The deposit dialog: amount and note, then OK. */
    private static void money(MaterialDialog dialog, String amount, String note) {
        ((EditText) dialog.findViewById(R.id.edit_receipt_item_amount)).setText(amount);
        ((EditText) dialog.findViewById(R.id.edit_receipt_item_price)).setText(note);
        // The amount and note must be filled before the positive button, which books the move.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
    }

    private static void choose(MaterialDialog dialog, int index) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // Passes a fresh row view from the adapter, with the index as both position and id, so a
        // listener that reads either gets the same row.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        TestSupport.waitFor(() -> true);
    }

    /** The dialog's list, laid out so that its rows exist. */
    private static RecyclerView laidOut(MaterialDialog dialog) {
        RecyclerView list = find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // measure(0, 0) measures unconstrained; the layout then gives 1000 × 4000 pixels, so the
        // rows that fit become children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        // A depth-first search in child order. The view itself counts, the first match wins, and
        // null means no view of that type was found.
        if (type.isInstance(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- what came out ----

    private static String money(String amount) {
        // Expected amounts are formatted by BillingUtils.convert, so they compare as text with
        // what the app shows and prints.
        return BillingUtils.convert(new BigDecimal(amount));
    }

    /** The printed report, line by line, once the printer has it. */
    private static List<String> printedLines() {
        // Does not clear PRINTED. Lines build up across prints until pay or setUp clears them.
        TestSupport.waitFor(() -> !V1Printer.PRINTED.isEmpty());
        List<String> lines = new ArrayList<>();
        for (Object text : V1Printer.PRINTED) {
            // Each printed object is turned into text, split into lines and trimmed, so the label
            // matching below ignores indentation.
            for (String line : String.valueOf(text).split("\n")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** The value printed after the label on the label's first line, or null. */
    private static String valueOf(List<String> lines, String label) {
        for (String line : lines) {
            // A prefix match, so the first line that starts with the label is used; a null result
            // is how the tests check that a section is absent.
            if (line.startsWith(label)) {
                return line.substring(label.length()).trim();
            }
        }
        return null;
    }

    private static List<String> squeezed(List<String> lines) {
        List<String> result = new ArrayList<>();
        for (String line : lines) {
            // Runs of spaces collapse to one, so "DPH    21,01" compares as "DPH 21,01" whatever
            // the column padding.
            result.add(line.trim().replaceAll("\\s+", " "));
        }
        return result;
    }

    private static List<String> sorted(String[] lines) {
        List<String> list = new ArrayList<>(Arrays.asList(lines));
        // Natural string order, which puts "1: …" before "2: …" before "4: …".
        list.sort(null);
        return list;
    }

    /** The HTML body of the mail the stand-in delivered to the address. */
    private static String mailTo(String address) throws Exception {
        // The one-element array lets the lambda hand the found body back out.
        final String[] body = new String[1];
        TestSupport.waitFor(() -> {
            for (File file : TestSupport.mails()) {
                try {
                    String eml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
                    // The To header is matched at the start of a line followed by either CRLF or
                    // LF, so both line endings are accepted.
                    if (eml.contains("\nTo: " + address + "\r") || eml.contains("\nTo: " + address + "\n")) {
                        body[0] = decode(eml);
                        // The mail is deleted once read, so a later call for the same address
                        // waits for a new mail.
                        file.delete();
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
            return false;
        });
        return body[0];
    }

    private static String decode(String eml) {
        // Headers end at the first blank CRLF line. Without one, split is −1 and substring throws,
        // which mailTo catches before trying again.
        int split = eml.indexOf("\r\n\r\n");
        String head = eml.substring(0, split);
        String text = eml.substring(split + 4);
        if (head.contains("Content-Transfer-Encoding: base64")) {
            // The MIME decoder accepts the line breaks that split base64 mail bodies.
            return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        }
        if (head.contains("Content-Transfer-Encoding: quoted-printable")) {
            // Soft line breaks ("=" at a line end) are removed first. After that, each "=XX" is
            // one byte in hex: "=3D" becomes 0x3D, which is '='.
            text = text.replace("=\r\n", "");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '=') {
                    bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    bytes.write(c);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
        // A body with any other transfer encoding is returned as it is.
        return text;
    }
}
