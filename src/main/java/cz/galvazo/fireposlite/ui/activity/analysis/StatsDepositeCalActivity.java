/*
 * Records manual cash movements for the calculator and shows the resulting cash and other-currency
 * totals. onCreate wires two buttons that open the same amount-and-note dialog: the print_stats_x
 * dialog stores the entered amount negated, and the print_stats_z dialog stores it as entered.
 * Each confirmed entry is saved as a CalculatorBill plus one CalculatorBillItems linked by the
 * bill id. After each save, makeCalculations re-sums all stored bills on a background thread and
 * posts the totals to the two TextViews. The listeners and that thread share the static context
 * and the amount, note and total fields.
 */
package cz.galvazo.fireposlite.ui.activity.analysis;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Vklad v kalkulacka
 */
public class StatsDepositeCalActivity extends AppCompatActivity {

    /**
     * Labels for the cash total and the other-currency total; they are written only from the
     * runOnUiThread block in makeCalculations.
     */
    TextView cash, other;
    /**
     * Both dialogs reassign amount and note when they open, so a positive click reads the inputs
     * of the dialog inflated most recently.
     */
    TextView amount;
    TextView note;
    /**
     * Running totals rebuilt from zero on each makeCalculations pass; they are written on a worker
     * thread and read on the UI thread.
     */
    BigDecimal cashValue = BigDecimal.ZERO;
    BigDecimal cotherValue = BigDecimal.ZERO;

    /**
     * Set to this activity in onCreate, then cast back to StatsDepositeCalActivity by the click
     * listeners and the worker thread for inflating views and for runOnUiThread.
     */
    private static Context context;
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_in_case);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so any failure while setting the icon or titles is
        // caught and the screen opens without them.
        try {
            getSupportActionBar().setIcon(R.drawable.ic_ststs_white);
        } catch (Exception e) {

        }
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setSubtitle("  " + App.getStr(R.string.preferences_cash));
            getSupportActionBar().setTitle("  " + App.getStr(R.string.statistics));
        } catch (Exception e) {

        }


        context = StatsDepositeCalActivity.this;
        cash = findViewById(R.id.statistics_workshift_cash_value);
        other = findViewById(R.id.statistics_workshift_other_currency_value);
        View printStatsX = findViewById(R.id.print_stats_x);
        View printStatsZ = findViewById(R.id.print_stats_z);

        // Fills both labels once at start-up, before either dialog has been used.
        makeCalculations();

        printStatsX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = ((StatsDepositeCalActivity) context).getLayoutInflater().inflate(R.layout.dialog_deposite_money, null, false);
                amount = view.findViewById(R.id.edit_receipt_item_amount);
                note = view.findViewById(R.id.edit_receipt_item_price);

                // With autoDismiss(false) the dialog only closes through explicit dismiss calls,
                // so invalid input leaves it open for correction.
                new MaterialDialog.Builder(context).customView(view, false)
                        .title(R.string.take_from_case)
                        .positiveText(R.string.ok).negativeText(R.string.cancel)
                        .autoDismiss(false).canceledOnTouchOutside(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // The note must be non-empty before trimming; with an empty note
                                // the OK button does nothing.
                                if (note.getText().length() > 0) {
                                    String noted = note.getText().toString().trim();
                                    BigDecimal summ;
                                    try {
                                        // Any parse failure, such as an empty field or text like
                                        // "12,5", returns early and the dialog stays open. Nothing
                                        // is stored.
                                        summ = new BigDecimal(amount.getText().toString().trim());
                                    } catch (Exception e) {
                                        return;
                                    }
                                    // Stored as a negative total so that the WITHDRAW branch of
                                    // makeCalculations lowers the cash balance. For example, an
                                    // entered 200 is saved as -200.
                                    summ = summ.negate();

                                    CalculatorBill bill = new CalculatorBill();
                                    bill.setmDateCreated(new Date());
                                    bill.setOtherCurrency(false);
                                    bill.setPaymentMethod(PaymentMethod.WITHDRAW);
                                    // If no last work shift can be read, the exception is
                                    // swallowed and the bill is saved without a shift id.
                                    try {
                                        bill.setShiftId(BillingUtils.getWorkShiftLast().getId());
                                    } catch (Exception e) {

                                    }
                                    bill.setStorno(false);
                                    bill.setTotalSum(summ);
                                    bill.setUserCreatedID(PrefUtils.getLoggedUserId());
                                    // The bill is saved first so that bill.getId() can be used on
                                    // the next line to link the item to it.
                                    AppStorage.CalculatorHandler.createOrUpdateBill(bill);


                                    CalculatorBillItems calBill = new CalculatorBillItems();
                                    calBill.setStorno(false);
                                    calBill.setTotal(summ);
                                    calBill.setIdBill(bill.getId());
                                    // A VAT id of -1 marks the item as having no VAT rate. The
                                    // item text joins the note with the formatted signed amount,
                                    // for example "note (-200)" in whatever form convert produces.
                                    calBill.setIdVat(-1);
                                    calBill.setItem(noted + " (" + BillingUtils.convert(summ, false) + ")");
                                    AppStorage.CalculatorHandler.createOrUpdateBillItem(calBill);
                                    // Starts a fresh recount so that the labels include the
                                    // movement just stored.
                                    makeCalculations();

                                    dialog.dismiss();
                                }
                            }
                        }).show();
            }
        });

        printStatsZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = ((StatsDepositeCalActivity) context).getLayoutInflater().inflate(R.layout.dialog_deposite_money, null, false);
                amount = view.findViewById(R.id.edit_receipt_item_amount);
                note = view.findViewById(R.id.edit_receipt_item_price);


                new MaterialDialog.Builder(context).customView(view, false)
                        .title(R.string.transaction_deposit_deposited)
                        .positiveText(R.string.ok).negativeText(R.string.cancel)
                        .autoDismiss(false).canceledOnTouchOutside(false)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Same validation as the other dialog. The only difference is that
                                // the amount is kept positive.
                                if (note.getText().length() > 0) {
                                    String noted = note.getText().toString().trim();
                                    BigDecimal summ;
                                    try {
                                        summ = new BigDecimal(amount.getText().toString().trim());
                                    } catch (Exception e) {
                                        return;
                                    }
                                    CalculatorBill bill = new CalculatorBill();
                                    bill.setmDateCreated(new Date());
                                    bill.setOtherCurrency(false);
                                    // This entry also uses WITHDRAW, but its total is positive, so
                                    // in makeCalculations it raises cash. For example, 150 entered
                                    // gives +150.
                                    bill.setPaymentMethod(PaymentMethod.WITHDRAW);
                                    try {
                                        bill.setShiftId(BillingUtils.getWorkShiftLast().getId());
                                    } catch (Exception e) {

                                    }
                                    bill.setStorno(false);
                                    bill.setTotalSum(summ);
                                    bill.setUserCreatedID(PrefUtils.getLoggedUserId());
                                    AppStorage.CalculatorHandler.createOrUpdateBill(bill);


                                    CalculatorBillItems calBill = new CalculatorBillItems();
                                    calBill.setStorno(false);
                                    calBill.setTotal(summ);
                                    calBill.setIdBill(bill.getId());
                                    calBill.setIdVat(-1);
                                    calBill.setItem(noted + " (" + BillingUtils.convert(summ, false) + ")");
                                    AppStorage.CalculatorHandler.createOrUpdateBillItem(calBill);
                                    makeCalculations();

                                    dialog.dismiss();
                                }
                            }
                        }).show();
            }
        });
    }


    /**
     * Each call starts a new thread that resets both totals and sums every stored bill.
     * Overlapping calls therefore write the same fields concurrently.
     */
    private void makeCalculations() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                cashValue = BigDecimal.ZERO;
                cotherValue = BigDecimal.ZERO;
                // If the list is null the totals stay zero and the labels show zero.
                List<CalculatorBill> bills = AppStorage.CalculatorHandler.getALLBill();
                if (bills != null) {
                    for (CalculatorBill bill : bills) {
                        // CASH bills go to cotherValue or cashValue depending on the currency
                        // flag. WITHDRAW and PUT bills always go to cashValue with their stored
                        // sign, and all other payment methods are ignored. For example, CASH 500,
                        // a withdrawal stored as -200 and a deposit of 150 give cash 450.
                        if (bill.getPaymentMethod() == PaymentMethod.CASH) {
                            if (bill.isOtherCurrency()) {
                                cotherValue = cotherValue.add(bill.getTotalSum());
                            } else {
                                cashValue = cashValue.add(bill.getTotalSum());
                            }
                        } else if (bill.getPaymentMethod() == PaymentMethod.WITHDRAW || bill.getPaymentMethod() == PaymentMethod.PUT) {
                            cashValue = cashValue.add(bill.getTotalSum());
                        }
                    }
                }
                ((StatsDepositeCalActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both exceptions and Errors from formatting or setting the text are
                        // swallowed, which leaves the labels unchanged.
                        try {
                            // The second argument to convert3 is false for the home-currency total
                            // and true for the other-currency total.
                            cash.setText(BillingUtils.convert3(cashValue, false));
                            other.setText(BillingUtils.convert3(cotherValue, true));
                        } catch (Exception e) {

                        } catch (Error e) {

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Whatever menu item is chosen, including the home arrow, the activity goes back, and true
     * marks the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                onBackPressed();
                break;
        }
        return true;
    }

}
