/*
 * Runs a point-of-sale calculator screen. Digit and operator keys build an expression in the entry
 * label, a VAT choice turns it into a stored bill item, and the payment callbacks round, persist
 * and print the bill. The open bill, its item list, the running total sSum and the label views are
 * static fields, shared by every instance and by static callers; onCreateView rebinds the views
 * each time. A bill is stored in onViewCreated before items arrive, vatSelected and addItem append
 * items and grow sSum through setTotalSum, and print hands the bill to PayActivity. The payment
 * callbacks lead to saveEverythink, whose non-printing path calls finnishPayment to open a fresh
 * bill, while the history and sale dialogs change stored items and then rebuild sSum from storage.
 */
package cz.galvazo.fireposlite.ui.fragment.screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Stats.BillPrinted;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.print.service.PrinterFactory;
import cz.galvazo.fireposlite.core.print.service.PrinterService;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.PayActivity;
import cz.galvazo.fireposlite.ui.adapter.CalculatorPagerAdapter;
import cz.galvazo.fireposlite.ui.adapter.CalculatorPagerCalAdapter;
import cz.galvazo.fireposlite.ui.adapter.CalculatorPagerMacroAdapter;
import cz.galvazo.fireposlite.ui.listener.CalculationPayListener;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * Implements CalculationPayListener so the payment screen's cash, card, ticket, history and
 * pre-print actions arrive here; those callbacks work on the static bill and listBillItems held by
 * this class.
 */
public class CalculatorFragment extends Fragment implements CalculationPayListener {

    /**
     * Root view of the most recently inflated layout. Snackbars are anchored to it, and addNumber
     * looks the entry label up in it again on every key press.
     */
    private static View viewForSnackBar;
    /**
     * Entry label holding the expression being typed, such as 200x15%; vatSelected evaluates its
     * text and also stores that text as the item description.
     */
    private static AppCompatTextView sum;
    /**
     * Shows sSum formatted for the currency index currently chosen in CalculatorActivity.
     */
    private static AppCompatTextView totalSum;

    /**
     * Text of an empty entry; print compares the entry against it to tell whether an amount still
     * waits for a VAT choice.
     */
    private static String DEFAULT_SUM = "";
    /**
     * Running total of the item totals added so far. A currency index is applied only when it is
     * formatted for display, and saveEverythink rounds it only at payment time.
     */
    private static BigDecimal sSum = BigDecimal.ZERO;

    /**
     * Carries the entry text across view recreation: onSaveInstanceState fills it, and
     * onCreateView puts it back once and then clears it.
     */
    private static String sSaveSum = null;

    /**
     * Last item built by vatSelected before it is stored and appended to listBillItems.
     */
    private static CalculatorBillItems billItems;
    /**
     * In-memory items of the open bill. The history and sale dialogs build their rows in this
     * order and map the selected row positions back through get(index), so the two must stay
     * aligned.
     */
    private static List<CalculatorBillItems> listBillItems = new ArrayList<>();
    /**
     * Open bill: setTotalSum writes sSum into it, the currency chooser sets its currency flags,
     * saveEverythink persists it, and finnishPayment replaces it with a new stored bill.
     */
    private static CalculatorBill bill;

    /**
     * Note typed in noteAdd that waits for the next item; vatSelected uses it once and then sets
     * it back to null.
     */
    private static String billItemsNote = null;
    private static PaymentMethod method = null;

    /**
     * Both labels show the selected currency symbol; only currencyShower opens the currency
     * chooser when tapped.
     */
    public static AppCompatTextView currencyShower;
    public static AppCompatTextView currency;

    public static String getsSaveSum() {
        return sSaveSum;
    }

    public static void setsSaveSum(String sSaveSum) {
        CalculatorFragment.sSaveSum = sSaveSum;
    }

    public static CalculatorBill getBill() {
        return bill;
    }

    public static void setBill(CalculatorBill bill) {
        CalculatorFragment.bill = bill;
    }

    /**
     * Checks only that the total label exists and shows some text; it does not parse the amount,
     * so a displayed zero also returns true.
     */
    public static boolean isTotalSumGreaterZero () {
        return totalSum != null && totalSum.length() > 0;
    }

    /**
     * Builds the calculator and price-list pages, which are laid out differently in portrait and
     * landscape, then binds the static label views and restores any saved entry text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_calculator_new, container, false);
        cf = this;
        // keep only the first four VAT rates
        List<VAT> all = AppStorage.VATHandler.getAll();
        // A null list skips the trim. With six stored rates, indexes 4 and 5 are deleted and
        // indexes 0 to 3 remain.
        if (all != null) {
            for (int i = 0; i < all.size(); i++) {
                if (i > 3) {
                    AppStorage.VATHandler.delete(all.get(i));
                }
            }
        }

        // Portrait puts both pages into one pager with tabs, while landscape gives each page its
        // own pager.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            List<Fragment> fragmentList = new ArrayList<>();

            // The price-list preference only decides which page comes first, and so which one the
            // pager opens on.
            if (PrefUtils.isShowItemsFirst()) { // produkty
                fragmentList.add(new CalculatorMacroFragment());
                fragmentList.add(new CalculatorCalFragment());
            } else { // kalkulacka
                fragmentList.add(new CalculatorCalFragment());
                fragmentList.add(new CalculatorMacroFragment());
            }

            final ViewPager viewPager3 = (ViewPager) v.findViewById(R.id.pager3);

            // The adapter uses the activity's fragment manager, reached by casting
            // CalculatorActivity.getContext(), so that context must be a CalculatorActivity at
            // this point.
            CalculatorPagerAdapter cpa = new CalculatorPagerAdapter(((CalculatorActivity) CalculatorActivity.getContext()).getSupportFragmentManager(), fragmentList,
                    new String[]{getString(R.string.calculator), getString(R.string.pricelist)});

            viewPager3.setAdapter(cpa);

            // The tabs are linked to the pager only when the inflated layout contains tab_layout.
            TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
            if (tabLayout != null) {
                tabLayout.setupWithViewPager(viewPager3);
            }
        } else {

            List<Fragment> macro = new ArrayList<>();
            macro.add(new CalculatorMacroFragment());

            List<Fragment> cal = new ArrayList<>();
            cal.add(new CalculatorCalFragment());

            final ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
            CalculatorPagerMacroAdapter cpm = new CalculatorPagerMacroAdapter(((CalculatorActivity) CalculatorActivity.getContext()).getSupportFragmentManager(), macro);
            viewPager.setAdapter(cpm);
            // Any exception from refreshing the adapter is printed and ignored, so a refresh
            // failure does not stop the view from being built.
            try {
                viewPager.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            final ViewPager viewPager2 = (ViewPager) v.findViewById(R.id.pager2);
            CalculatorPagerCalAdapter cpc = new CalculatorPagerCalAdapter(((CalculatorActivity) CalculatorActivity.getContext()).getSupportFragmentManager(), cal);
            viewPager2.setAdapter(cpc);
            try {
                viewPager2.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every inflation replaces these static references, so static methods afterwards always
        // act on the newest view.
        totalSum = (AppCompatTextView) v.findViewById(R.id.total_sum);
        sum = (AppCompatTextView) v.findViewById(R.id.calculator);
        currencyShower = (AppCompatTextView) v.findViewById(R.id.currency_shower);
        currency = (AppCompatTextView) v.findViewById(R.id.currency);

        // Each new view starts in the main currency, index 0, matching the first entry of the
        // chooser.
        CalculatorActivity.setHelpCurrency(0);

        // Restores the entry typed before the view was recreated, then clears the saved copy so a
        // later fresh view starts empty.
        if (sSaveSum != null) {
            sum.setText(sSaveSum);
            sSaveSum = null;
        }

        viewForSnackBar = v;

        // Must run after currencyShower and currency are bound, because setSpinner writes to both
        // and attaches the click listener.
        setSpinner();

        return v;
    }

    /**
     * Parallel lists indexed 0 for the main currency, 1 for the second and 2 for the third;
     * categories supplies the symbols shown in the chooser.
     */
    private List<Currency> carencies;
    private List<String> categories;

    /**
     * Rebuilds sSum from storage for the bill returned by PayActivity.getBill(). It zeroes the
     * total and re-adds each item's total through setTotalSum, which also writes the result into
     * the static bill. A null list leaves sSum untouched. An empty list still calls setTotalSum
     * with zero so the label and bill total are refreshed.
     */
    public static void calculateSum() { // recalulate all bill items
        listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(PayActivity.getBill());
        if (listBillItems != null) {
            sSum = BigDecimal.ZERO;
            if (!listBillItems.isEmpty()) {
                for (CalculatorBillItems billItems : listBillItems) {
                    setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                }
            } else {
                setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
            }
        }
    }

    private void setSpinner() {
        // Formats zero through BillingUtils, then strips the zero digits and turns separators into
        // spaces, so only the currency text of the formatted amount is left for the labels. For
        // example, 0.00 $ becomes two spaces followed by $.
        String curr = BillingUtils.convertWithoutRoundingBase(BigDecimal.ZERO).replace("0", "").replace(".", " ").replace(",", " ");
        currencyShower.setText(curr);
        currency.setText(curr);

        categories = new ArrayList<>();
        carencies = new ArrayList<>();


        Currency main = null;

        // Currency.getInstance throws IllegalArgumentException when the locale's country has no
        // ISO 4217 currency, so each stored language and country pair must name a real country.
        main = Currency.getInstance(new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()));

        Currency second = null;
        second = Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry()));

        Currency third = null;
        third = Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird()));

        carencies.add(main);
        carencies.add(second);
        carencies.add(third);

        // Symbols are added in the same order as carencies, so a row index in the chooser equals
        // the currency index used in setTotalSum and BillingUtils.
        categories.add(main.getSymbol());
        categories.add(second.getSymbol());
        categories.add(third.getSymbol());

        currencyShower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-choice list preselected at the current currency index from
                // CalculatorActivity.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.change_currency)
                        .items(categories)
                        .itemsCallbackSingleChoice(CalculatorActivity.getHelpCurrency(), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                                // For each valid choice, sSum is reformatted in that currency, the
                                // index is stored in the activity for later setTotalSum calls, and
                                // the bill is flagged. For example, choosing row 1 sets
                                // otherCurrency true and otherCurrencyType 1, which saveEverythink
                                // later reads to pick the rounding settings.
                                if (which == 1) {
                                    totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 1));
                                    CalculatorActivity.setHelpCurrency(1);
                                    bill.setOtherCurrency(true);
                                    bill.setOtherCurrencyType(1);
                                } else if (which == 2) {
                                    totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 2));
                                    CalculatorActivity.setHelpCurrency(2);
                                    bill.setOtherCurrency(true);
                                    bill.setOtherCurrencyType(2);
                                } else if (which == 0) {
                                    totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, 0));
                                    CalculatorActivity.setHelpCurrency(0);
                                    bill.setOtherCurrency(false);
                                    bill.setOtherCurrencyType(0);
                                } else {
                                    // Any index outside 0 to 2 leaves the labels and bill
                                    // unchanged.
                                    return false;
                                }

                                // The chosen symbol text is copied to both labels only after a
                                // valid choice.
                                currencyShower.setText(text);
                                currency.setText(text);

                                return true;
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A new view starts and persists a new bill, so the bill has an id before any item is
        // stored; a view recreated with saved state (e.g. after rotation) keeps the held bill.
        if (bill == null || savedInstanceState == null) {
            bill = new CalculatorBill(); // creating bill on load fragment
            // The new bill records the logged-in user before it is stored.
            bill.setUserCreatedID(PrefUtils.getLoggedUserId());

            AppStorage.CalculatorHandler.createOrUpdateBill(bill);
        }

        // Applies the theme colours and the sign-toggle listener to the freshly bound labels.
        setCalView();

        super.onViewCreated(view, savedInstanceState);
    }

    private void setCalView() {

        // Theme number 5 recolours the total and both currency labels.
        if (PrefUtils.getTheme() == 5) {
            totalSum.setTextColor(App.getColors(R.color.lady_vat2));
            currencyShower.setTextColor(App.getColors(R.color.lady_vat2));
            currency.setTextColor(App.getColors(R.color.lady_vat2));
        }

        // Tapping the entry label toggles the sign of the typed amount.
        sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeItNegative();
            }
        });
    }

    /**
     * Removes every minus sign when the text contains one; otherwise it prefixes one. For example,
     * 12 becomes -12, and tapping again gives 12.
     */
    private void makeItNegative() {
        String value = sum.getText().toString().trim();
        if (value.contains("-")) {
            sum.setText(value.replace("-", ""));
        } else {
            sum.setText("-" + value);
        }
    }

    /**
     * Delegates with an empty note, so a note waiting from noteAdd is attached to the item.
     */
    public void vatSelected(int IDvat) {
        vatSelected(IDvat, "");
    }

    /**
     * Asks for a note prefilled from the calculator note preference. The trimmed text is held in
     * billItemsNote until the next item is created, and cancelling only closes the dialog.
     */
    public void noteAdd() {
        new MaterialDialog.Builder(CalculatorActivity.getContext())
                .title(R.string.note)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .input("", PrefUtils.getNoteCalculator(), true, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence char_note) {
                        String note = char_note.toString().trim();
                        billItemsNote = note;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Evaluates the entry text into one amount, adds it to the total and stores it as a bill item
     * with the chosen VAT id. It handles five forms, each with a worked case: percentage,
     * multiplication, mixed plus and minus, plus only, and minus only. Afterwards the entry is
     * cleared. An empty entry or a lone 0 only shows a snackbar.
     */
    public void vatSelected(int IDvat, String item_or_note) {
        String value = sum.getText().toString().trim();

        if (value.isEmpty() || value.equals("0")) {
            CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.no_value);
        } else {

            BigDecimal valueBD = BigDecimal.ZERO, secondValueDb = BigDecimal.ZERO, totalDb = BigDecimal.ZERO;
            boolean minas = false;

            // A leading minus is removed and remembered, then applied to the whole evaluated
            // result at the end, so -12 gives -12 and -5+3 gives -(5+3) = -8. A leading plus or x
            // is simply dropped, so an entry of x5 evaluates as 5.
            if (value.startsWith("-")) {
                value = value.substring(1, value.length());
                minas = true;
            } else if (value.startsWith("+") || value.startsWith("x")) {
                value = value.substring(1, value.length());
                minas = false;
            }

            // Percentage form made by addChar, for example 200x15%: the percent sign is removed,
            // the text is split on x, and 200 is multiplied by 15/100 to give 30. If the split
            // does not give exactly two parts, the first part is used as the amount.
            if (value.contains("x") && value.contains("%")) {
                String loop[] = value.replace("%", "").split("x");
                if (loop.length != 2) {
                    totalDb = new BigDecimal(loop[0]);
                } else {
                    valueBD = new BigDecimal(loop[0]);
                    secondValueDb = new BigDecimal(loop[1]).divide(new BigDecimal("100"));

                    totalDb = valueBD.multiply(secondValueDb);
                }
            } else if (value.contains("x")) {

                // Multiplication, for example 3x4 = 12. Because split drops trailing empty
                // strings, 5x gives one part and the amount is 5.
                String loop[] = value.split("x");
                if (loop.length != 2) {
                    totalDb = new BigDecimal(loop[0]);
                } else {
                    valueBD = new BigDecimal(loop[0]);
                    secondValueDb = new BigDecimal(loop[1]);

                    totalDb = valueBD.multiply(secondValueDb);
                }
            } else if (value.contains("+") && value.contains("-")) {

                // Plus signs are replaced by a marker string and split on it, and each piece is
                // then split on minus. The first number of a piece is added and the rest are
                // subtracted. For example, 5-3+2 gives pieces 5-3 and 2, so the total is 5 - 3 + 2
                // = 4.
                value = value.replace("+", "rtkekdnawjfnwkja");
                String loop1[] = value.split("rtkekdnawjfnwkja");

                for (String val : loop1) {

                    String loop2[] = val.replace("-", "rtkekdnawjfnwkjadd").split("rtkekdnawjfnwkjadd");
                    if (loop2.length == 0) {
                        BigDecimal bd = new BigDecimal(val);
                        totalDb = totalDb.add(bd);
                    } else {
                        for (int i = 0; i < loop2.length; i++) {
                            if (i == 0) { // prvni
                                BigDecimal bd = new BigDecimal(loop2[i]);
                                totalDb = totalDb.add(bd);
                            } else {
                                BigDecimal bd2 = new BigDecimal(loop2[i]);
                                totalDb = totalDb.subtract(bd2);
                            }
                        }
                    }
                }
            } else if (value.contains("+")) {

                // Plus-only expression: each part is added to a total that starts at zero, so
                // 1+2+3 = 6.
                String loop1[] = value.replace("+", "rtkekdnawjfnwkja").split("rtkekdnawjfnwkja");

                for (String part : loop1) {
                    BigDecimal bd = new BigDecimal(part);
                    totalDb = totalDb.add(bd);
                }
            } else if (value.contains("-")) {

                // Minus-only expression: the first part becomes the total and each later part is
                // subtracted, so 10-3-2 = 5.
                String loop[] = value.replace("-", "rtkekdnawjfnwkja").split("rtkekdnawjfnwkja");
                for (int i = 0; i < loop.length; i++) {
                    if (i == 0) { // prvni
                        totalDb = new BigDecimal(loop[i]);
                    } else {
                        BigDecimal bd2 = new BigDecimal(loop[i]);
                        totalDb = totalDb.subtract(bd2);
                    }
                }
            } else {
                // Plain number. A parse failure is ignored and leaves the amount at zero.
                try {
                    totalDb = new BigDecimal(value);
                } catch (Exception e) {
                }
            }

            try {

                if (minas) {
                    totalDb = totalDb.negate();
                }

                // The total is raised before the item is built, and the currently chosen currency
                // index is used for the label.
                setTotalSum(totalDb, CalculatorActivity.getHelpCurrency());

                // An explicit note passed by the caller wins over a note from noteAdd. The pending
                // note is cleared in either case, so it applies to one item only.
                if (billItemsNote != null && item_or_note.equals("")) {
                    item_or_note = billItemsNote;
                }

                billItemsNote = null;

                billItems = new CalculatorBillItems();
                // The item keeps the typed expression as its text, because the entry is cleared
                // only after this point.
                billItems.setItem(sum.getText().toString().trim());
                billItems.setIdVat(IDvat);
                billItems.setTotal(totalDb);
                // The bill id exists because the bill was stored when the view was created or when
                // finnishPayment replaced it.
                billItems.setIdBill(bill.getId());
                billItems.setStorno(false);
                billItems.setNote(item_or_note);
                billItems.setIdItem(-1);

                // The item is stored first and then appended, so listBillItems matches what the
                // history dialog later stornos by position.
                AppStorage.CalculatorHandler.createOrUpdateBillItem(billItems);
                listBillItems.add(billItems);
            } catch (Exception e) {
            }

            // The entry is cleared after every evaluation, including when the item step failed
            // inside the try.
            sum.setText("");
        }
    }

    /**
     * Adds an item built elsewhere in the same order as vatSelected: the total is raised, the item
     * is stored, and then it is appended to the list.
     */
    public static void addItem(CalculatorBillItems billItem) {
        setTotalSum(billItem.getTotal(), CalculatorActivity.getHelpCurrency());
        AppStorage.CalculatorHandler.createOrUpdateBillItem(billItem);
        listBillItems.add(billItem);
    }

    /**
     * Adds an amount to sSum, copies the new total into the bill and shows it in the given
     * currency index. Callers that rebuild the total reset sSum to zero first and call this once
     * per item.
     */
    public static void setTotalSum(BigDecimal added, int currency) {
        sSum = sSum.add(added);
        bill.setTotalSum(sSum);
        totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, currency));
    }

    /**
     * Same as setTotalSum but leaves the bill's stored total untouched; finnishPayment uses it to
     * show zero for the new bill.
     */
    public static void setTotalSumSaveless(BigDecimal added, int currency) {
        sSum = sSum.add(added);
        totalSum.setText(BillingUtils.convertWithoutRoundingBase(sSum, currency));
    }

    /**
     * Runs on the UI thread so static callers on any thread can read and update the views. An
     * empty entry with a zero or missing total gives select_vat. A typed entry with a zero total
     * gives no_items. A typed entry with a nonzero total gives select_vat. Only an empty entry
     * with a nonzero total opens PayActivity.
     */
    public static void print() {

        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String value = sum.getText().toString().trim();

                // The total is compared with compareTo, so a total of 0.00 also counts as zero
                // in these checks. A non-empty display means an entry still waits for a VAT
                // choice, so payment is refused until it is assigned.
                if (value.equals(DEFAULT_SUM) && bill != null && (bill.getTotalSum() == null || bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)) {
                    CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.select_vat);
                } else if (bill != null && (bill.getTotalSum() == null || bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)) {
                    CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.no_items);
                } else if (!value.equals(DEFAULT_SUM)) {
                    CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.select_vat);
                } else {

                    // The key sound plays only when payment actually starts.
                    makeSound();

                    Bundle bundle = new Bundle();
                    // The bill is handed to PayActivity serialized, under request code PayActivity.RESULT_CODE.
                    bundle.putSerializable(PayActivity.ARGUMENT, bill);
                    Intent i = new Intent(CalculatorActivity.getContext(), PayActivity.class);
                    i.putExtras(bundle);
                    ((CalculatorActivity) CalculatorActivity.getContext()).startActivityForResult(i, PayActivity.RESULT_CODE);
                }
            }
        });
    }

    @Override
    public void onCashClick(CalculatorBill billLoc, boolean isEmailOk) {
        if (isEmailOk) {
            new MaterialDialog.Builder(CalculatorActivity.context)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.print)
                    .cancelable(false)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .title(R.string.email)
                    .input("Email", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                            String email = charSequence.toString().trim();
                            // The address is accepted only if it contains both @ and a dot. Any
                            // other input is not saved here and the dialog is not dismissed by
                            // this callback.
                            if (email.contains("@") && email.contains(".")) {
                                saveEverythink(PaymentMethod.CASH, true, email);
                                CalculatorActivity.setHelpCurrency(0);
                                materialDialog.dismiss();
                                materialDialog.cancel();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The negative button, labelled print, saves and prints without an
                            // email.
                            saveEverythink(PaymentMethod.CASH, true, null);
                            CalculatorActivity.setHelpCurrency(0);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .show();
        } else {
            saveEverythink(PaymentMethod.CASH, true, null);
            CalculatorActivity.setHelpCurrency(0);
        }
    }

    @Override
    public void onCardClick(CalculatorBill billLoc, boolean isEmailOk) {

        if (isEmailOk) {
            new MaterialDialog.Builder(CalculatorActivity.context)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.print)
                    .cancelable(false)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .title(R.string.email)
                    .input("Email", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                            String email = charSequence.toString().trim();
                            if (email.contains("@") && email.contains(".")) {
                                saveEverythink(PaymentMethod.CARD, true, email);
                                CalculatorActivity.setHelpCurrency(0);
                                materialDialog.dismiss();
                                materialDialog.cancel();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            saveEverythink(PaymentMethod.CARD, true, null);
                            CalculatorActivity.setHelpCurrency(0);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .show();
        } else {
            saveEverythink(PaymentMethod.CARD, true, null);
            CalculatorActivity.setHelpCurrency(0);
        }
    }

    @Override
    public void onTicketClick(CalculatorBill billLoc, boolean isEmailOk) {

        if (isEmailOk) {
            new MaterialDialog.Builder(CalculatorActivity.context)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.print)
                    .cancelable(false)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    .title(R.string.email)
                    .input("Email", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                            String email = charSequence.toString().trim();
                            if (email.contains("@") && email.contains(".")) {
                                saveEverythink(PaymentMethod.TICKET, true, email);
                                CalculatorActivity.setHelpCurrency(0);
                                materialDialog.dismiss();
                                materialDialog.cancel();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            saveEverythink(PaymentMethod.TICKET, true, null);
                            CalculatorActivity.setHelpCurrency(0);
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .show();
        } else {
            saveEverythink(PaymentMethod.TICKET, true, null);
            CalculatorActivity.setHelpCurrency(0);
        }
    }

    @Override
    public void onLongClick(CalculatorBill billLoc, boolean showEmailDialog, PaymentMethod method) {
    }

    @Override
    public void onResume() {
        // The toolbar title shows the line number preference, and the label colours and listener
        // are reapplied each time the screen resumes.
        CalculatorActivity.makeToolbarTitle(String.valueOf(PrefUtils.getNumberLine()));
        setCalView();
        super.onResume();
    }

    private static CalculatorFragment cf;

    @Override
    public void onHistoryClick(MaterialDialog materialDialog, CalculatorBill billLoc) {
        // The payment dialog is closed before the history list opens.
        materialDialog.dismiss();
        materialDialog.cancel();
        showHistory(billLoc);
    }

    public void showHistory() {
        showHistory(bill);
    }

    /**
     * Lists each item as (note) text = total, or text = total when there is no note. The list
     * allows multiple choice: storno applies to the ticked rows, and the neutral button reprints
     * the last printed bill.
     */
    private void showHistory(CalculatorBill billLoc) {
        Integer[] which = new Integer[0];

        String[] items = new String[listBillItems.size()];

        for (int i = 0; i < listBillItems.size(); i++) {

            if (listBillItems.get(i).getNote() != null && !listBillItems.get(i).getNote().isEmpty()) {
                items[i] = "(" + listBillItems.get(i).getNote() + ") " + listBillItems.get(i).getItem() + " = " + BillingUtils.convertWithoutRoundingBase(listBillItems.get(i).getTotal());
            } else {
                items[i] = listBillItems.get(i).getItem() + " = " + BillingUtils.convertWithoutRoundingBase(listBillItems.get(i).getTotal());
            }
        }

        // With exactly one item, that row is preselected; otherwise no row starts ticked.
        which = items.length == 1 ? new Integer[]{0} : which;

        new MaterialDialog.Builder(CalculatorActivity.getContext())
                .title(R.string.history)
                .items(items)
                .positiveText(R.string.storno)
                .neutralText(R.string.print_last_bill_cal)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        super.onNegative(materialDialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        super.onNeutral(materialDialog);

                        // The last printed bill is stored as one string. It is split on its marker
                        // into lines, and a copy heading is placed above and below them before
                        // printing.
                        BillPrinted lastBill = AppStorage.BillPrintedHandler.getLastBill();

                        if (lastBill != null) {
                            PrinterService printService = PrinterFactory.forBills();
                            List<String> billTemp = new ArrayList<>();
                            String[] items = lastBill.getPrintedBill().split("rtfdkerka3");
                            billTemp.add(App.getStr(R.string.copie_of_bill));
                            Collections.addAll(billTemp, items);
                            billTemp.add(App.getStr(R.string.copie_of_bill));
                            try {
                                // Adds as many blank lines as the bill-padding preference holds,
                                // for example three lines for a setting of 3. A setting that does
                                // not parse as a number adds none.
                                for (int i = 1; i <= Integer.parseInt(PrefUtils.getOdsazeniBill()); i++) {
                                    billTemp.add("\n");
                                }
                            } catch (Exception e) {
                            }
                            // Printing is skipped when PrinterFactory.forBills() returns null.
                            if (printService != null) {
                                printService.print(Printer.diacriticless(billTemp));
                            }
                        }

                    }
                })
                .itemsCallbackMultiChoice(which, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Each ticked row index picks the item at the same position in
                        // listBillItems for storno. A failure on one item is ignored so the rest
                        // are still processed.
                        try {
                            for (Integer item : which) {
                                try {
                                    AppStorage.CalculatorHandler.stornoBillItem(listBillItems.get(item));
                                } catch (Exception e) {
                                    // chyba itemu
                                }
                            }

                            // The items are reloaded for the bill and sSum is rebuilt from zero by
                            // re-adding each stored total, so the label and bill total match
                            // storage after the storno.
                            listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                            if (listBillItems != null) {
                                sSum = BigDecimal.ZERO;
                                if (!listBillItems.isEmpty()) {
                                    for (CalculatorBillItems billItems : listBillItems) {
                                        setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                                    }
                                } else {
                                    setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
                                }
                            }
                        } catch (Exception e) {
                            App.log(e);
                        }
                        return false;
                    }
                }).show();
    }

    @Override
    public void onPrePrintClick() {
        // The pre-print receives the current bill, its items and the unrounded running total.
        Printer.printCalculationPredTisk(bill, listBillItems, sSum);
        //printer predtisk
    }

    /**
     * Finishes a payment. It records the tender, rounds the total for cash and ticket, attaches
     * the last work shift, and persists the bill. It then re-saves every item under the bill id.
     * Finally it either prints, or resets directly through finnishPayment when printing is off or
     * not requested.
     */
    private static void saveEverythink(PaymentMethod tender, boolean isBillPrinted, String email) {

        bill.setPaymentMethod(tender);

        // Cash and ticket totals are rounded with the settings of the chosen currency: type 1 uses
        // the second-currency settings, and any other foreign type uses the third-currency
        // settings. For example, with 0 digits and half-up rounding, 99.50 becomes 100. A card
        // total keeps sSum unrounded.
        if (tender == PaymentMethod.CASH || tender == PaymentMethod.TICKET) {
            if (bill.isOtherCurrency()) {
                if (bill.getOtherCurrencyType() == 1) {
                    bill.setTotalSum(sSum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec()));
                } else {
                    bill.setTotalSum(sSum.setScale(PrefUtils.getRoundingDigitsSecThird(), PrefUtils.getRoundingModeThird()));
                }
            } else {
                bill.setTotalSum(sSum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode()));
            }
        } else {
            bill.setTotalSum(sSum);
        }

        try {
            // Any exception while reading the last work shift is ignored, and the bill then keeps
            // its previous shift id.
            bill.setShiftId((((BillingUtils.getWorkShiftLast().getId()))));
        } catch (Exception e) {
        }

        // The bill is persisted before the item loop, so the id written into every item refers to
        // the stored bill.
        AppStorage.CalculatorHandler.createOrUpdateBill(bill);

        try {
            sum.setText("");
        } catch (Exception e) {
        }

        for (CalculatorBillItems billItem : listBillItems) {
            billItem.setIdBill(bill.getId());
            AppStorage.CalculatorHandler.createOrUpdateBillItem(billItem);
        }

        // Printing happens only when the caller asks for it and the bill-printing preference is
        // on. The progress message is shown first when the EET preference is set.
        if (isBillPrinted && PrefUtils.printingBills()) {

            if (PrefUtils.isEetUse()) {
                CalculatorActivity.makeProgress(App.getStr(R.string.waiting_for_ministry));
            }

            //printer pokladni doklad
            Printer.printCalculationBill(bill, listBillItems, sSum, email, bill.isOtherCurrency());
        } else {
            // Without printing, the screen is reset right away.
            finnishPayment();
        }
    }

    /**
     * Resets for the next customer on the UI thread. It zeroes sSum and the label, empties the
     * item list, creates and stores a new bill for the logged-in user so later items get a valid
     * bill id, and asks the activity to reset its fragment.
     */
    public static void finnishPayment() {
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sSum = BigDecimal.ZERO;
                setTotalSumSaveless(sSum, 0);
                listBillItems = new ArrayList<>();

                bill = new CalculatorBill();
                bill.setUserCreatedID(PrefUtils.getLoggedUserId());
                AppStorage.CalculatorHandler.createOrUpdateBill(bill);

                ((CalculatorActivity) CalculatorActivity.getContext()).resetFragment();
            }
        });
    }

    /**
     * Removes one character from the entry. In percentage form it keeps the trailing percent sign,
     * so 200x15% becomes 200x1%. When only the x remains before the percent sign, the whole
     * operation is dropped, so 200x% becomes 200. An empty entry is left unchanged.
     */
    public void deleteLastChar() {
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sum.setFocusable(true);

                String value = sum.getText().toString().trim();
                if (value.length() > 0) {

                    if (value.contains("%")) {
                        String loop = value.replace("%", "");
                        if (loop.substring(loop.length() - 1).equals("x")) {
                            String s = loop.replace("x", "");
                            sum.setText(s);
                            makeSound();
                        } else {
                            String s = loop.substring(0, loop.length() - 1);
                            sum.setText(s + "%");
                            makeSound();
                        }
                    } else {
                        // Outside percentage form, the last character is cut, for example 12+3
                        // becomes 12+.
                        String s = value.substring(0, value.length() - 1);
                        sum.setText(s);
                        makeSound();
                    }
                }
            }
        });
    }

    public void deleteAllChars() {
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sum.setFocusable(true);
                sum.setText(""); // delete all chars
            }
        });
    }

    /**
     * Appends a digit. The label is looked up again from the stored root view first, so the newest
     * layout is used.
     */
    public void addNumber(final String number) {
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sum = (AppCompatTextView) viewForSnackBar.findViewById(R.id.calculator);
                sum.setFocusable(true);

                String value = sum.getText().toString().trim();
                sum.setVisibility(View.VISIBLE);

                // In percentage form, digits go before the trailing percent sign, so 200x1% plus 5
                // gives 200x15%.
                if (value.contains("x") && value.contains("%")) {
                    String value2 = value.replace("%", "");
                    sum.setText(value2 + number + "%");
                } else {
                    sum.setText(value + number);
                }

                makeSound();
            }
        });
    }

    /**
     * Adds a decimal point to the operand being typed, at most one per operand.
     */
    public void addPoint() {
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                sum.setFocusable(true);

                String value = sum.getText().toString().trim();

                if (value.contains("x")) { // jedno pro X
                    try {
                        // For x expressions only the second operand is checked. For example,
                        // 200x1% becomes 200x1.%. When nothing follows the x yet, the split has a
                        // single element, the index throws, and the catch leaves the text
                        // unchanged.
                        String sum_array[] = value.replace("x", "tutriooepe").split("tutriooepe");
                        if (!sum_array[1].contains(".")) {
                            if (!sum_array[1].contains("%")) {
                                sum_array[1] = sum_array[1] + ".";
                                sum.setText(sum_array[0] + "x" + sum_array[1]);
                            } else {
                                sum_array[1] = sum_array[1].replace("%", "");
                                sum_array[1] = sum_array[1] + ".";
                                sum.setText(sum_array[0] + "x" + sum_array[1] + "%");
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (value.contains("+")) { // jedno pro +
                    try {
                        String sum_array[] = value.replace("+", "tutriooepe").split("tutriooepe");
                        // For plus expressions only the last operand is checked, and no point is
                        // added right after a plus sign, so 5.2+3 becomes 5.2+3. and 5+ stays as
                        // it is.
                        if (!value.endsWith("+") && !sum_array[sum_array.length - 1].contains(".")) {
                            sum.setText(value + ".");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Any other text gets a point only when the whole entry holds none yet.
                    if (!value.contains(".")) {
                        sum.setText(value + ".");
                    }
                }
                makeSound();
            }
        });
    }

    /**
     * Appends an operator while keeping one operation per entry. Nothing may follow an x or
     * percent expression, only plus or minus may join a plus or minus chain, and two signs may not
     * be adjacent. Each refusal shows the one_operation snackbar.
     */
    public void addChar(final String fce) {
        ((CalculatorActivity) CalculatorActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                sum.setFocusable(true);
                String value = sum.getText().toString().trim();

                if (value.contains("x")) { // jedno pro X
                    CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.one_operation);
                } else if (value.contains("%")) { // jedno pro procenta
                    CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.one_operation);
                } else if ((value.contains("+") || value.contains("-")) && !fce.equals("+") && !fce.equals("-")) {// jedno pro plus
                    CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.one_operation);
                } else {
                    if (value.endsWith("+") || value.endsWith("-")) {
                        CalculatorActivity.makeSnackBar(viewForSnackBar, R.string.one_operation);
                    } else {
                        // Percent is entered as x%, so 200 becomes 200x%, and the digits typed
                        // next go between x and %.
                        if (fce.equals("%")) {
                            sum.setText(value + "x%");
                        } else {
                            sum.setText(value + fce);
                        }

                        makeSound();
                    }
                }
            }
        });
    }

    /**
     * Sound preference 1 or 2 selects one of two raw sounds, and any other value plays nothing.
     * Each sound starts on its own thread with a new MediaPlayer.
     */
    public static void makeSound() {
        String sound = PrefUtils.getSound();

        if (sound.equals("1")) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // MediaPlayer.create returns null when creation fails. The resulting
                        // exception is caught, so a missing sound never affects input.
                        MediaPlayer player = MediaPlayer.create(App.getContext(), R.raw.sound);
                        // The player is reset and released when playback ends, so each key press
                        // does not leave a player behind.
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });

                        player.start();
                    } catch (Exception e) {
                    }
                }
            }).start();
        } else if (sound.equals("2")) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        MediaPlayer player = MediaPlayer.create(App.getContext(), R.raw.sound_dva);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.reset();
                                mp.release();
                            }
                        });

                        player.start();
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The entry text is kept in a static field rather than the bundle, and onCreateView reads
        // it back.
        sSaveSum = sum.getText().toString().trim();
        super.onSaveInstanceState(outState);
    }

    public static void makeSale(BigDecimal sale) {
    }

    /**
     * Lists the items the same way as the history dialog, with the discount percentage in the
     * title. The positive action applies sateBillItem with that percentage to the ticked rows. The
     * neutral action applies it to every item returned by getAllBillItemsByBillNotNull for the
     * bill.
     */
    public void showSale(BigDecimal sale) {
        Integer[] itemsI = new Integer[0];

        String[] items = new String[listBillItems.size()];

        for (int i = 0; i < listBillItems.size(); i++) {

            if (listBillItems.get(i).getNote() != null && !listBillItems.get(i).getNote().isEmpty()) {
                items[i] = "(" + listBillItems.get(i).getNote() + ") " + listBillItems.get(i).getItem() + " = " + BillingUtils.convertWithoutRoundingBase(listBillItems.get(i).getTotal());
            } else {
                items[i] = listBillItems.get(i).getItem() + " = " + BillingUtils.convertWithoutRoundingBase(listBillItems.get(i).getTotal());
            }
        }

        // With exactly one item, that row is preselected.
        itemsI = items.length == 1 ? new Integer[]{0} : itemsI;

        new MaterialDialog.Builder(CalculatorActivity.getContext())
                .title(App.getStr(R.string.sale) + " (" + sale.toPlainString() + " %)")
                .items(items)
                .positiveText(App.getStr(R.string.sale))
                .neutralText(R.string.sale_all_bill)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        super.onPositive(materialDialog);
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        super.onNegative(materialDialog);
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        super.onNeutral(materialDialog);

                        try {

                            // A failure on one item is ignored so the remaining items are still
                            // processed.
                            List<CalculatorBillItems> billItemsOfBill = AppStorage.CalculatorHandler.getAllBillItemsByBillNotNull(bill);

                            for (CalculatorBillItems billItem : billItemsOfBill) {
                                try {
                                    AppStorage.CalculatorHandler.sateBillItem(billItem, sale);
                                } catch (Exception e) {
                                    // chyba itemu
                                }
                            }

                            // As after storno, sSum is rebuilt from the reloaded items so the
                            // label and bill total reflect the discounted amounts.
                            listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                            if (listBillItems != null) {
                                sSum = BigDecimal.ZERO;
                                if (!listBillItems.isEmpty()) {
                                    for (CalculatorBillItems billItems : listBillItems) {
                                        setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                                    }
                                } else {
                                    setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
                                }
                            }
                        } catch (Exception e) {
                            App.log(e);
                        }

                    }
                })
                .itemsCallbackMultiChoice(itemsI, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        try {
                            // Each ticked index is mapped through listBillItems, which relies on
                            // the dialog rows having been built in the same order.
                            for (Integer item : which) {
                                try {
                                    AppStorage.CalculatorHandler.sateBillItem(listBillItems.get(item), sale);
                                } catch (Exception e) {
                                    // chyba itemu
                                }
                            }

                            listBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                            if (listBillItems != null) {
                                sSum = BigDecimal.ZERO;
                                if (!listBillItems.isEmpty()) {
                                    for (CalculatorBillItems billItems : listBillItems) {
                                        setTotalSum(billItems.getTotal(), CalculatorActivity.getHelpCurrency());
                                    }
                                } else {
                                    setTotalSum(BigDecimal.ZERO, CalculatorActivity.getHelpCurrency());
                                }
                            }
                        } catch (Exception e) {
                            App.log(e);
                        }
                        return false;
                    }
                }).show();
    }
}
