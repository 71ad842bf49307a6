/*
 * Shows the bills recorded by the calculator till, filtered by a date range, a work shift or a
 * user, and builds totals and statistics from them. Each filter choice calls one of three makeList
 * overloads, which reset the running totals, fill listik, hand it to the expandable list and write
 * the summed amounts into the static total view. Tapping that total opens a breakdown by payment
 * type, and from there makeVats sums item totals per VAT rate over the same listik. The e-mail and
 * print menu actions go through getStats, which picks one of three makeStats overloads from
 * idShift and idUser and returns a CalStatsEntity. The dates, toolbar, total view and context are
 * static and shared by all instances, and onDestroy clears the view references only when the dying
 * instance is still the one that set them.
 */
package cz.galvazo.fireposlite.ui.activity.analysis;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.CalStatsEntity;
import cz.galvazo.fireposlite.core.Entity.CalVatStats;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEmailRequest;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.adapter.CalculatorStatsAdapter;
import cz.galvazo.fireposlite.ui.view.GraficUtils;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the list click, date picker and API callback interfaces itself, so it passes this as
 * the listener to the list, the pickers and the e-mail request.
 */
public class CalculatorStatsActivity extends AppCompatActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, DatePickerDialog.OnDateSetListener, APICallListener {

    /**
     * Set in onCreate to the newest instance. makeList passes it to the adapter and the shift
     * dialog is built on it, so it must be set before the first makeList call.
     */
    private static Context context;
    public static Toolbar toolbar;
    /**
     * Receives the summary text from every makeList overload; its click listener shows the
     * breakdown built from the instance totals of the same last call.
     */
    public static TextView total;
    /**
     * These dates are static. They are shared by every instance of this screen and kept while the
     * process lives, so a reopened screen starts from the last chosen lower bound. The upper
     * bound is set to the moment the screen is newly opened.
     */
    private static Date toDate = new Date();
    /**
     * Epoch zero as the starting lower bound lets the first list take in every stored bill created
     * up to toDate.
     */
    private static Date fromDate = new Date(0);
    /**
     * Only the buttons of the active filter mode are visible; onOptionsItemSelected switches
     * between the date, shift and user sets.
     */
    Button from, to,shiftButton,user,print;
    /**
     * Bills shown in the list, in reversed query order, rebuilt by each makeList call. makeVats
     * reads it, so its VAT sums follow whichever filter ran last.
     */
    List<CalculatorBill> listik;
    /**
     * Shift list from the last shift dialog, already reversed. The dialog callback maps the chosen
     * index back into it, so it must keep the same order as the labels.
     */
    List<WorkShift> LWS;
    ExpandableListView list;
    /**
     * Set by the from or to button just before the picker opens; onDateSet reads it to decide
     * which bound the picked day replaces.
     */
    private boolean fromB;
    /**
     * Running totals filled by makeList. other and third take bills in other currency type 1 and
     * in any other type, and after the loop each also absorbs the matching storno sum.
     */
    private BigDecimal other = BigDecimal.ZERO;
    private  BigDecimal third = BigDecimal.ZERO;
    private  BigDecimal cash = BigDecimal.ZERO;
    private  BigDecimal card = BigDecimal.ZERO;
    private  BigDecimal ticket = BigDecimal.ZERO;
    /**
     * storno holds base-currency storno bills; stornoOther and stornoOtherThird hold storno bills
     * in currency type 1 and in any other type.
     */
    private  BigDecimal storno = BigDecimal.ZERO;
    private  BigDecimal stornoOther = BigDecimal.ZERO;
    private  BigDecimal stornoOtherThird = BigDecimal.ZERO;
    /**
     * idShift and idUser choose the statistics source in getStats, with -1 meaning none chosen. A
     * user pick resets idShift; a date pick resets idShift but leaves idUser as it was, so
     * per-user statistics stay selected after a later date pick.
     */
    int idShift = -1;
    int idUser = -1;
    /**
     * VAT id to summed item total in base currency, cleared and rebuilt on each makeVats call.
     */
    Map<Integer,BigDecimal> vats = new ConcurrentHashMap<>();
    public ExpandableListView getList() {
        return list;
    }

    public void setList(ExpandableListView list) {
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_calculator_stats);
        // Must be assigned before makeList runs at the end of onCreate, because the adapter and
        // the shift dialog are built with it.
        context = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Any exception while styling the action bar is swallowed, so a missing action bar leaves
        // the screen without icon or titles instead of stopping it from opening.
        try {
            getSupportActionBar().setIcon(R.drawable.ic_ststs_white);
        } catch (Exception e) {

        }
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle("  " + App.getStr(R.string.statistics));
                getSupportActionBar().setSubtitle("  " + App.getStr(R.string.preferences_statistics_old));

        } catch (Exception e) {

        }



        from = (Button) findViewById(R.id.stat_item_from);
        to = (Button) findViewById(R.id.stat_item_to);
        shiftButton = (Button) findViewById(R.id.stat_item_email);
        GraficUtils.setUpPayAnimation(from);
        GraficUtils.setUpPayAnimation(to);
        GraficUtils.setUpPayAnimation(shiftButton);
        user = (Button) findViewById(R.id.stat_item_user);

        GraficUtils.setUpPayAnimation(user);
        // The date buttons start visible and the shift and user buttons hidden, matching the time
        // mode of the menu.
        from.setVisibility(View.VISIBLE);
        to.setVisibility(View.VISIBLE);
        shiftButton.setVisibility(View.GONE);
        user.setVisibility(View.GONE);
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored users are read again on every click, so users added since the last
                // click show up.
                final List<User> LU = AppStorage.UserHandler.getAll();
                List<String> lis = new ArrayList<>();
                if (LU != null){
                    for (User user:LU) {
                        lis.add(user.getName());
                    }
                    // The all-users label is appended after the user names, so its index equals
                    // LU.size() and has no matching User.
                    lis.add(App.getStr(R.string.all_users));
                    new MaterialDialog.Builder(CalculatorStatsActivity.this)
                            .title(R.string.user)
                            .items(lis)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // A user choice drops any shift filter, so getStats falls
                                    // through to the user branch.
                                    idShift = -1;
                                    try {
                                        // Picking the all-users entry asks LU for index LU.size(),
                                        // which throws IndexOutOfBoundsException. The catch treats
                                        // that as the all-users choice: it clears idUser, widens
                                        // the bounds to epoch zero through now and reloads the
                                        // unfiltered list. The date button labels are not
                                        // refreshed here.
                                        User user1 = LU.get(which);
                                        idUser = user1.getId();
                                        user.setText(user1.getName());
                                        makeList(user1);
                                    }catch (Exception e){
                                        idUser = -1;
                                        user.setText(App.getStr(R.string.all_users));
                                        toDate = new Date();
                                        fromDate = new Date(0);
                                        makeList();
                                    }
                                    return false;
                                }
                            }).show();
                }

            }
        });
        // A newly created screen starts with no shift filter; idUser keeps its field default of
        // -1.
        idShift = -1;
        shiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloaded on each click, so shifts started since the last click appear.
                LWS = AppStorage.WorkShiftHandler.getAll();
                if (LWS != null) {
                    // Reverses the order getAll returns; the labels built below and the index
                    // lookup in the callback both rely on this reversed order.
                    Collections.reverse(LWS);
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm dd.MM.yyyy");
                    List<String> lis = new ArrayList<>();
                    for (WorkShift ws : LWS) {
                        // These local from and to strings shadow the button fields of the same
                        // names inside the loop.
                        String from = format.format(ws.getStart());
                        String to = getString(R.string.shift_open);
                        // An end time of zero milliseconds marks a shift that has not ended yet;
                        // it is labelled with the open-shift text instead of a time.
                        if (ws.getEnd().getTime() != 0) {
                            to = format.format(ws.getEnd());
                        }
                        lis.add(from + " - " + to);
                    }
                    new MaterialDialog.Builder(context)
                            .title(R.string.work_shift)
                            .items(lis)
                            .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    // The shift id is kept for getStats and the list is rebuilt
                                    // from that shift's bills only; fromDate and toDate stay as
                                    // they were and apply again after a later date pick.
                                    idShift = LWS.get(which).getId();
                                    makeList(LWS.get(which).getId());
                                    return false;
                                }
                            }).show();
                }

            }
        });

        list = (ExpandableListView) findViewById(R.id.list_expandable);
        total = (TextView) findViewById(R.id.total_price);
        total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breakdown uses the totals of the last makeList call. Card and ticket lines
                // appear only when those payment types are enabled in preferences, which matches
                // makeList summing them only in that case.
                StringBuilder text = new StringBuilder();
                        text.append(App.getStr(R.string.cash_payment));
                        text.append(": ");
                        text.append(BillingUtils.convertWithoutRoundingBase(cash));
                        text.append("\n");
                        if (PrefUtils.isPlatbaKartou()) {
                            text.append(App.getStr(R.string.card));
                            text.append(": ");
                            text.append(BillingUtils.convertWithoutRoundingBase(card));
                            text.append("\n");
                        }
                        if (PrefUtils.isPlatbaStravenkami()) {
                            text.append(App.getStr(R.string.ticket));
                            text.append(": ");
                            text.append(BillingUtils.convertWithoutRoundingBase(ticket));
                            text.append("\n");
                        }
                            text.append(App.getStr(R.string.currency_second));
                            text.append(": ");
                         // These other-currency figures already include their storno amounts,
                         // which makeList adds to other and third after its loop, while the storno
                         // line below lists the storno parts on their own.
                         text.append(BillingUtils.convertWithoutRoundingBase(other,1)+" | "+BillingUtils.convertWithoutRoundingBase(third,2));
                            text.append("\n");
                            text.append(App.getStr(R.string.storno));
                            text.append(": ");
                    text.append(BillingUtils.convertWithoutRoundingBase(storno,0)+" | "+BillingUtils.convertWithoutRoundingBase(stornoOther,1)+" | "+BillingUtils.convertWithoutRoundingBase(stornoOtherThird,2));

                        text.append("\n");
                new MaterialDialog.Builder(CalculatorStatsActivity.this)
                        .title(R.string.payment_method)
                        .content(text.toString())
                        .neutralText(R.string.vat_resolver)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                CalculatorStatsActivity.this.makeVats();
                            }
                        })
                        .positiveText(R.string.ok)
                        .show();
            }
        });

        // When the activity is recreated with saved state, the static toDate keeps its earlier
        // value, so an upper bound picked before a configuration change survives it.
        if (savedInstanceState == null) {
            toDate = new Date();
        }
        // The buttons show the current bounds as zero-padded day.month.year; onDateSet later
        // writes its own unpadded text.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        from.setText(format.format(fromDate));
        to.setText(format.format(toDate));
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the bound currently set.
                Calendar now = Calendar.getInstance();
                // Marks the lower bound as the one to change when the picked date comes back in
                // onDateSet.
                fromB = true;
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        CalculatorStatsActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(true);
                dpd.vibrate(false);
                // Keeps the picker open when the activity pauses.
                dpd.dismissOnPause(false);
                dpd.setAccentColor(App.getColors(R.color.colorAccent));
                dpd.showYearPickerFirst(false);
                dpd.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // Marks the upper bound as the one to change in onDateSet.
                fromB = false;
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        CalculatorStatsActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setThemeDark(true);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.setAccentColor(App.getColors(R.color.colorAccent));
                dpd.showYearPickerFirst(false);
                dpd.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        // The first load uses the date bounds, since idShift and idUser are both -1 at this point.
        makeList();
    }

    /**
     * Sums item totals per VAT id over the non-storno bills in listik and shows one line per rate.
     * Items of other-currency bills are multiplied by that bill's rate, so every sum is in base
     * currency. Example: a base bill with items of 100 and 50 at VAT id 1 and an other-currency
     * bill with one item of 10 at id 1 and a rate of 25 give id 1 a sum of 100 + 50 + 250 = 400.
     */
    private void makeVats() {
        // Cleared first so a repeated press does not add onto the previous result.
        vats.clear();
        for (CalculatorBill bill : listik) {
            if (bill.isStorno())
                continue;
            // One storage query per bill; a null item list skips that bill.
            List<CalculatorBillItems> ITEMS = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
            if (ITEMS != null) {
                for (CalculatorBillItems items : ITEMS) {
                    // The first item of a VAT id creates its entry and later items add to it.
                    if (vats.get(items.getIdVat()) != null){
                        if(bill.isOtherCurrency()){
                            vats.put(items.getIdVat(),vats.get(items.getIdVat()).add(items.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                        }else{
                            vats.put(items.getIdVat(),vats.get(items.getIdVat()).add(items.getTotal()));
                        }
                    }else{
                        if(bill.isOtherCurrency()){
                            vats.put(items.getIdVat(),items.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        }else{
                            vats.put(items.getIdVat(),items.getTotal());
                        }
                    }
                }
            }
                    }
        StringBuilder stringBuilder = new StringBuilder();
        // ConcurrentHashMap keeps no defined key order, so the rate lines may come out in any
        // order.
        for (Integer id:vats.keySet()) {
            // If the VAT lookup or its name fails, the exception is caught and that id's line is
            // left out while the others are still shown.
            try {
                stringBuilder.append(AppStorage.VATHandler.getVAT(id).getName());
                stringBuilder.append(": ");
                stringBuilder.append(BillingUtils.convert(vats.get(id)));
                stringBuilder.append("\n");
            }catch (Exception e){

            }
        }
        new MaterialDialog.Builder(this)
                .title(R.string.statistics)
                .content(stringBuilder.toString())
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Rebuilds the list and totals from all bills, storno ones included, whose creation date lies
     * between fromDate and toDate inclusive. Zero-sum bills are left out of both the list and the
     * totals. Storno bills go to the storno sums by currency; other bills go by payment method,
     * with card and ticket bills summed only when those methods are enabled, though they still
     * appear in the list. Example: cash 100, card 50 with cards enabled, storno 20 and a type-1
     * cash bill of 10 show as 170, 10 and 0.
     */
    private void makeList() {
        // If the query returns null, listik becomes empty but the adapter, totals and summary text
        // keep their previous state.
        List<CalculatorBill> LB = AppStorage.CalculatorHandler.getAllBillWithStorno();
        listik = new ArrayList<>();
        if (LB != null) {
          // Totals are reset only when the query returns a list, so a null result leaves the old
          // totals for the breakdown dialog.
          card = BigDecimal.ZERO;
                ticket = BigDecimal.ZERO;
                cash = BigDecimal.ZERO;
                 other = BigDecimal.ZERO;
                 third = BigDecimal.ZERO;
                 storno = BigDecimal.ZERO;
                 stornoOther = BigDecimal.ZERO;
                 stornoOtherThird = BigDecimal.ZERO;
            BigDecimal sumuse = BigDecimal.ZERO;
            for (CalculatorBill bill : LB) {
                // compareTo on both ends makes the range inclusive; with the default bounds of
                // epoch zero and now, every bill created up to now passes.
                if (bill.getmDateCreated().compareTo(fromDate) >= 0 && bill.getmDateCreated().compareTo(toDate) <= 0) {
                    // A zero total is tested with compareTo, so values such as 0 and 0.00 both
                    // count as zero regardless of BigDecimal scale.
                    if (bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)
                        continue;
                    listik.add(bill);
                    if (bill.isStorno()){
                        if (bill.isOtherCurrency()) {
                            // Currency type 1 goes to the first other-currency sum and every other
                            // type to the second.
                            if (bill.getOtherCurrencyType() == 1) {
                                stornoOther = stornoOther.add(bill.getTotalSum());
                            }else{
                                stornoOtherThird = stornoOtherThird.add(bill.getTotalSum());
                            }
                        } else {
                        storno = storno.add(bill.getTotalSum());
                      }
                   }else{
                        switch (bill.getPaymentMethod()) {
                            case CASH:
                                if (bill.isOtherCurrency()) {
                                    if (bill.getOtherCurrencyType() == 1) {
                                        other = other.add(bill.getTotalSum());
                                    }else{
                                        third = third.add(bill.getTotalSum());
                                    }
                                } else {
                                    cash = cash.add(bill.getTotalSum());
                                }
                                break;
                            case CARD:
                                // With card payments disabled, card bills are listed but summed
                                // nowhere.
                                if (PrefUtils.isPlatbaKartou()) {
                                    if (bill.isOtherCurrency()) {
                                        if (bill.getOtherCurrencyType() == 1) {
                                            other = other.add(bill.getTotalSum());
                                        }else{
                                            third = third.add(bill.getTotalSum());
                                        }
                                    } else {
                                        card = card.add(bill.getTotalSum());
                                    }
                                }
                                break;
                            case TICKET:
                                // With ticket payments disabled, ticket bills are likewise listed
                                // but summed nowhere.
                                if (PrefUtils.isPlatbaStravenkami()) {
                                    if (bill.isOtherCurrency()) {
                                        if (bill.getOtherCurrencyType() == 1) {
                                            other = other.add(bill.getTotalSum());
                                        }else{
                                            third = third.add(bill.getTotalSum());
                                        }
                                    } else {
                                        ticket = ticket.add(bill.getTotalSum());
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // In date mode the base total includes storno, unlike the shift and user overloads.
            sumuse = sumuse.add(cash).add(ticket).add(card).add(storno);
            // Storno bills in other currencies are folded into the other-currency totals after the
            // loop, while stornoOther and stornoOtherThird keep only their own part for the
            // breakdown.
            other = other.add(stornoOther);
            third = third.add(stornoOtherThird);
            // The query order is reversed before display.
            Collections.reverse(listik);
            // A new adapter on each call replaces the previous list contents; the click listeners
            // are set again on the same list.
            list.setAdapter(new CalculatorStatsAdapter(context, listik));
            list.setOnGroupClickListener(this);
            list.setOnChildClickListener(this);
            // Base, first and second other-currency amounts are joined by the localized 'and'
            // word, with 0, 1 and 2 passed as the second argument in the same order as the totals.
            total.setText(BillingUtils.convertWithoutRoundingBase(sumuse,0)+" "+ App.getStr(R.string.and) +" "+ BillingUtils.convertWithoutRoundingBase(other,1)+" "+ App.getStr(R.string.and)+" "+BillingUtils.convertWithoutRoundingBase(third,2));

        }
    }

    /**
     * Same sorting into totals as the date overload, but over every bill of the given shift
     * regardless of dates, and the base figure leaves storno out. With the example from the date
     * overload, the base figure here is 100 + 50 = 150 instead of 170.
     */
    private void makeList(int shiftid) {
        // Storno bills of the shift come in the same list as the others and are told apart by
        // isStorno below.
        List<CalculatorBill> LB = AppStorage.CalculatorHandler.getAllBillByShiftIdWithStorno(shiftid);
        listik = new ArrayList<>();
        if (LB != null) {
            card = BigDecimal.ZERO;
            ticket = BigDecimal.ZERO;
            cash = BigDecimal.ZERO;
            other = BigDecimal.ZERO;
            third = BigDecimal.ZERO;
            storno = BigDecimal.ZERO;
            stornoOther = BigDecimal.ZERO;
            stornoOtherThird = BigDecimal.ZERO;
            BigDecimal sumuse = BigDecimal.ZERO;
            for (CalculatorBill bill : LB) {
                // Zero-sum bills are skipped before they reach the list, as in the date overload.
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)
                    continue;
                listik.add(bill);
                if (bill.isStorno()){
                    if (bill.isOtherCurrency()) {
                        if (bill.getOtherCurrencyType() == 1) {
                            stornoOther = stornoOther.add(bill.getTotalSum());
                        }else{
                            stornoOtherThird = stornoOtherThird.add(bill.getTotalSum());
                        }
                    } else {
                        storno = storno.add(bill.getTotalSum());
                    }
                }else {
                    switch (bill.getPaymentMethod()) {
                        case CASH:
                            if (bill.isOtherCurrency()) {
                                if (bill.getOtherCurrencyType() == 1) {
                                    other = other.add(bill.getTotalSum());
                                } else {
                                    third = third.add(bill.getTotalSum());
                            }
                            }else{
                                cash = cash.add(bill.getTotalSum());
                            }
                            break;
                        case CARD:
                            if (PrefUtils.isPlatbaKartou()) {
                                if (bill.isOtherCurrency()) {
                                    if (bill.getOtherCurrencyType() == 1) {
                                        other = other.add(bill.getTotalSum());
                                    } else {
                                        third = third.add(bill.getTotalSum());
                                    }
                                }else{
                                    card = card.add(bill.getTotalSum());
                                }
                            }
                            break;
                        case TICKET:
                            if (PrefUtils.isPlatbaStravenkami()) {
                                if (bill.isOtherCurrency()) {
                                    if (bill.getOtherCurrencyType() == 1) {
                                        other = other.add(bill.getTotalSum());
                                    } else {
                                        third = third.add(bill.getTotalSum());
                                    }
                                }else{
                                    ticket = ticket.add(bill.getTotalSum());
                                }
                            }
                            break;
                    }
                }
            }
            // Storno is not part of the base figure here; it still shows in the breakdown dialog.
            sumuse = sumuse.add(cash).add(ticket).add(card);
            // Other-currency storno is still folded into the other-currency figures, as in the
            // date overload.
            other = other.add(stornoOther);
            third = third.add(stornoOtherThird);
            Collections.reverse(listik);
            list.setAdapter(new CalculatorStatsAdapter(context, listik));
            list.setOnGroupClickListener(this);
            list.setOnChildClickListener(this);
            total.setText(BillingUtils.convertWithoutRoundingBase(sumuse,0)+" "+ App.getStr(R.string.and) +" "+ BillingUtils.convertWithoutRoundingBase(other,1)+" "+ App.getStr(R.string.and)+" "+BillingUtils.convertWithoutRoundingBase(third,2));
        }
    }

    /**
     * Same as the shift overload, but over the bills returned for the given user through the user
     * variant of the shift query; no date filter applies.
     */
    private void makeList(User user) {
        List<CalculatorBill> LB = AppStorage.CalculatorHandler.getAllBillByShiftIdWithStorno(user);
        listik = new ArrayList<>();
        if (LB != null) {
            card = BigDecimal.ZERO;
            ticket = BigDecimal.ZERO;
            cash = BigDecimal.ZERO;
            other = BigDecimal.ZERO;
            third = BigDecimal.ZERO;
            storno = BigDecimal.ZERO;
            stornoOther = BigDecimal.ZERO;
            stornoOtherThird = BigDecimal.ZERO;
            BigDecimal sumuse = BigDecimal.ZERO;
            for (CalculatorBill bill : LB) {
                // Zero-sum bills are skipped before they reach the list.
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)
                    continue;
                listik.add(bill);
                if (bill.isStorno()){
                    if (bill.isOtherCurrency()) {
                        if (bill.getOtherCurrencyType() == 1) {
                            stornoOther = stornoOther.add(bill.getTotalSum());
                        }else{
                            stornoOtherThird = stornoOtherThird.add(bill.getTotalSum());
                        }
                    } else {
                        storno = storno.add(bill.getTotalSum());
                    }
                }else {
                    switch (bill.getPaymentMethod()) {
                        case CASH:
                            if (bill.isOtherCurrency()) {
                                if (bill.getOtherCurrencyType() == 1) {
                                    other = other.add(bill.getTotalSum());
                                } else {
                                    third = third.add(bill.getTotalSum());
                                }
                            }else{
                                cash = cash.add(bill.getTotalSum());
                            }
                            break;
                        case CARD:
                            if (PrefUtils.isPlatbaKartou()) {
                                if (bill.isOtherCurrency()) {
                                    if (bill.getOtherCurrencyType() == 1) {
                                        other = other.add(bill.getTotalSum());
                                    } else {
                                        third = third.add(bill.getTotalSum());
                                    }
                                }else{
                                    card = card.add(bill.getTotalSum());
                                }
                            }
                            break;
                        case TICKET:
                            if (PrefUtils.isPlatbaStravenkami()) {
                                if (bill.isOtherCurrency()) {
                                    if (bill.getOtherCurrencyType() == 1) {
                                        other = other.add(bill.getTotalSum());
                                    } else {
                                        third = third.add(bill.getTotalSum());
                                    }
                                }else{
                                    ticket = ticket.add(bill.getTotalSum());
                                }
                            }
                            break;
                    }
                }
            }
            // As in the shift overload, the base figure is cash plus ticket plus card without
            // storno.
            sumuse = sumuse.add(cash).add(ticket).add(card);
            // The reversal only affects the list order, so its place before the storno additions
            // does not change the totals.
            Collections.reverse(listik);
            other = other.add(stornoOther);
            third = third.add(stornoOtherThird);
            list.setAdapter(new CalculatorStatsAdapter(context, listik));
            list.setOnGroupClickListener(this);
            list.setOnChildClickListener(this);
            total.setText(BillingUtils.convertWithoutRoundingBase(sumuse,0)+" "+ App.getStr(R.string.and) +" "+ BillingUtils.convertWithoutRoundingBase(other,1)+" "+ App.getStr(R.string.and)+" "+BillingUtils.convertWithoutRoundingBase(third,2));
        }
    }

    /**
     * Returning false lets the ExpandableListView apply its default group expand and collapse.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id) {
        return false;
    }

    /**
     * Returning false leaves child clicks to the list's default handling; nothing else happens on
     * a child tap.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View clickedView, int groupPosition, int childPosition, long id) {
        return false;
    }

    /**
     * Clears the shift filter so getStats falls back to date or user statistics, updates one bound
     * and reloads the list by date.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        idShift = -1;
        if (fromB) {
            // The picker's month is zero-based, hence + 1; this label is not zero-padded, unlike
            // the one set in onCreate.
            from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            // The deprecated Date constructor takes years since 1900 and a zero-based month and
            // gives local midnight, so the lower bound is the start of the chosen day.
            fromDate = new Date(year - 1900, monthOfYear, dayOfMonth);
        } else {
            to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            // The upper bound is the last millisecond of the chosen day, so bills from that day
            // fall inside the inclusive range.
            toDate = new Date(new Date(year - 1900, monthOfYear, dayOfMonth + 1).getTime() - 1);
        }
        // The list is rebuilt by date even when the user filter is still set, while getStats keeps
        // following idUser.
        makeList();
    }

    /**
     * Clears the static references only if no newer instance has replaced them, so a newer screen
     * created before this one is destroyed keeps its own context and views.
     */
    @Override
    protected void onDestroy() {
        if (context == this) {
            context = null;
            toolbar = null;
            total = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu offers the e-mail, print and mode items handled below.
        getMenuInflater().inflate(R.menu.calculacka_stats_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The mode items only swap which filter buttons are visible; the list stays as it is until
        // a value is picked in the new mode.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // E-mail and print both build statistics through getStats from the current filter ids.
            case R.id.email:
                sendEmail();
                return true;
            case R.id.print:
                shiftEnd();
                return true;
            case R.id.shift:
                from.setVisibility(View.GONE);
                to.setVisibility(View.GONE);
                // shiftButton is the stat_item_email button; its click opens the shift picker.
                shiftButton.setVisibility(View.VISIBLE);
                user.setVisibility(View.GONE);
                return true;
            case R.id.time:
                from.setVisibility(View.VISIBLE);
                to.setVisibility(View.VISIBLE);
                shiftButton.setVisibility(View.GONE);
                user.setVisibility(View.GONE);
                return true;
            case R.id.user:
                from.setVisibility(View.GONE);
                to.setVisibility(View.GONE);
                shiftButton.setVisibility(View.GONE);
                user.setVisibility(View.VISIBLE);
                return true;
            // Any item id not handled above also leaves the screen.
            default:
                onBackPressed();
                return true;
        }
    }




    /**
     * Asks for a recipient and sends the statistics as an HTML body through an API request whose
     * result comes back to this activity's listener methods.
     */
    private void sendEmail() {
        new MaterialDialog.Builder(this)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .title(R.string.email)
                .input("Email", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String email = input.toString().trim();
                        // Input lacking either '@' or '.' makes the callback return without
                        // sending.
                        if (!email.contains("@") || !email.contains("."))
                            return;
                        APICallManager apiCallManager = new APICallManager();
                        PostEmailRequest request;

                        // The first argument depends on the build flavor, the subject text ends
                        // with the stored number line minus one, and the body comes from
                        // makeEmail, so the statistics are built at the moment of sending.
                        request = new PostEmailRequest(DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD) ? "support@vendor-one.example" : "info@vendor-two.example", App.getStr(R.string.pexeso_bill), email, App.getStr(R.string.bill_email) + " " + String.valueOf(PrefUtils.getNumberLine() - 1), makeEmail());
                          apiCallManager.executeTask(request, CalculatorStatsActivity.this);
                        // The dialog is closed only after the request is handed to the manager.
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Failures of the e-mail request arrive here and are not acted on; the user sees no message.
     */
    @Override
    public void onAPICallFail(APICallTask task, ResponseStatus responseStatus, Exception e) {

    }

    /**
     * Responses of the e-mail request arrive here and are not inspected.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus responseStatus, Response<?> response) {

    }

    /**
     * Builds an HTML page with a heading of the statistics' from and to dates, the total price in
     * red and a header row for product name, amount and total price; the table ends after that
     * header row.
     */
    private String makeEmail() {
        CalStatsEntity stats = getStats();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        // The dates come from the entity returned by getStats, formatted as zero-padded
        // day.month.year.
        String output = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body style=\"background-color:#ffffff;color:#000000\"><table style=\"width:100%\"><tr><td><h1 style='text-align:center'>" + sdf.format(stats.getFrom()) + " - " + sdf.format(stats.getTo()) + "</h1></td colspan = 3></tr>";
                output += "<tr><td><h2 style='text-align:center'>"+App.getStr(R.string.total_price)  + "<span style=\"color: #cd1616;\">" + BillingUtils.convert(stats.getTotal()) + "</span></h2></td colspan = 3></tr>";
        output += "<tr><td>" + App.getStr(R.string.na_of_product) + "</td><td>"
                + App.getStr(R.string.amount)
                 + "</td><td>"
                + App.getStr(R.string.total_price)
                + "</td></tr>";
        output += "</table></body></html>";
        return output;
    }
    /**
     * Prints the current statistics only when a bill printer type is set and bill printing is
     * turned on; otherwise it shows a short toast.
     */
    private void shiftEnd() {
        // The statistics are built before the printer check, so they are computed even when
        // nothing gets printed.
        CalStatsEntity stats = getStats();
        if (PrefUtils.getPrinterTypeBills() != null && PrefUtils.printingBills()) {
            Printer.printShiftStats(stats);
        } else {
            Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the source from the two ids: neither set gives the date range, only a user gives
     * that user's bills, and a set shift wins over the user. The last branch runs only with
     * idShift not -1, so the null return in makeStats() is not reached from here.
     */
    private CalStatsEntity getStats() {
        if (idShift == -1 && idUser == -1) {
            return makeStats(fromDate, toDate);
        }
        if (idShift == -1 && idUser != -1) {
            // Only the id is kept, so the user is loaded again from storage.
            User user = AppStorage.UserHandler.getUser(idUser);
            return makeStats(user);
        }
        return  makeStats();
    }

    /**
     * Date-range statistics in the base currency. When the VAT list is non-null it must hold at
     * least four entries, or get(3) throws; the fourth rate counts in the VAT portion through its
     * coefficient. Storno bills come from their own query and stay out of the payment totals.
     */
    private CalStatsEntity makeStats(Date from,Date to) {
        CalStatsEntity statsEntity = new CalStatsEntity();
        statsEntity.setFrom(from);
        statsEntity.setTo(to);
        // These locals shadow the instance totals, so building statistics leaves the list's totals
        // and the breakdown dialog untouched.
        BigDecimal cash = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal ticket = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal vat1 = BigDecimal.ZERO;
        BigDecimal vat2 = BigDecimal.ZERO;
        BigDecimal vat3 = BigDecimal.ZERO;

        // Rates are taken by list position, so the order getAll returns decides which rate becomes
        // vat1.
        List<VAT> LVAT = AppStorage.VATHandler.getAll();

        VAT vat1Obj = null;
        VAT vat2Obj = null;
        VAT vat3Obj = null;
        VAT vat4Obj = null;

        if (LVAT != null) {
            vat1Obj = LVAT.get(0);
            vat2Obj = LVAT.get(1);
            vat3Obj = LVAT.get(2);
            vat4Obj = LVAT.get(3);
        }
        // Storno starts at zero so the additions below have a value to add to.
        statsEntity.setStorno(BigDecimal.ZERO);
        List<CalculatorBill> billist = AppStorage.CalculatorHandler.getAllBillByShiftIdStorno(from, to);
        if (billist != null) {
            for (CalculatorBill bill : billist) {
                // An exception for one storno bill is caught and only that bill is skipped.
                try {
                    if (bill.isOtherCurrency()) {
                        // Other-currency storno is multiplied by the bill's rate into base
                        // currency.
                        statsEntity.setStorno(statsEntity.getStorno().add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                    }else {
                        statsEntity.setStorno(statsEntity.getStorno().add(bill.getTotalSum()));
                    }
                } catch (Exception e) {

                }
            }
        }

        // Non-storno bills of the range only. Zero-sum bills are skipped, and every payment method
        // counts regardless of the card and ticket preferences, unlike makeList.
        List<CalculatorBill> bills = AppStorage.CalculatorHandler.getAllBillByShiftId(from, to);
        if (bills != null) {
            for (CalculatorBill bill : bills) {
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)
                    continue;
                // Example: a card bill of 20 in another currency with a rate of 25 adds 500 to
                // card.
                switch (bill.getPaymentMethod()) {
                    case CASH:
                        if (bill.isOtherCurrency()){
                            cash = cash.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        }else {
                            cash = cash.add(bill.getTotalSum());
                        }
                        break;
                    case CARD:
                        if (bill.isOtherCurrency()){
                            card = card.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        }else {
                            card = card.add(bill.getTotalSum());
                        }
                        break;
                    case TICKET:
                        if (bill.isOtherCurrency()){
                            ticket = ticket.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        }else {
                            ticket = ticket.add(bill.getTotalSum());
                        }
                        break;
                }
                // Items are read only when both the item list and the VAT list exist; without VAT
                // rates the bill still counts in the payment sums.
                List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                if (items != null && LVAT != null) {
                    for (CalculatorBillItems item : items) {
                        // Stays zero for an item whose VAT matches none of the first four rates.
                        // Such an item adds nothing to `total`, the VAT portion, but its bill
                        // still counts in the payment sums.
                        BigDecimal multiplier = BigDecimal.ZERO;
                        if (item.getIdVat() == vat1Obj.getId()) {
                            if (bill.isOtherCurrency()){
                                vat1 = vat1.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            }else {
                                vat1 = vat1.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat1Obj.getVat());
                        } else if (item.getIdVat() == vat2Obj.getId()) {
                            if (bill.isOtherCurrency()){
                                vat2 = vat2.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            }else {
                                vat2 = vat2.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat2Obj.getVat());
                        } else if (item.getIdVat() == vat3Obj.getId()) {
                            if (bill.isOtherCurrency()){
                                vat3 = vat3.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            }else {
                                vat3 = vat3.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat3Obj.getVat());
                        } else if (item.getIdVat() == vat4Obj.getId()) {
                            multiplier = VAT.calculateCoefficient(vat4Obj.getVat());
                        }
                        // total gathers each item's total times its rate's coefficient and is
                        // subtracted from the payment total at the end to give the VAT-free
                        // figure.
                        total = total.add(item.getTotal().multiply(multiplier));
                        // Items with a macro id go to their macro's group by name, and an idItem
                        // of -1 sends the item to the out-of-groups entry. An item whose macro or
                        // group cannot be found adds to no group entry but still counts in the
                        // sums above.
                        if (item.getIdItem() != -1) {
                            CalculatorMacro calculatorMacro = AppStorage.CalculatorMacroHandler.getById(item.getIdItem());
                            if (calculatorMacro != null) {
                                CalcutalorGroup groups = AppStorage.CalculatorGroupHandler.getById(calculatorMacro.getIdGroup());
                                if (groups != null) {
                                    // Group entries are keyed by name, so two groups with the same
                                    // name share one entry.
                                    CalVatStats calc = statsEntity.getGroups().get(groups.getName());
                                    if (calc == null) {
                                        // A new entry gets the three rate labels in the same
                                        // name-and-percent form as the totals.
                                        calc = new CalVatStats();
                                        calc.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
                                        calc.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
                                        calc.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
                                    }
                                    // An item at the fourth rate reaches the group entry without
                                    // adding to any of its three columns.
                                    if (item.getIdVat() == vat1Obj.getId()) {
                                        if (bill.isOtherCurrency()){
                                            calc.setVat1(calc.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        }else {
                                            calc.setVat1(calc.getVat1().add(item.getTotal()));
                                        }
                                    } else if (item.getIdVat() == vat2Obj.getId()) {
                                        if (bill.isOtherCurrency()){
                                            calc.setVat2(calc.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        }else {
                                            calc.setVat2(calc.getVat2().add(item.getTotal()));
                                        }
                                    } else if (item.getIdVat() == vat3Obj.getId()) {
                                        if (bill.isOtherCurrency()){
                                            calc.setVat3(calc.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        }else {
                                            calc.setVat3(calc.getVat3().add(item.getTotal()));
                                        }
                                    }
                                    // The entry is removed and put back under the same name, then
                                    // the map is handed back to the entity; for a new entry this
                                    // put is what stores it.
                                    Map<String, CalVatStats> OBJS = statsEntity.getGroups();
                                    try {
                                        OBJS.remove(groups.getName());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    OBJS.put(groups.getName(), calc);
                                    statsEntity.setGroups(OBJS);
                                }
                            }
                        } else {
                            // Free items share one entry under the localized out-of-groups label.
                            CalVatStats calc = statsEntity.getGroups().get(App.getStr(R.string.out_of_groups));
                            if (calc == null) {
                                calc = new CalVatStats();
                                calc.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
                                calc.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
                                calc.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
                            }
                            if (item.getIdVat() == vat1Obj.getId()) {
                                if (bill.isOtherCurrency()){
                                    calc.setVat1(calc.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                }else {
                                    calc.setVat1(calc.getVat1().add(item.getTotal()));
                                }
                            } else if (item.getIdVat() == vat2Obj.getId()) {
                                if (bill.isOtherCurrency()){
                                    calc.setVat2(calc.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                }else {
                                    calc.setVat2(calc.getVat2().add(item.getTotal()));
                                }
                            } else if (item.getIdVat() == vat3Obj.getId()) {
                                if (bill.isOtherCurrency()){
                                    calc.setVat3(calc.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                }else {
                                    calc.setVat3(calc.getVat3().add(item.getTotal()));
                                }
                            }
                            Map<String, CalVatStats> OBJS = statsEntity.getGroups();
                            try {
                                OBJS.remove(App.getStr(R.string.out_of_groups));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Stores the entry under the out-of-groups label, which for a new
                            // entry is its first insertion.
                            OBJS.put(App.getStr(R.string.out_of_groups), calc);
                            statsEntity.setGroups(OBJS);
                        }
                    }
                }

            }
        }
        statsEntity.setCard(card);
        statsEntity.setCash(cash);
        statsEntity.setTicket(ticket);
        // The total is the sum of the three payment sums in base currency; storno is kept
        // separately in the entity.
        statsEntity.setTotal(card.add(ticket).add(cash));
        statsEntity.setVat1(vat1);
        // With a null VAT list the rate objects stay null, so building the name throws and the
        // catch leaves that name unset.
        try {
            statsEntity.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
        }catch (Exception e){

        }
        statsEntity.setVat2(vat2);
        try {
            statsEntity.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
        }catch (Exception e){

        }
        statsEntity.setVat3(vat3);
        try {
            statsEntity.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
        }catch (Exception e){

        }
        // Example: payment sums of 300 and a VAT portion of 50 give a VAT-free total of 250.
        statsEntity.setTotalVatless(statsEntity.getTotal().subtract(total));
        return statsEntity;
    }

    /**
     * Same computation as the date overload over the bills returned for one user; the entity gets
     * no from or to dates. The VAT list must hold at least four entries when it is non-null, as
     * here too get(3) is read.
     */
    private CalStatsEntity makeStats(User user) {
        CalStatsEntity statsEntity = new CalStatsEntity();
        BigDecimal cash = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal ticket = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal vat1 = BigDecimal.ZERO;
        BigDecimal vat2 = BigDecimal.ZERO;
        BigDecimal vat3 = BigDecimal.ZERO;
        BigDecimal vat4 = BigDecimal.ZERO;

        List<VAT> LVAT = AppStorage.VATHandler.getAll();

        VAT vat1Obj = null;
        VAT vat2Obj = null;
        VAT vat3Obj = null;
        VAT vat4Obj = null;
        if (LVAT != null) {
            vat1Obj = LVAT.get(0);
            vat2Obj = LVAT.get(1);
            vat3Obj = LVAT.get(2);
            vat4Obj = LVAT.get(3);
        }
        statsEntity.setStorno(BigDecimal.ZERO);
        // Storno bills come from the user variant of the storno query and are converted to base
        // currency the same way.
        List<CalculatorBill> billist = AppStorage.CalculatorHandler.getAllBillByShiftIdStorno(user);
        if (billist != null) {
            for (CalculatorBill bill : billist) {
                try {
                    if (bill.isOtherCurrency()) {
                        statsEntity.setStorno(statsEntity.getStorno().add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                    }else {
                        statsEntity.setStorno(statsEntity.getStorno().add(bill.getTotalSum()));
                    }
                } catch (Exception e) {

                }
            }
        }

        // Non-storno bills of the user; every payment method counts regardless of preferences.
        List<CalculatorBill> bills = AppStorage.CalculatorHandler.getAllBillByShiftId(user);
        if (bills != null) {
            for (CalculatorBill bill : bills) {
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)
                    continue;
                switch (bill.getPaymentMethod()) {
                    case CASH:
                        if (bill.isOtherCurrency()){
                            cash = cash.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        }else {
                            cash = cash.add(bill.getTotalSum());
                        }
                        break;
                    case CARD:
                        if (bill.isOtherCurrency()){
                            card = card.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        }else {
                            card = card.add(bill.getTotalSum());
                        }
                        break;
                    case TICKET:
                        if (bill.isOtherCurrency()){
                            ticket = ticket.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        }else {
                            ticket = ticket.add(bill.getTotalSum());
                        }
                        break;
                }
                // Items are read only when both the item list and the VAT list exist.
                List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                if (items != null && LVAT != null) {
                    for (CalculatorBillItems item : items) {
                        BigDecimal multiplier = BigDecimal.ZERO;
                        if (item.getIdVat() == vat1Obj.getId()) {
                            if (bill.isOtherCurrency()){
                                vat1 = vat1.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            }else {
                                vat1 = vat1.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat1Obj.getVat());
                        } else if (item.getIdVat() == vat2Obj.getId()) {
                            if (bill.isOtherCurrency()){
                                vat2 = vat2.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            }else {
                                vat2 = vat2.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat2Obj.getVat());
                        } else if (item.getIdVat() == vat3Obj.getId()) {
                            if (bill.isOtherCurrency()){
                                vat3 = vat3.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            }else {
                                vat3 = vat3.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat3Obj.getVat());
                        } else if (item.getIdVat() == vat4Obj.getId()) {
                            if(bill.isOtherCurrency()){
                                vat4 = vat4.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            }else {
                                vat4 = vat4.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat4Obj.getVat());
                        }
                        // As in the date overload, the VAT portion collects each item total times
                        // its rate's coefficient; an item matching none of the four rates adds
                        // zero.
                        total = total.add(item.getTotal().multiply(multiplier));
                        // Macro items go to their group by name and free items with idItem -1 to
                        // the out-of-groups entry.
                        if (item.getIdItem() != -1) {
                            CalculatorMacro calculatorMacro = AppStorage.CalculatorMacroHandler.getById(item.getIdItem());
                            if (calculatorMacro != null) {
                                CalcutalorGroup groups = AppStorage.CalculatorGroupHandler.getById(calculatorMacro.getIdGroup());
                                if (groups != null) {
                                    CalVatStats calc = statsEntity.getGroups().get(groups.getName());
                                    if (calc == null) {
                                        calc = new CalVatStats();
                                        calc.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
                                        calc.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
                                        calc.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
                                    }
                                    if (item.getIdVat() == vat1Obj.getId()) {
                                        if (bill.isOtherCurrency()){
                                            calc.setVat1(calc.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        }else {
                                            calc.setVat1(calc.getVat1().add(item.getTotal()));
                                        }
                                    } else if (item.getIdVat() == vat2Obj.getId()) {
                                        if (bill.isOtherCurrency()){
                                            calc.setVat2(calc.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        }else {
                                            calc.setVat2(calc.getVat2().add(item.getTotal()));
                                        }
                                    } else if (item.getIdVat() == vat3Obj.getId()) {
                                        if (bill.isOtherCurrency()){
                                            calc.setVat3(calc.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        }else {
                                            calc.setVat3(calc.getVat3().add(item.getTotal()));
                                        }
                                    }
                                    // Removing and putting back under the same name stores a new
                                    // entry and replaces an existing one with the same object.
                                    Map<String, CalVatStats> OBJS = statsEntity.getGroups();
                                    try {
                                        OBJS.remove(groups.getName());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    OBJS.put(groups.getName(), calc);
                                    statsEntity.setGroups(OBJS);
                                }
                            }
                        } else {
                            CalVatStats calc = statsEntity.getGroups().get(App.getStr(R.string.out_of_groups));
                            if (calc == null) {
                                calc = new CalVatStats();
                                calc.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
                                calc.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
                                calc.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
                            }
                            if (item.getIdVat() == vat1Obj.getId()) {
                                if (bill.isOtherCurrency()){
                                    calc.setVat1(calc.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                }else {
                                    calc.setVat1(calc.getVat1().add(item.getTotal()));
                                }
                            } else if (item.getIdVat() == vat2Obj.getId()) {
                                if (bill.isOtherCurrency()){
                                    calc.setVat2(calc.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                }else {
                                    calc.setVat2(calc.getVat2().add(item.getTotal()));
                                }
                            } else if (item.getIdVat() == vat3Obj.getId()) {
                                if (bill.isOtherCurrency()){
                                    calc.setVat3(calc.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                }else {
                                    calc.setVat3(calc.getVat3().add(item.getTotal()));
                                }
                            }
                            Map<String, CalVatStats> OBJS = statsEntity.getGroups();
                            try {
                                OBJS.remove(App.getStr(R.string.out_of_groups));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            OBJS.put(App.getStr(R.string.out_of_groups), calc);
                            statsEntity.setGroups(OBJS);
                        }
                    }
                }

            }
        }

        statsEntity.setCard(card);
        statsEntity.setCash(cash);
        statsEntity.setTicket(ticket);
        // The payment total is cash plus card plus ticket in base currency.
        statsEntity.setTotal(card.add(ticket).add(cash));
        statsEntity.setVat1(vat1);
        try {
            statsEntity.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
        }catch (Exception e){

        }
        statsEntity.setVat2(vat2);
        try {

            statsEntity.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
        }catch (Exception e){

        }
        statsEntity.setVat3(vat3);
        try {

            statsEntity.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
        }catch (Exception e){

        }
        // The VAT-free total is the payment total minus the VAT portion.
        statsEntity.setTotalVatless(statsEntity.getTotal().subtract(total));
        return statsEntity;
    }

    /**
     * Builds statistics for the shift in idShift the same way as the other overloads and attaches
     * the work shift record.
     */
    private CalStatsEntity makeStats() {
        CalStatsEntity statsEntity = new CalStatsEntity();
        BigDecimal cash = BigDecimal.ZERO;
        BigDecimal card = BigDecimal.ZERO;
        BigDecimal ticket = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal vat1 = BigDecimal.ZERO;
        BigDecimal vat2 = BigDecimal.ZERO;
        BigDecimal vat3 = BigDecimal.ZERO;
        BigDecimal vat4 = BigDecimal.ZERO;

        List<VAT> LVAT = AppStorage.VATHandler.getAll();

        VAT vat1Obj = null;
        VAT vat2Obj = null;
        VAT vat3Obj = null;
        VAT vat4Obj = null;
        if (LVAT != null) {
            vat1Obj = LVAT.get(0);
            vat2Obj = LVAT.get(1);
            vat3Obj = LVAT.get(2);
            vat4Obj = LVAT.get(3);
        }
        // With no shift chosen the method returns null before any bill query runs; otherwise the
        // shift id is copied from idShift.
        int id = 0;
        try {
            if (idShift==-1){
                return null;
            }
            id = idShift;
        } catch (Exception e) {

        }
        statsEntity.setStorno(BigDecimal.ZERO);
        // Storno bills of the shift are converted to base currency and summed apart from the
        // payments.
        List<CalculatorBill> billist = AppStorage.CalculatorHandler.getAllBillByShiftIdStorno(id);
        if (billist != null) {
            for (CalculatorBill bill : billist) {
                try {
                    if (bill.isOtherCurrency()) {
                        statsEntity.setStorno(statsEntity.getStorno().add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                    } else {
                        statsEntity.setStorno(statsEntity.getStorno().add(bill.getTotalSum()));
                    }
                } catch (Exception e) {

                }
            }
        }

        //Map<item, count>
        Map<Integer, Integer> itemsCount = new ConcurrentHashMap<>();
        // Non-storno bills of the shift; zero-sum bills are skipped and every payment method
        // counts.
        List<CalculatorBill> bills = AppStorage.CalculatorHandler.getAllBillByShiftId(id);
        if (bills != null) {
            for (CalculatorBill bill : bills) {
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) == 0)
                    continue;
                switch (bill.getPaymentMethod()) {
                    case CASH:
                        if (bill.isOtherCurrency()) {
                            cash = cash.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        } else {
                            cash = cash.add(bill.getTotalSum());
                        }
                        break;
                    case CARD:
                        if (bill.isOtherCurrency()) {
                            card = card.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        } else {
                            card = card.add(bill.getTotalSum());
                        }
                        break;
                    case TICKET:
                        if (bill.isOtherCurrency()) {
                            ticket = ticket.add(bill.getTotalSum().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                        } else {
                            ticket = ticket.add(bill.getTotalSum());
                        }
                        break;
                }
                List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                // Items are read only when both the item list and the VAT list exist.
                if (items != null && LVAT != null) {
                    for (CalculatorBillItems item : items) {
                        BigDecimal multiplier = BigDecimal.ZERO;
                        if (item.getIdVat() == vat1Obj.getId()) {
                            if (bill.isOtherCurrency()) {
                                vat1 = vat1.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                vat1 = vat1.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat1Obj.getVat());
                        } else if (item.getIdVat() == vat2Obj.getId()) {
                            if (bill.isOtherCurrency()) {
                                vat2 = vat2.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                vat2 = vat2.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat2Obj.getVat());
                        } else if (item.getIdVat() == vat3Obj.getId()) {
                            if (bill.isOtherCurrency()) {
                                vat3 = vat3.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                vat3 = vat3.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat3Obj.getVat());
                        } else if (item.getIdVat() == vat4Obj.getId()) {
                            if (bill.isOtherCurrency()) {
                                vat4 = vat4.add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                            } else {
                                vat4 = vat4.add(item.getTotal());
                            }
                            multiplier = VAT.calculateCoefficient(vat4Obj.getVat());
                        }
                        // The VAT portion collects each item total times its rate's coefficient.
                        total = total.add(item.getTotal().multiply(multiplier));
                        // Macro items go to their group by name and free items with idItem -1 to
                        // the out-of-groups entry.
                        if (item.getIdItem() != -1) {
                            CalculatorMacro calculatorMacro = AppStorage.CalculatorMacroHandler.getById(item.getIdItem());
                            if (calculatorMacro != null) {
                                CalcutalorGroup groups = AppStorage.CalculatorGroupHandler.getById(calculatorMacro.getIdGroup());
                                if (groups != null) {
                                    CalVatStats calc = statsEntity.getGroups().get(groups.getName());
                                    if (calc == null) {
                                        calc = new CalVatStats();
                                        calc.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
                                        calc.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
                                        calc.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
                                    }
                                    if (item.getIdVat() == vat1Obj.getId()) {
                                        if (bill.isOtherCurrency()) {
                                            calc.setVat1(calc.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        } else {
                                            calc.setVat1(calc.getVat1().add(item.getTotal()));
                                        }
                                    } else if (item.getIdVat() == vat2Obj.getId()) {
                                        if (bill.isOtherCurrency()) {
                                            calc.setVat2(calc.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        } else {
                                            calc.setVat2(calc.getVat2().add(item.getTotal()));
                                        }
                                    } else if (item.getIdVat() == vat3Obj.getId()) {
                                        if (bill.isOtherCurrency()) {
                                            calc.setVat3(calc.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                        } else {
                                            calc.setVat3(calc.getVat3().add(item.getTotal()));
                                        }
                                    }
                                    Map<String, CalVatStats> OBJS = statsEntity.getGroups();
                                    try {
                                        OBJS.remove(groups.getName());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    OBJS.put(groups.getName(), calc);
                                    statsEntity.setGroups(OBJS);
                                }
                            }
                        } else {
                            CalVatStats calc = statsEntity.getGroups().get(App.getStr(R.string.out_of_groups));
                            if (calc == null) {
                                calc = new CalVatStats();
                                calc.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
                                calc.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
                                calc.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
                            }
                            if (item.getIdVat() == vat1Obj.getId()) {
                                if (bill.isOtherCurrency()) {
                                    calc.setVat1(calc.getVat1().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                } else {
                                    calc.setVat1(calc.getVat1().add(item.getTotal()));
                                }
                            } else if (item.getIdVat() == vat2Obj.getId()) {
                                if (bill.isOtherCurrency()) {
                                    calc.setVat2(calc.getVat2().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                } else {
                                    calc.setVat2(calc.getVat2().add(item.getTotal()));
                                }
                            } else if (item.getIdVat() == vat3Obj.getId()) {
                                if (bill.isOtherCurrency()) {
                                    calc.setVat3(calc.getVat3().add(item.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));
                                } else {
                                    calc.setVat3(calc.getVat3().add(item.getTotal()));
                                }
                            }
                            Map<String, CalVatStats> OBJS = statsEntity.getGroups();
                            try {
                                OBJS.remove(App.getStr(R.string.out_of_groups));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            OBJS.put(App.getStr(R.string.out_of_groups), calc);
                            statsEntity.setGroups(OBJS);
                        }
                    }
                }

            }
        }


        statsEntity.setCard(card);
        statsEntity.setCash(cash);
        statsEntity.setTicket(ticket);
        // The payment total is cash plus card plus ticket in base currency, with storno kept
        // apart.
        statsEntity.setTotal(card.add(ticket).add(cash));
        statsEntity.setVat1(vat1);
        try {
            statsEntity.setVat1Name(vat1Obj.getName() + " (" + BillingUtils.convertPercent(vat1Obj.getVat()) + ")");
        }catch (Exception e){}
        statsEntity.setVat2(vat2);
        try {
            statsEntity.setVat2Name(vat2Obj.getName() + " (" + BillingUtils.convertPercent(vat2Obj.getVat()) + ")");
        }catch (Exception e){}
        statsEntity.setVat3(vat3);
        try {
            statsEntity.setVat3Name(vat3Obj.getName() + " (" + BillingUtils.convertPercent(vat3Obj.getVat()) + ")");
        }catch (Exception e){}

        // The VAT-free total is the payment total minus the VAT portion.
        statsEntity.setTotalVatless(statsEntity.getTotal().subtract(total));

        // A failing shift lookup leaves the work shift unset instead of stopping the print or
        // e-mail.
        try {
            statsEntity.setWorkShift(AppStorage.WorkShiftHandler.getWorkShift(id));
        }catch (Exception e){}
        return statsEntity;
    }


}
