/*
 * Builds a per-item sales report for calculator bills. Each stored calculator macro becomes one
 * ItemStatEntity row, and a catch-all row with id -1 is added after them. Every bill line whose
 * item id matches a row adds to that row's quantity and revenue. onCreate runs this over every
 * bill from getAllBillWithStorno. Picking or long-pressing the from/to buttons reruns it in
 * betweenDates over the bills between the two dates. Both paths then sort rows by quantity, and
 * setListView sums the total, drops rows whose amount and half price are both zero, and binds the
 * rest to the list; the email button sends those rows as an HTML table, first asking for a
 * recipient address if none is stored.
 */
package cz.galvazo.fireposlite.ui.activity.analysis;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.ItemStatEntity;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.EmailEntity;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEmailRequest;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.adapter.StatsItemAdapter;
import cz.galvazo.fireposlite.ui.view.GraficUtils;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves as the date-picker listener for both range buttons and as the callback for the email
 * request.
 */
public class CalculatorItemsStatsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, APICallListener {

    TextView totalekPrice;
    BigDecimal totalPrice;
    ListView scrollView;
    /**
     * The deprecated Date constructor counts the year from 1900 and months from zero, so this is 1
     * February 1900. The from button's click handler compares against this same value to tell that
     * no start date has been picked yet.
     */
    Date dateFrom = new Date(0, 1, 1);
    Date dateTo = new Date();
    /**
     * Set by whichever range button opened the picker, and read in onDateSet to decide which bound
     * the picked day replaces. It is static, so every instance of this activity shares it.
     */
    static boolean fromB;

    Button from;
    Button to;

    /**
     * Bills used by the last load; betweenDates replaces it with the query result.
     */
    List<CalculatorBill> billItemList;
    /**
     * One stat row per macro plus the catch-all row, rebuilt from zero on each load.
     */
    List<ItemStatEntity> itemStatEntityList;
    List<CalculatorMacro> priceListItemList;
    /**
     * Rows handed to the list adapter and to the email body; after betweenDates it is the same
     * list object as itemStatEntityList.
     */
    List<ItemStatEntity> forAdapter;

    public CalculatorItemsStatsActivity() {
        billItemList = new ArrayList<>();
        itemStatEntityList = new ArrayList<>();
        forAdapter = new ArrayList<>();
        // Macros are read once here, so every later reload reuses this snapshot. A null result
        // leaves only the catch-all row.
        priceListItemList = AppStorage.CalculatorMacroHandler.getAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        setContentView(R.layout.stat_item_scrollview);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        try {
            // Enable the Up button
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setIcon(R.drawable.ic_ststs_white);
            actionBar.setTitle(" " + App.getStr(R.string.preferences_category_stats));
            actionBar.setSubtitle(" " + App.getStr(R.string.show_sells_of_items));
        } catch (Exception e) {
        }

        scrollView = (ListView) findViewById(R.id.stats_item_scrollview);

        totalekPrice = (TextView) findViewById(R.id.total_price);

        Button email = (Button) findViewById(R.id.stat_item_email);
        GraficUtils.setUpPayAnimation(email);
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A stored address consisting of a single space counts as not set, so the user is
                // asked for an address before sending.
                if (PrefUtils.getSendEmailStatEmail().equals(" ")) {

                    new MaterialDialog.Builder(CalculatorItemsStatsActivity.this)
                            .positiveText(R.string.send)
                            .negativeText(R.string.cancel)
                            .cancelable(false)
                            .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                            .title(R.string.email)
                            .input("Email", "", false, new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    String email = input.toString().trim();
                                    // Only input containing both "@" and "." is saved and sent;
                                    // any other input leaves preferences unchanged and sends
                                    // nothing.
                                    if (email.contains("@") && email.contains(".")) {
                                        PrefUtils.setSendEmailStatEmail(email);
                                        // The address is saved first because printShift reads the
                                        // recipient back from preferences.
                                        printShift();
                                        dialog.dismiss();
                                    }
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                            .show();
                } else {
                    printShift();
                }
            }
        });

        //load all bills
        List<CalculatorBill> billList = AppStorage.CalculatorHandler.getAllBillWithStorno();
        // The first load takes every bill from storage with no date filter; only a later date pick
        // or long press narrows it.
        if (billList != null)
            billItemList.addAll(billList);

        //add all items
        if (priceListItemList != null)
            for (CalculatorMacro obj : priceListItemList) {
                ItemStatEntity item = new ItemStatEntity();

                item.setName(obj.getNote());
                item.setPriceListItemId(obj.getId());
                item.setHalfPrice(BigDecimal.ZERO);
                item.setPrice(BigDecimal.ZERO);
                item.setOriPrice(obj.getTotal());
                item.setAmountDepend(obj.isDependAmount());

                item.setAmount(BigDecimal.ZERO);

                itemStatEntityList.add(item);
            }

        // The catch-all row collects bill lines whose item id is -1. Lines that match neither a
        // macro nor -1 are counted in no row.
        ItemStatEntity item = new ItemStatEntity();

        item.setName(App.getStr(R.string.no_note));
        item.setHalfPrice(BigDecimal.ZERO);
        item.setPrice(BigDecimal.ZERO);
        item.setAmount(BigDecimal.ZERO);
        item.setAmountDepend(false);
        item.setOriPrice(BigDecimal.ZERO);

        item.setPriceListItemId(-1);

        itemStatEntityList.add(item);

        //load all items to list
        for (CalculatorBill bill : billItemList) {

            List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
            if (items != null)
                for (CalculatorBillItems oneItem : items) {
                    // Linear search for the row whose id matches the line's item id. The break
                    // below stops at the first match, so each line adds to one row at most. An
                    // exception while testing one row only skips that row.
                    for (int i = 0; i < itemStatEntityList.size(); i++) {
                        try {

                            if (oneItem.getIdItem() == itemStatEntityList.get(i).getPriceListItemId()) {

                                BigDecimal amount = itemStatEntityList.get(i).getAmount();

                                if (itemStatEntityList.get(i).isAmountDepend()) {
                                    BigDecimal oriPrice = itemStatEntityList.get(i).getOriPrice();
                                    // For amount-dependent items, the quantity is derived from the
                                    // line total divided by the unit price: total 150 with price
                                    // 50 adds 3. A quotient that does not end is cut to 16
                                    // digits, and a zero price adds no quantity; the line's
                                    // revenue counts either way.
                                    BigDecimal amount1 = oriPrice.signum() == 0 ? BigDecimal.ZERO : oneItem.getTotal().divide(oriPrice, MathContext.DECIMAL64);
                                    amount = amount.add(amount1);

                                    itemStatEntityList.get(i).setAmount(amount);

                                } else {
                                    // Fixed-price items count one unit per bill line, whatever
                                    // that line's total is.
                                    itemStatEntityList.get(i).setAmount(amount.add(BigDecimal.ONE));

                                }

                                BigDecimal price = itemStatEntityList.get(i).getPrice();

                                // Bills in the other currency are converted with the rate read
                                // from preferences at report time: a line total of 10 with rate 25
                                // adds 250 to the row's revenue.
                                if (bill.isOtherCurrency()) {
                                    BigDecimal total = oneItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate());
                                    price = price.add(total);

                                } else {

                                    price = price.add(oneItem.getTotal());

                                }

                                itemStatEntityList.get(i).setPrice(price);

                                break;
                            }

                        } catch (Exception e) {
                        }
                    }
                }

        }
        //load all items to list

        sortList();

        forAdapter.addAll(itemStatEntityList);

        // Also sets totalPrice, which the email body reads later.
        setListView();

        //BUTTONS PART ---------------------------------------------------
        from = (Button) findViewById(R.id.stat_item_from);
        GraficUtils.setUpPayAnimation(from);
        // Shows the default start, 01.02.1900, until a day is picked.
        from.setText(sdf.format(dateFrom));
        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();

                fromB = true;
                DatePickerDialog dpd;

                // While the start is still the default, the picker opens on today instead of on
                // 1900.
                if (new Date(0, 1, 1).equals(dateFrom)) {
                    dpd = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                } else {
                    // Date.getYear counts from 1900 and getMonth from zero, the same month base
                    // the picker uses, so only the year needs the offset.
                    dpd = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, dateFrom.getYear() + 1900, dateFrom.getMonth(), dateFrom.getDate());
                }

                dpd.setThemeDark(true);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.setAccentColor(App.getColors(R.color.colorAccent));
                dpd.showYearPickerFirst(false);

                dpd.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        from.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press sets the start to the current instant, so the range covers bills
                // from now up to the end date. The list reloads straight away.
                dateFrom = new Date();
                from.setText(new SimpleDateFormat("dd.MM.yyyy").format(dateFrom));

                betweenDates(dateFrom, dateTo);

                return true;
            }
        });

        to = (Button) findViewById(R.id.stat_item_to);
        GraficUtils.setUpPayAnimation(to);

        to.setText(sdf.format(dateTo));
        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();

                fromB = false;
                DatePickerDialog dpd;
                if (new Date().equals(dateTo)) {
                    dpd = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

                } else {
                    // Opens on the stored end day, with the year converted from its 1900 base.
                    dpd = DatePickerDialog.newInstance(CalculatorItemsStatsActivity.this, dateTo.getYear() + 1900, dateTo.getMonth(), dateTo.getDate());

                }

                dpd.setThemeDark(true);
                dpd.vibrate(false);
                dpd.dismissOnPause(false);
                dpd.setAccentColor(App.getColors(R.color.colorAccent));
                dpd.showYearPickerFirst(false);

                dpd.show(getSupportFragmentManager(), "DatePicker");
            }
        });
        to.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press resets the end to the current instant and reloads the list.
                dateTo = new Date();
                to.setText(new SimpleDateFormat("dd.MM.yyyy").format(dateTo));

                betweenDates(dateFrom, dateTo);

                return true;
            }
        });

        LayoutInflater li = getLayoutInflater();
        View v = li.inflate(R.layout.header_cal_items_sell, null);

        try {
            // The header is attached after the adapter. ListView keeps header views when
            // setAdapter is called again, so reloads leave it in place. Any exception from adding
            // it is ignored.
            scrollView.addHeaderView(v);
        } catch (Exception e){

        }

    }


    private void printShift() {
        // When offline, a press sends nothing and shows no message.
        if (NetworkingUtils.isOnline()) {

            APICallManager apiCallManager = new APICallManager();
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String date = sdf.format(new java.util.Date());
            // The subject reuses the button labels, so it shows the range exactly as it is
            // displayed on screen.
            String from = String.valueOf(this.from.getText());
            String to = String.valueOf(this.to.getText());

            // Sends asynchronously with this activity as the listener; the outcome arrives in
            // onAPICallRespond.
            apiCallManager.executeTask(new PostEmailRequest("reports@sender.example", getString(R.string.item_report) + from + " - " + to, PrefUtils.getSendEmailStatEmail(), date, getBudy()), this);

        }
    }


    /**
     * Builds the email as one three-column HTML table. It holds a heading row with the date range,
     * a total row and the column titles, then one row per entry in forAdapter. The mail therefore
     * lists exactly the filtered, sorted rows on screen.
     */
    private String getBudy() {
        StringBuilder s = new StringBuilder();

        s.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body style=\"background-color:#ffffff;color:#000000\">");
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

        s.append("<table style=\"width:100%\">");

        s.append("<tr>");
        s.append("<td colspan = 3>");
        s.append("<h1 style='text-align:center'>");
        s.append(sdf.format(dateFrom));
        s.append(" - ");
        s.append(sdf.format(dateTo));
        s.append("</h1>");
        s.append("</td>");
        s.append("</tr>");

        s.append("<tr>");
        s.append("<td colspan = 3>");
        s.append("<h2 style='text-align:center'>");
        s.append(App.getStr(R.string.total_price));
        s.append("<span style=\"color: #cd1616;\">");
        // totalPrice is set by setListView, which onCreate runs before the button can be pressed.
        s.append(BillingUtils.convert(totalPrice));
        s.append("</span>");
        s.append("</h2>");
        s.append("</td>");
        s.append("</tr>");

        s.append("<tr>");
        s.append("<td>");
        s.append(App.getStr(R.string.na_of_product));
        s.append("</td>");

        s.append("<td>");
        s.append(App.getStr(R.string.amount));
        s.append("</td>");

        s.append("<td>");
        s.append(App.getStr(R.string.total_price));
        s.append("</td>");
        s.append("</tr>");

        for (ItemStatEntity item : forAdapter) {

            s.append("<tr>");
            s.append("<td>");
            s.append(item.getName());
            s.append("</td>");

            s.append("<td>");
            // The amount is written with BigDecimal.toString, so a quotient from an
            // amount-dependent row can show up to 16 digits.
            s.append(item.getAmount());
            s.append("</td>");

            s.append("<td>");
            s.append(BillingUtils.convert(item.getPrice()));
            s.append("</td>");
            s.append("</tr>");
        }


        s.append("</table>");

        return s.toString();
    }

    private void sortList() {
        // Orders rows by quantity compared as doubles. Reversing the stable ascending sort puts
        // the largest first, so amounts 1, 5, 3 end up as 5, 3, 1. Rows with equal amounts come
        // out in the reverse of their load order.
        Collections.sort(itemStatEntityList, new Comparator<ItemStatEntity>() {
            @Override
            public int compare(ItemStatEntity o1, ItemStatEntity o2) {
                return Double.compare(o1.getAmount().doubleValue(), o2.getAmount().doubleValue());
            }

        });
        Collections.reverse(itemStatEntityList);
    }

    /**
     * Totals and filters forAdapter in place, then rebinds the list; callers must fill forAdapter
     * first.
     */
    private void setListView() {
        totalPrice = BigDecimal.ZERO;
        List<ItemStatEntity> forAdapter2 = new ArrayList<>();

        // pocitam celkovou cenu
        for (ItemStatEntity item : forAdapter) {
            // The total is summed over every row before zero rows are dropped.
            totalPrice = totalPrice.add(item.getPrice());
        }
        // pocitam celkovou cenu

        // 0 itemy preskakovat
        for (ItemStatEntity item : forAdapter) {
            if (item.getAmount() != null) {
                if (item.getHalfPrice() != null) {
                    // Keeps a row when its amount or its half price is non-zero. Rows with a null
                    // amount or a null half price are dropped.
                    if (!item.getAmount().equals(BigDecimal.ZERO) || !item.getHalfPrice().equals(BigDecimal.ZERO))
                        forAdapter2.add(item);

                }
            }
        }
        // 0 itemy preskakovat
        forAdapter.clear();
        forAdapter.addAll(forAdapter2);
        StatsItemAdapter statsItemAdapter = new StatsItemAdapter(CalculatorItemsStatsActivity.this, forAdapter);
        scrollView.setAdapter(statsItemAdapter);
        totalekPrice.setText(BillingUtils.convert(totalPrice));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both branches go back, so any menu item closes the screen, not just Up.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                this.onBackPressed();
                return true;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        if (fromB) {
            from.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            // The start takes midnight and the end takes 23:59:59, so the whole picked end day
            // falls inside the range. Button text here has no zero padding, unlike the dd.MM.yyyy
            // format used when the screen opens.
            dateFrom = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
        } else {
            to.setText(dayOfMonth + "." + (monthOfYear + 1) + "." + year);
            dateTo = new Date(year - 1900, monthOfYear, dayOfMonth, 23, 59, 59);
        }

        // Recomputes the report after either bound changes.
        betweenDates(dateFrom, dateTo);
    }

    /**
     * Repeats onCreate's aggregation for the bills getAllBillByDates returns for the range,
     * starting every row from zero. A null bill list leaves every row at zero, so the list is
     * empty after filtering. The parameters shadow the fields of the same names.
     */
    private void betweenDates(Date dateFrom, Date dateTo) {
        itemStatEntityList.clear();
        forAdapter.clear();

        //add all items
        if (priceListItemList != null)
            for (CalculatorMacro obj : priceListItemList) {
                ItemStatEntity item = new ItemStatEntity();

                item.setName(obj.getNote());
                item.setPriceListItemId(obj.getId());
                item.setHalfPrice(BigDecimal.ZERO);
                item.setPrice(BigDecimal.ZERO);
                item.setOriPrice(obj.getTotal());
                item.setAmountDepend(obj.isDependAmount());

                item.setAmount(BigDecimal.ZERO);

                itemStatEntityList.add(item);
            }

        ItemStatEntity item = new ItemStatEntity();

        item.setName(App.getStr(R.string.no_note));
        item.setHalfPrice(BigDecimal.ZERO);
        item.setPrice(BigDecimal.ZERO);
        item.setAmount(BigDecimal.ZERO);
        item.setAmountDepend(false);
        item.setOriPrice(BigDecimal.ZERO);

        item.setPriceListItemId(-1);

        itemStatEntityList.add(item);
        //add all items

        //load all bills
        List<CalculatorBill> billList = AppStorage.CalculatorHandler.getAllBillByDates(dateFrom, dateTo);

        billItemList = billList;

        //load all items to list
        if (billItemList != null)
            for (CalculatorBill bill : billItemList) {

                List<CalculatorBillItems> items = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
                if (items != null)
                    for (CalculatorBillItems oneItem : items) {
                        for (int i = 0; i < itemStatEntityList.size(); i++) {
                            try {

                                if (oneItem.getIdItem() == itemStatEntityList.get(i).getPriceListItemId()) {

                                    BigDecimal amount = itemStatEntityList.get(i).getAmount();

                                    if (itemStatEntityList.get(i).isAmountDepend()) {
                                        BigDecimal oriPrice = itemStatEntityList.get(i).getOriPrice();
                                        // Same rule as in onCreate: the line total is divided by
                                        // the unit price, and a zero price adds nothing.
                                        BigDecimal amount1 = oriPrice.signum() == 0 ? BigDecimal.ZERO : oneItem.getTotal().divide(oriPrice, MathContext.DECIMAL64);
                                        amount = amount.add(amount1);

                                        itemStatEntityList.get(i).setAmount(amount);

                                    } else {
                                        itemStatEntityList.get(i).setAmount(amount.add(BigDecimal.ONE));

                                    }

                                    BigDecimal price = itemStatEntityList.get(i).getPrice();

                                    if (bill.isOtherCurrency()) {
                                        BigDecimal total = oneItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate());
                                        price = price.add(total);

                                    } else {

                                        price = price.add(oneItem.getTotal());

                                    }

                                    itemStatEntityList.get(i).setPrice(price);

                                    break;
                                }

                            } catch (Exception e) {
                            }
                        }

                    }

            }
        //load all items to list

        sortList();

        // Shares the list object instead of copying it, so setListView's filtering also reaches
        // itemStatEntityList.
        forAdapter = itemStatEntityList;

        setListView();
    }

    @Override
    public void onAPICallRespond(APICallTask caller, ResponseStatus status, Response<?> response) {
        // Dispatches on the request's class; responses to any other request type are ignored.
        if (caller.getRequest().getClass().equals(PostEmailRequest.class)) {
            handleEmailResponse((Response<EmailEntity>) response, caller, status);
        }
    }

    private void handleEmailResponse(Response<EmailEntity> response, APICallTask caller, ResponseStatus status) {
        // On error, the status and error details are logged and the server's message is shown as a
        // toast.
        if (response.isError()) {
            // Log the error and show the error message
            App.log("Request.onAPICallFail(Request): " +
                    status.getStatusCode() + " " +
                    status.getStatusMessage() + " / error / " +
                    response.getErrorType() + " / " +
                    response.getErrorMessage());

            Toast.makeText(App.getContext(), response.getErrorMessage(),
                    Toast.LENGTH_LONG).show();
        } else {
            if (caller.getRequest().getClass().equals(PostEmailRequest.class)) {
                // Success is shown only when the response object reports ok; a response that is
                // neither an error nor ok shows nothing.
                if (response.getResponseObject().getOk()) {
                    Toast.makeText(App.getContext(), R.string.shift_stat_mail,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onAPICallFail(APICallTask caller, ResponseStatus status, Exception e) {

    }

}
