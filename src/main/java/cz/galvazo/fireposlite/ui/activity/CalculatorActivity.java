/*
 * Hosts the calculator screen: drawer menu, Firebase sign-in in Firestore mode, toolbar warnings,
 * payment results, storno and shift end. Ending a shift builds a CalStatsEntity from the shift's
 * stored bills, may email it as HTML and print it, and closes the shift only after a successful
 * print or when printing is off. Replies to email, EET and EET resend requests arrive through
 * onAPICallRespond and are routed by request class. When auto-resend is on, a checkEET thread
 * resends unsent EET records every 30 s. Static helpers share context and cast it to this class,
 * so onCreate must have run first.
 */
package cz.galvazo.fireposlite.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.firebase.ui.auth.AuthUI;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.CharMatcher;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.CalStatsEntity;
import cz.galvazo.fireposlite.core.Entity.CalVatStats;
import cz.galvazo.fireposlite.core.backup.ExportUtils;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.APICallTask;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.ResponseStatus;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.EETEntity;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.EmailEntity;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEET;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEmailRequest;
import cz.galvazo.fireposlite.core.client.request.FirePOS.RePostEET;
import cz.galvazo.fireposlite.core.client.response.Response;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.interfaces.StatsPrintInterface;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.thread.PrintStatsThred;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.EET;
import cz.galvazo.fireposlite.core.utils.LicenceUtils;
import cz.galvazo.fireposlite.core.utils.Utils;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.Customers.CustomersActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.StatsActivity;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.activity.settings.EetActivity;
import cz.galvazo.fireposlite.ui.activity.settings.SettingsOldActivity;
import cz.galvazo.fireposlite.ui.activity.subscription.SubscriptionActivity;
import cz.galvazo.fireposlite.ui.adapter.StornoCalDialogAdapter;
import cz.galvazo.fireposlite.ui.fragment.dialog.PrintedBillsDialog;
import cz.galvazo.fireposlite.ui.fragment.dialog.ShiftsDialog;
import cz.galvazo.fireposlite.ui.fragment.screen.CalculatorFragment;
import cz.galvazo.fireposlite.ui.listener.CalculationPayListener;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalculatorActivity extends BaseActivity implements APICallListener, NavigationView.OnNavigationItemSelectedListener, StornoCalDialogAdapter.OnItemClick, StatsPrintInterface {

    /**
     * Static so code outside this instance can reach it. It is assigned in onCreate from the
     * layout and is null until then.
     */
    public static Toolbar toolbar;
    /**
     * Index of the selected currency, read by getHelpCurrency and written by setHelpCurrency. The
     * value 1 selects the first other currency, 2 the third one, and any other value the main
     * currency.
     */
    public static int helpCurrencyThird = 1;
    public static boolean helpCurrency = false;
    /**
     * Holds the running activity, set in onCreate. The static helpers cast it to
     * CalculatorActivity, so it must hold this activity and not some other Context when they run.
     */
    public static Context context;
    /**
     * A new manager is created before each request is sent and stored here. onAPICallRespond
     * finishes the task on whichever manager this field holds when the reply arrives.
     */
    private static APICallManager mAPICallManager;
    /**
     * Created when the class loads. getDB creates it again only if the field has become null.
     */
    private static FirebaseFirestore db = FirebaseFirestore.getInstance();
    private static int sShiftId;
    /**
     * The dialog from the most recent makeProgress call, which dismistakeProgress closes. Only one
     * dialog is tracked, so each new makeProgress call replaces the reference.
     */
    public static MaterialDialog mat;
    /**
     * The background resend thread. checkEET starts a new one only when this field is null or the
     * thread is no longer alive.
     */
    static Thread eetChecker = null;
    /**
     * The batch handed to resendEETStuff. The resend thread rebuilds it on each pass, with at most
     * one record in it.
     */
    static List<Eet> eet;
    private static boolean startWithCheck = true;
    /**
     * Stays locked closed except while the toolbar's navigation button has opened it.
     */
    DrawerLayout drawer;
    private FirebaseAuth mAuth;

    public static int getHelpCurrency() {
        return helpCurrencyThird;
    }

    /**
     * Stores the index and shows the matching currency symbol in both static CalculatorFragment
     * text views, so the fragment must have created those views first. The Locale is built from
     * saved language and country preferences. For example, index 2 uses the third-currency
     * language and country, and index 0 falls to the main currency. Currency.getInstance throws if
     * the locale's country has no ISO currency.
     */
    public static void setHelpCurrency(int helpCurrency) {
        CalculatorActivity.helpCurrencyThird = helpCurrency;
        Currency currency = null;
        switch (helpCurrency) {
            case (1):
                currency = Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguage(), PrefUtils.getOtherCountry()));
                break;
            case (2):
                currency = Currency.getInstance(new Locale(PrefUtils.getOtherCurrencyLanguageThird(), PrefUtils.getOtherCountryThird()));
                break;
            default:
                currency = Currency.getInstance(new Locale(PrefUtils.getMainCurrencyLanguage(), PrefUtils.getCountry()));
                break;
        }

        CalculatorFragment.currencyShower.setText(currency.getSymbol());
        CalculatorFragment.currency.setText(currency.getSymbol());
    }

    /**
     * Each call creates a new manager and also stores it in the shared field. Calling this getter
     * therefore changes which manager onAPICallRespond later finishes tasks on.
     */
    public static APICallManager getmAPICallManager() {
        mAPICallManager = new APICallManager();
        return mAPICallManager;
    }

    /**
     * STATIC FUNCIONS
     */
    public static FirebaseFirestore getDB() {
        if (db == null) {
            db = FirebaseFirestore.getInstance();
        }
        return db;
    }


    /**
     * Back always finishes this activity, and super is not called.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*init*/
        context = this;
        // The layout supplies the toolbar, the drawer and the navigation view looked up below, so
        // it must be set before any findViewById call. By this point context already holds this
        // activity for the static helpers.
        setContentView(R.layout.drawer_activity);

        // A Firebase user is required only in Firestore mode. Without a signed-in user, the
        // Firebase UI sign-in flow is launched with a single provider built from the id password,
        // and creating new accounts is turned off.
        if (PrefUtils.isFireStore()) {
            try {
                mAuth = FirebaseAuth.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mAuth.getCurrentUser() == null) { //checking if user is logged in so we dont need to redirect him
                List<AuthUI.IdpConfig> providers = Arrays.asList(
                        new AuthUI.IdpConfig.Builder("password").build());

                // The screen keeps setting itself up behind the sign-in UI. The result comes back
                // with request code 234.
                startActivityForResult(
                        AuthUI.getInstance()
                                .createSignInIntentBuilder()
                                .setAllowNewEmailAccounts(false)
                                .setAvailableProviders(providers)
                                .build(),
                        234);
            } else {
                Toast.makeText(App.getContext(), "User loged", Toast.LENGTH_SHORT).show();
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon. onDrawerClosed locks the
        // drawer again, so a swipe cannot reopen it; only the navigation button can.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawer.addDrawerListener(toggle);
        // The drawer starts locked so that an edge swipe cannot open it.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Brings the toolbar icon in line with the drawer's current closed state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Taps on drawer items are handled in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);


        // Waiters do not see the storno and settings items. Any error while reading the logged
        // user is ignored, and the menu stays as inflated.
        try {
            if (PrefUtils.getLoggedUser() != null && PrefUtils.getLoggedUser().getRole() != null) {
                if (PrefUtils.getLoggedUser().getRole() == User.UserRole.WAITER) {
                    Menu menu = navigationView.getMenu();
                    menu.findItem(R.id.storno).setVisible(false);
                    menu.findItem(R.id.settings).setVisible(false);

                }
            }

        } catch (Exception e) {
        }

        // The header is inflated on its own and added to the navigation view below, showing the
        // logged user's name. If the user is missing, only a stack trace is printed and the name
        // stays unset.
        View heder = getLayoutInflater().inflate(R.layout.nav_header_main, null, false);
        TextView textViewUser = (TextView) heder.findViewById(R.id.user_name);
        try {
            textViewUser.setText(PrefUtils.getLoggedUser().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drawer is kept locked closed, so this button unlocks it before opening it. The
        // toggle's onDrawerClosed locks it again afterwards.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);//umoznit otevrit
                drawer.openDrawer(8388611);
            }
        });
        navigationView.addHeaderView(heder);


        //check eet
        checkEET();


    }

    /**
     * Sets the action bar title to the ticket-number label, a space, and then the given text in
     * bold, parsed as HTML. For example, s = "12" shows the label followed by a bold 12. The cast
     * requires context to hold this activity.
     */
    public static void makeToolbarTitle(String s) {
        CalculatorActivity activity = (CalculatorActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(Html.fromHtml(App.getStr(R.string.number_of_ticket_shortcut) + " " + "<b>" + s + "</b>"));
        }
    }

    /**
     * Shows an indeterminate wait dialog that touch, back and buttons cannot close. It stays until
     * dismistakeProgress runs. The dialog is built in a runnable on the UI thread, so worker
     * threads may call this, but mat is assigned only when that runnable runs.
     */
    public static void makeProgress() {
        CalculatorActivity activity = (CalculatorActivity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mat = new MaterialDialog.Builder(CalculatorActivity.context)
                        .title(R.string.wait)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * Works like the version without arguments, but uses the given text as the dialog title.
     */
    public static void makeProgress(final String pmsg) {
        CalculatorActivity activity = (CalculatorActivity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mat = new MaterialDialog.Builder(CalculatorActivity.context)
                        .title(pmsg)
                        .progress(true, 0)
                        .canceledOnTouchOutside(false)
                        .cancelable(false)
                        .autoDismiss(false)
                        .show();
            }
        });
    }

    /**
     * Shows a long snackbar for the given string resource id, with white text on the accent
     * colour. The text view is found by the snackbar library's own snackbar_text id.
     */
    public static void makeSnackBar(View view, int messege) {
        Snackbar snackBar =
                Snackbar.make(
                        view,
                        messege,
                        Snackbar.LENGTH_LONG
                );
        ViewGroup group = (ViewGroup) snackBar.getView();
        ((TextView) snackBar.getView().findViewById(R.id.snackbar_text))
                .setTextColor(App.getColors(R.color.white));
        group.setBackgroundColor(App.getColors(R.color.colorAccent));
        snackBar.show();
    }

    /**
     * Closes the most recent wait dialog. Any exception, for example when mat is still null
     * because no dialog was made, is ignored. Calling this twice or before makeProgress therefore
     * has no visible effect.
     */
    public static void dismistakeProgress() {
        try {
            mat.setCancelable(true);
            mat.dismiss();
            mat.cancel();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the stored context. If none is stored, it fills the field with a CalculatorActivity
     * instance built directly with its constructor.
     */
    public static Context getContext() {
        if (context == null) {
            context = new CalculatorActivity();
        }
        return context;
    }

    /**
     * Replaces the shared context. The static helpers cast it to CalculatorActivity, so any other
     * type makes them throw.
     */
    public static void setContext(Context context) {
        CalculatorActivity.context = context;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /*Set bar*/
        getMenuInflater().inflate(R.menu.calculacka_menu, menu);
        // The sale and preprint items stay visible only when no user is logged in or when the
        // logged user's name is exactly HotSerivce.
        User logUser = PrefUtils.getLoggedUser();
        if (logUser != null && !logUser.getName().equals("HotSerivce")) {
            menu.findItem(R.id.sale).setVisible(false);
            menu.findItem(R.id.preprint).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items call methods on a new CalculatorFragment instance, not on the
        // fragment shown on screen. The method returns true for every item, so unhandled items are
        // also reported as consumed.
        switch (item.getItemId()) {
            case R.id.pay:
                CalculatorFragment cal = new CalculatorFragment();
                cal.showHistory();
                break;
            case R.id.sale:
                new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .title(R.string.sale)
                        .inputType(InputType.TYPE_CLASS_NUMBER)
                        .input("%", "", false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {

                                // Input that cannot be parsed falls back to zero. The value is
                                // then clamped to the range 0 to 100, so "150" becomes 100 and
                                // "-5" becomes 0 before showSale receives it.
                                BigDecimal saleProcent = BigDecimal.ZERO;
                                try {
                                    saleProcent = new BigDecimal(input.toString().trim());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (saleProcent.compareTo(BigDecimal.ZERO) < 0) {
                                    saleProcent = BigDecimal.ZERO;
                                }
                                if (saleProcent.compareTo(new BigDecimal("100")) > 0) {
                                    saleProcent = new BigDecimal("100");
                                }

                                CalculatorFragment cal = new CalculatorFragment();
                                cal.showSale(saleProcent);
                            }
                        }).show();
                break;
        }

        return true;
    }

    /**
     * Runs after the user confirms shift end. It needs permission 4 on the logged user and a last
     * WorkShift, whose id is stored in sShiftId for makeStats to read. Preferences then choose a
     * background partial export, a stats email and a stats print. With printing on, closing the
     * shift waits for onPrintFinish; with printing off, the shift ends at once and InstallActivity
     * replaces this screen.
     */
    private void shiftEnd() {
        /*get data*/
        User logUser = PrefUtils.getLoggedUser();
        if (logUser != null && logUser.getPerm(4)) {
            if (PrefUtils.getBackUpShiftEnd()) {
                // The export runs on its own thread and nothing waits for it, so the shift can end
                // before the export finishes. Its errors are swallowed.
                Thread tExport = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ExportUtils.exportDBQuickPartly();
                        } catch (Exception e) {
                        }
                    }
                });
                tExport.start();
            }

            CalStatsEntity data = null;
            WorkShift workShift = null;
            try {
                // A failure to read the last shift is treated the same as having no shift.
                workShift = AppStorage.WorkShiftHandler.getLast();
            } catch (Exception e) {
            }
            if (workShift != null) {
                sShiftId = workShift.getId();
                // When the stats email is on, the stats are built once here and reused by the
                // print step below, which avoids a second pass over all bills.
                if (PrefUtils.getSendEmailStat()) {
                    data = makeStats();
                    printShift(data);
                }
                if (PrefUtils.isPritTurnover()) {
                    if (data == null) {
                        data = makeStats();
                    }
                    // Without a chosen bill printer, only a toast is shown and the shift stays
                    // open. The shift closes only in the else branch or in onPrintFinish.
                    if (PrefUtils.getPrinterTypeBills() == null) {
                        Toast.makeText(App.getContext(), R.string.error_no_printer_chosen, Toast.LENGTH_SHORT).show();
                    } else {
                        // This activity is passed as the StatsPrintInterface, so its onPrintFinish
                        // decides whether the shift gets closed.
                        PrintStatsThred pst = new PrintStatsThred(data, this);
                        pst.execute();
                    }
                } else {
                    // The shift is ended before moving to InstallActivity. finish removes this
                    // screen from the back stack.
                    AppStorage.WorkShiftHandler.endShift();
                    Intent intent2 = new Intent(CalculatorActivity.this, InstallActivity.class);
                    startActivity(intent2);
                    finish();
                }
            } else {
                Toast.makeText(App.getContext(), "no shift running", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(App.getContext(), R.string.not_permision, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the shift statistics for the shift whose id is in sShiftId, so callers must set
     * sShiftId first. Every amount from a bill flagged as other-currency is multiplied by that
     * bill's rate before it is added, so all totals are in one currency. For example, a bill of 10
     * at rate 25 adds 250. The method expects at least four VAT rates, the keypad's four, and
     * reports the first three from the VAT list in the order returned; the fourth counts only in
     * the VAT-less total, through its coefficient. With fewer, the get calls throw before any
     * totals are built.
     */
    private CalStatsEntity makeStats() {
        // The payment totals, the per-rate VAT sums and bezDPH all start at zero and are only ever
        // added to, so a shift with no bills produces all zeros.
        CalStatsEntity calStatsEntity = new CalStatsEntity();
        BigDecimal totalCash = BigDecimal.ZERO;
        BigDecimal totalCard = BigDecimal.ZERO;
        BigDecimal totalTicket = BigDecimal.ZERO;
        BigDecimal bezDPH = BigDecimal.ZERO;
        BigDecimal totalVat1 = BigDecimal.ZERO;
        BigDecimal totalVat2 = BigDecimal.ZERO;
        BigDecimal totalVat3 = BigDecimal.ZERO;
        // If the VAT list is null, the four rates stay null. The item loops below are then skipped
        // by their vatList check, and the name setters near the end run inside try blocks, so the
        // names stay unset.
        List<VAT> vatList = AppStorage.VATHandler.getAll();
        VAT vat1 = null;
        VAT vat2 = null;
        VAT vat3 = null;
        VAT vat4 = null;
        if (vatList != null) {
            vat1 = vatList.get(0);
            vat2 = vatList.get(1);
            vat3 = vatList.get(2);
            vat4 = vatList.get(3);
        }
        int shiftIDPost = 0;
        try {
            shiftIDPost = sShiftId;
        } catch (Exception e) {
        }

        // Storno pass: adds the total of each item flagged as storno on this shift's bills, with
        // the rate conversion for other-currency bills. An item that throws is skipped and does
        // not stop the pass.
        calStatsEntity.setStorno(BigDecimal.ZERO);
        // The same shift query runs again below for the main pass. This first pass reads its items
        // through getAllBillItemsByBillStorno.
        List<CalculatorBill> listAllStorno = AppStorage.CalculatorHandler.getAllBillByShiftId(shiftIDPost);
        if (listAllStorno != null) {
            for (CalculatorBill bill : listAllStorno) {
                List<CalculatorBillItems> billItems = AppStorage
                        .CalculatorHandler
                        .getAllBillItemsByBillStorno(bill);
                if (billItems != null) {
                    for (CalculatorBillItems billItem : billItems) {
                        if (billItem.isStorno()) {
                            try {
                                if (bill.isOtherCurrency()) {
                                    calStatsEntity.setStorno(calStatsEntity.getStorno().add(
                                            billItem
                                                    .getTotal()
                                                    .multiply(PrefUtils.getOtherCurrencyRate(bill))
                                    ));
                                } else {
                                    calStatsEntity.setStorno(calStatsEntity.getStorno().add(billItem
                                            .getTotal()));
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }

        // Main pass: each bill with a non-zero total adds that total to the bucket for its payment
        // method. Its items are then spread over the VAT sums, bezDPH and the group maps. Bills
        // that sum to zero are skipped completely, including their items.
        List<CalculatorBill> listAll = AppStorage.CalculatorHandler.getAllBillByShiftId(shiftIDPost);
        if (listAll != null) {
            for (CalculatorBill bill : listAll) {
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) != 0) {
                    // A payment method other than CASH, CARD or TICKET adds to no bucket, but the
                    // bill's items still count towards the VAT sums and the groups.
                    switch (bill.getPaymentMethod()) {
                        case CASH:
                            if (bill.isOtherCurrency()) {
                                totalCash = totalCash.add(
                                        bill
                                                .getTotalSum()
                                                .multiply(
                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                )
                                );
                            } else {
                                totalCash = totalCash.add(bill.getTotalSum());
                            }
                            break;
                        case CARD:
                            if (bill.isOtherCurrency()) {
                                totalCard = totalCard.add(
                                        bill
                                                .getTotalSum()
                                                .multiply(
                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                )
                                );
                            } else {
                                totalCard = totalCard.add(bill.getTotalSum());
                            }
                            break;
                        case TICKET:
                            if (bill.isOtherCurrency()) {
                                totalTicket = totalTicket.add(
                                        bill
                                                .getTotalSum()
                                                .multiply(
                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                )
                                );
                            } else {
                                totalTicket = totalTicket.add(bill.getTotalSum());
                            }
                            break;

                    }
                    List<CalculatorBillItems> billItems = AppStorage
                            .CalculatorHandler
                            .getAllBillItemsByBill(bill);
                    // Items are matched to rates by id. The first three rates feed totalVat1 to
                    // totalVat3, and the fourth only sets the coefficient. An item whose VAT id
                    // matches none of them keeps a coefficient of zero and adds nothing to bezDPH.
                    if (billItems != null && vatList != null) {
                        for (CalculatorBillItems billItem : billItems) {
                            BigDecimal con = BigDecimal.ZERO;
                            if (billItem.getIdVat() == vat1.getId()) {
                                if (bill.isOtherCurrency()) {
                                    totalVat1 = totalVat1.add(billItem
                                            .getTotal()
                                            .multiply(
                                                    PrefUtils.getOtherCurrencyRate(bill)
                                            ));
                                } else {
                                    totalVat1 = totalVat1.add(billItem
                                            .getTotal());
                                }
                                con = VAT.calculateCoefficient(vat1.getVat());
                            } else if (billItem.getIdVat() == vat2.getId()) {
                                if (bill.isOtherCurrency()) {
                                    totalVat2 = totalVat2.add(billItem
                                            .getTotal()
                                            .multiply(
                                                    PrefUtils.getOtherCurrencyRate(bill)
                                            ));
                                } else {
                                    totalVat2 = totalVat2.add(billItem
                                            .getTotal());
                                }
                                con = VAT.calculateCoefficient(vat2.getVat());
                            } else if (billItem.getIdVat() == vat3.getId()) {
                                if (bill.isOtherCurrency()) {
                                    totalVat3 = totalVat3.add(billItem
                                            .getTotal()
                                            .multiply(
                                                    PrefUtils.getOtherCurrencyRate(bill)
                                            ));
                                } else {
                                    totalVat3 = totalVat3.add(billItem
                                            .getTotal());
                                }
                                con = VAT.calculateCoefficient(vat3.getVat());
                            } else if (billItem.getIdVat() == vat4.getId()) {
                                con = VAT.calculateCoefficient(vat4.getVat());
                            }
                            // bezDPH adds each item total times its rate's coefficient. Like the
                            // sums above, this product is multiplied by the other-currency rate
                            // for bills flagged as other-currency.
                            bezDPH = bezDPH.add(billItem
                                    .getTotal()
                                    .multiply(con)
                                    .multiply(bill.isOtherCurrency() ? PrefUtils.getOtherCurrencyRate(bill) : BigDecimal.ONE));

                            // An item id other than -1 is looked up as a macro, and the name of
                            // the macro's group becomes the key in the groups map. If the macro or
                            // group no longer exists, the item is left out of the group maps but
                            // still counts in the totals above.
                            if (billItem.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage
                                        .CalculatorMacroHandler
                                        .getById(billItem.getIdItem());
                                if (macro != null) {
                                    CalcutalorGroup group = AppStorage
                                            .CalculatorGroupHandler
                                            .getById(macro.getIdGroup());
                                    if (group != null) {
                                        CalVatStats vatStats = calStatsEntity
                                                .getGroups()
                                                .get(group.getName());
                                        // A group seen for the first time gets a new CalVatStats,
                                        // labelled with the first three rates in the form name
                                        // (percent).
                                        if (vatStats == null) {
                                            vatStats = new CalVatStats();
                                            vatStats.setVat1Name(
                                                    vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ")"
                                            );
                                            vatStats.setVat2Name(
                                                    vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ")"
                                            );
                                            vatStats.setVat3Name(
                                                    vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ")"
                                            );
                                        }
                                        // An item of the fourth rate or of an unknown rate adds
                                        // nothing to the group's sums, although the group entry is
                                        // still created.
                                        if (billItem.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat1(vatStats.getVat1().add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                                );
                                            } else {
                                                vatStats.setVat1(vatStats.getVat1().add(billItem.getTotal()));
                                            }

                                        } else if (billItem.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat2(vatStats.getVat2().add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                                );
                                            } else {
                                                vatStats.setVat2(vatStats.getVat2().add(billItem.getTotal()));
                                            }

                                        } else if (billItem.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat3(vatStats.getVat3().add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                                );
                                            } else {
                                                vatStats.setVat3(vatStats.getVat3().add(billItem.getTotal()));
                                            }

                                        }

                                        // The entry is put back under the group name and the map
                                        // is passed to setGroups again. This keeps the result
                                        // correct whether getGroups returns the live map or a
                                        // copy.
                                        Map<String, CalVatStats> vatStatsMap = calStatsEntity.getGroups();
                                        try {
                                            vatStatsMap.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        vatStatsMap.put(group.getName(), vatStats);
                                        calStatsEntity.setGroups(vatStatsMap);
                                    }
                                }
                            } else {
                                // Items with id -1 are collected under the localized out-of-groups
                                // label, using the same per-rate sums as named groups.
                                CalVatStats vatStats = calStatsEntity
                                        .getGroups()
                                        .get(App.getStr(R.string.out_of_groups));
                                if (vatStats == null) {
                                    vatStats = new CalVatStats();
                                    vatStats.setVat1Name(
                                            vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ")"
                                    );
                                    vatStats.setVat2Name(
                                            vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ")"
                                    );
                                    vatStats.setVat3Name(
                                            vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ")"
                                    );
                                }
                                if (billItem.getIdVat() == vat1.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        vatStats.setVat1(vatStats
                                                .getVat1()
                                                .add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                        );
                                    } else {
                                        vatStats.setVat1(vatStats
                                                .getVat1()
                                                .add(
                                                        billItem
                                                                .getTotal()
                                                )
                                        );
                                    }

                                } else if (billItem.getIdVat() == vat2.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        vatStats.setVat2(vatStats
                                                .getVat2()
                                                .add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                        );
                                    } else {
                                        vatStats.setVat2(vatStats
                                                .getVat2()
                                                .add(
                                                        billItem
                                                                .getTotal()
                                                )
                                        );
                                    }

                                } else if (billItem.getIdVat() == vat3.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        vatStats.setVat3(vatStats
                                                .getVat3()
                                                .add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                        );
                                    } else {
                                        vatStats.setVat3(vatStats
                                                .getVat3()
                                                .add(
                                                        billItem
                                                                .getTotal()
                                                )
                                        );
                                    }

                                }

                                Map<String, CalVatStats> vatStatsMap = calStatsEntity.getGroups();
                                try {
                                    vatStatsMap.remove(App.getStr(R.string.out_of_groups));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                vatStatsMap.put(App.getStr(R.string.out_of_groups), vatStats);
                                calStatsEntity.setGroups(vatStatsMap);
                            }

                            // Turnover groups are a second, separate grouping. Only macros whose
                            // turnover group id is not -1 count, keyed by the GroupTurnover name
                            // in getTurnoverGroups. One item can therefore appear both in a group
                            // and in a turnover group.
                            if (billItem.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage
                                        .CalculatorMacroHandler
                                        .getById(billItem.getIdItem());
                                if (macro != null && macro.getTurnOverGroupId() != -1) {
                                    GroupTurnover group = AppStorage
                                            .GroupTurnoverHandler
                                            .getById(macro.getTurnOverGroupId());
                                    if (group != null) {
                                        CalVatStats vatStats = calStatsEntity
                                                .getTurnoverGroups()
                                                .get(group.getName());
                                        if (vatStats == null) {
                                            vatStats = new CalVatStats();
                                            vatStats.setVat1Name(
                                                    vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ")"
                                            );
                                            vatStats.setVat2Name(
                                                    vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ")"
                                            );
                                            vatStats.setVat3Name(
                                                    vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ")"
                                            );
                                        }
                                        if (billItem.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat1(vatStats.getVat1().add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                                );
                                            } else {
                                                vatStats.setVat1(vatStats.getVat1().add(billItem.getTotal()));
                                            }

                                        } else if (billItem.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat2(vatStats.getVat2().add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                                );
                                            } else {
                                                vatStats.setVat2(vatStats.getVat2().add(billItem.getTotal()));
                                            }

                                        } else if (billItem.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat3(vatStats.getVat3().add(billItem
                                                                .getTotal()
                                                                .multiply(
                                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                                )
                                                                )
                                                );
                                            } else {
                                                vatStats.setVat3(vatStats.getVat3().add(billItem.getTotal()));
                                            }
                                        }

                                        Map<String, CalVatStats> vatStatsMap = calStatsEntity.getTurnoverGroups();
                                        try {
                                            vatStatsMap.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        vatStatsMap.put(group.getName(), vatStats);
                                        calStatsEntity.setTurnoverGroups(vatStatsMap);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Third pass over the bills from getAllBillByShiftIdStorno. It repeats every step of the
        // main pass, so these bills also add to the payment buckets, the VAT sums, bezDPH and both
        // group maps. For example, a cash bill of -100, like the reversed copies that onItem
        // stores, lowers a cash total of 500 to 400.
        List<CalculatorBill> listAllStornoStorno = AppStorage.CalculatorHandler.getAllBillByShiftIdStorno(shiftIDPost);
        if (listAllStornoStorno != null) {
            for (CalculatorBill bill : listAllStornoStorno) {
                if (bill.getTotalSum().compareTo(BigDecimal.ZERO) != 0) {
                    switch (bill.getPaymentMethod()) {
                        case CASH:
                            if (bill.isOtherCurrency()) {
                                totalCash = totalCash.add(
                                        bill
                                                .getTotalSum()
                                                .multiply(
                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                )
                                );
                            } else {
                                totalCash = totalCash.add(bill.getTotalSum());
                            }
                            break;
                        case CARD:
                            if (bill.isOtherCurrency()) {
                                totalCard = totalCard.add(
                                        bill
                                                .getTotalSum()
                                                .multiply(
                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                )
                                );
                            } else {
                                totalCard = totalCard.add(bill.getTotalSum());
                            }
                            break;
                        case TICKET:
                            if (bill.isOtherCurrency()) {
                                totalTicket = totalTicket.add(
                                        bill
                                                .getTotalSum()
                                                .multiply(
                                                        PrefUtils.getOtherCurrencyRate(bill)
                                                )
                                );
                            } else {
                                totalTicket = totalTicket.add(bill.getTotalSum());
                            }
                            break;
                    }
                    List<CalculatorBillItems> billItems = AppStorage
                            .CalculatorHandler
                            .getAllBillItemsByBill(bill);
                    if (billItems != null && vatList != null) {
                        for (CalculatorBillItems billItem : billItems) {
                            BigDecimal con = BigDecimal.ZERO;
                            if (billItem.getIdVat() == vat1.getId()) {
                                if (bill.isOtherCurrency()) {
                                    totalVat1 = totalVat1.add(billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                } else {
                                    totalVat1 = totalVat1.add(billItem.getTotal());
                                }
                                con = VAT.calculateCoefficient(vat1.getVat());
                            } else if (billItem.getIdVat() == vat2.getId()) {
                                if (bill.isOtherCurrency()) {
                                    totalVat2 = totalVat2.add(billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                } else {
                                    totalVat2 = totalVat2.add(billItem.getTotal());
                                }
                                con = VAT.calculateCoefficient(vat2.getVat());
                            } else if (billItem.getIdVat() == vat3.getId()) {
                                if (bill.isOtherCurrency()) {
                                    totalVat3 = totalVat3.add(billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill)));
                                } else {
                                    totalVat3 = totalVat3.add(billItem.getTotal());
                                }
                                con = VAT.calculateCoefficient(vat3.getVat());
                            } else if (billItem.getIdVat() == vat4.getId()) {
                                con = VAT.calculateCoefficient(vat4.getVat());
                            }
                            bezDPH = bezDPH.add(billItem.getTotal().multiply(con).multiply(bill.isOtherCurrency() ? PrefUtils.getOtherCurrencyRate(bill) : BigDecimal.ONE));

                            if (billItem.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage.CalculatorMacroHandler.getById(billItem.getIdItem());
                                if (macro != null) {
                                    CalcutalorGroup group = AppStorage.CalculatorGroupHandler.getById(macro.getIdGroup());
                                    if (group != null) {
                                        CalVatStats vatStats = calStatsEntity.getGroups().get(group.getName());
                                        if (vatStats == null) {
                                            vatStats = new CalVatStats();
                                            vatStats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ")");
                                            vatStats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ")");
                                            vatStats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ")");
                                        }
                                        if (billItem.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat1(vatStats.getVat1().add(
                                                        billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                            } else {
                                                vatStats.setVat1(vatStats.getVat1().add(
                                                        billItem.getTotal()));
                                            }

                                        } else if (billItem.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat2(vatStats.getVat2().add(
                                                        billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                            } else {
                                                vatStats.setVat2(vatStats.getVat2().add(
                                                        billItem.getTotal()));
                                            }

                                        } else if (billItem.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat3(vatStats.getVat3().add(
                                                        billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                            } else {
                                                vatStats.setVat3(vatStats.getVat3().add(
                                                        billItem.getTotal()));
                                            }

                                        }

                                        Map<String, CalVatStats> vatStatsMap = calStatsEntity.getGroups();
                                        try {
                                            vatStatsMap.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        vatStatsMap.put(group.getName(), vatStats);
                                        calStatsEntity.setGroups(vatStatsMap);
                                    }
                                }
                            } else {
                                CalVatStats vatStats = calStatsEntity.getGroups().get(App.getStr(R.string.out_of_groups));
                                if (vatStats == null) {
                                    vatStats = new CalVatStats();
                                    vatStats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ")");
                                    vatStats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ")");
                                    vatStats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ")");
                                }
                                if (billItem.getIdVat() == vat1.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        vatStats.setVat1(vatStats.getVat1().add(
                                                billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                    } else {
                                        vatStats.setVat1(vatStats.getVat1().add(
                                                billItem.getTotal()));
                                    }

                                } else if (billItem.getIdVat() == vat2.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        vatStats.setVat2(vatStats.getVat2().add(
                                                billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                    } else {
                                        vatStats.setVat2(vatStats.getVat2().add(
                                                billItem.getTotal()));

                                    }

                                } else if (billItem.getIdVat() == vat3.getId()) {
                                    if (bill.isOtherCurrency()) {
                                        vatStats.setVat3(vatStats.getVat3().add(
                                                billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                    } else {
                                        vatStats.setVat3(vatStats.getVat3().add(
                                                billItem.getTotal()));

                                    }

                                }

                                Map<String, CalVatStats> vatStatsMap = calStatsEntity.getGroups();
                                try {
                                    vatStatsMap.remove(App.getStr(R.string.out_of_groups));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                vatStatsMap.put(App.getStr(R.string.out_of_groups), vatStats);
                                calStatsEntity.setGroups(vatStatsMap);
                            }

                            if (billItem.getIdItem() != -1) {
                                CalculatorMacro macro = AppStorage.CalculatorMacroHandler.getById(billItem.getIdItem());
                                if (macro != null && macro.getTurnOverGroupId() != -1) {
                                    GroupTurnover group = AppStorage.GroupTurnoverHandler.getById(macro.getTurnOverGroupId());
                                    if (group != null) {
                                        CalVatStats vatStats = calStatsEntity.getTurnoverGroups().get(group.getName());
                                        if (vatStats == null) {
                                            vatStats = new CalVatStats();
                                            vatStats.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ")");
                                            vatStats.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ")");
                                            vatStats.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ")");
                                        }
                                        if (billItem.getIdVat() == vat1.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat1(vatStats.getVat1().add(
                                                        billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                            } else {
                                                vatStats.setVat1(vatStats.getVat1().add(
                                                        billItem.getTotal()));
                                            }

                                        } else if (billItem.getIdVat() == vat2.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat2(vatStats.getVat2().add(
                                                        billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                            } else {
                                                vatStats.setVat2(vatStats.getVat2().add(
                                                        billItem.getTotal()));

                                            }

                                        } else if (billItem.getIdVat() == vat3.getId()) {
                                            if (bill.isOtherCurrency()) {
                                                vatStats.setVat3(vatStats.getVat3().add(
                                                        billItem.getTotal().multiply(PrefUtils.getOtherCurrencyRate(bill))));

                                            } else {
                                                vatStats.setVat3(vatStats.getVat3().add(
                                                        billItem.getTotal()));

                                            }
                                        }

                                        Map<String, CalVatStats> vatStatsMap = calStatsEntity.getTurnoverGroups();
                                        try {
                                            vatStatsMap.remove(group.getName());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        vatStatsMap.put(group.getName(), vatStats);
                                        calStatsEntity.setTurnoverGroups(vatStatsMap);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The total is the sum of the three payment buckets only. The storno sum is reported
        // separately and is not subtracted here.
        calStatsEntity.setCard(totalCard);
        calStatsEntity.setCash(totalCash);
        calStatsEntity.setTicket(totalTicket);
        calStatsEntity.setTotal(totalCard.add(totalTicket).add(totalCash));

        // The VAT objects are stored as they are and can be null when the VAT list was missing.
        // Each name setter below is wrapped in a try block for that case.
        calStatsEntity.setVat1(totalVat1);
        calStatsEntity.setVat1O(vat1);
        try {
            calStatsEntity.setVat1Name(vat1.getName() + " (" + BillingUtils.convertPercent(vat1.getVat()) + ")");
        } catch (Exception e) {
        }
        calStatsEntity.setVat2(totalVat2);
        calStatsEntity.setVat2O(vat2);
        try {
            calStatsEntity.setVat2Name(vat2.getName() + " (" + BillingUtils.convertPercent(vat2.getVat()) + ")");
        } catch (Exception e) {
        }
        calStatsEntity.setVat3(totalVat3);
        calStatsEntity.setVat3O(vat3);
        try {
            calStatsEntity.setVat3Name(vat3.getName() + " (" + BillingUtils.convertPercent(vat3.getVat()) + ")");
        } catch (Exception e) {
        }
        // The VAT-less total is the payment total minus bezDPH. For example, a total of 1210 with
        // bezDPH of 210 gives 1000.
        calStatsEntity.setTotalVatless(calStatsEntity.getTotal().subtract(bezDPH));

        try {
            // The attached shift comes from BillingUtils.getWorkShiftLast and not from sShiftId.
            // If that call fails, the shift is left unset.
            calStatsEntity.setWorkShift(BillingUtils.getWorkShiftLast());
        } catch (Exception e) {
        }
        return calStatsEntity;
    }

    /**
     * Emails the shift report only when the device is online. Offline, nothing is sent and no
     * retry is set up. The subject is the report title, with the counter label and number added
     * when EET is in use. The reply reaches handleEmailResponse through onAPICallRespond.
     */
    private void printShift(final CalStatsEntity sEntity) {
        if (NetworkingUtils.isOnline()) {
            /*create requests*/
            mAPICallManager = new APICallManager();
            // The send time is formatted as day.month.year hours:minutes:seconds in the device's
            // default locale. The same string goes into the request and into the last-email
            // preference.
            String printFormat = "dd.MM.yyyy HH:mm:ss";
            String sendDate = new SimpleDateFormat(printFormat).format(new Date());
            final PostEmailRequest request = new PostEmailRequest(
                    "",
                    getString(R.string.shift_report) + (!PrefUtils.isEetUse() ? "" : (" " + App.getStr(R.string.counter_email) + " " + PrefUtils.getEetPokladna())),
                    PrefUtils.getSendEmailStatEmail(),
                    sendDate,
                    getBodyOfMailNew(sEntity));
            mAPICallManager.executeTask(request, (CalculatorActivity) CalculatorActivity.getContext());
            // The send time is saved as soon as the request is queued, before the server replies,
            // and whether or not the reply later succeeds.
            PrefUtils.setLastEmailSend(sendDate);
        }

    }

    /* Neworking Stuff **************************************************************************************************************/

    private String getBodyOfMailNew(CalStatsEntity sEntity) {
        // Builds the HTML email body: a heading, a one-row table of total, cash, card, ticket and
        // storno, and, for VAT payers, a table with one row for each of the first three rates. A
        // null argument is replaced with freshly computed stats, which needs sShiftId to be set.
        if (sEntity == null) {
            sEntity = makeStats();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<h1>");
        sb.append(getString(R.string.shift_report));
        sb.append("</h1>");

        sb.append("<table style=\"margin: 0px;\" ><tbody>" +
                "<tr style=\"width: 100%;\" >" +
                "<td align=\"center\">");
        sb.append(App.getStr(R.string.statistics_workshift_total));
        sb.append("</td><td align=\"center\">");
        sb.append(App.getStr(R.string.statistics_workshift_cash));
        sb.append("</td><td align=\"center\">");
        sb.append(App.getStr(R.string.statistics_workshift_card));
        sb.append("</td><td align=\"center\">");
        sb.append(App.getStr(R.string.statistics_workshift_food_ticket));
        sb.append("</td><td align=\"center\">");
        sb.append(App.getStr(R.string.statistics_workshift_cancelled));
        sb.append("</td></tr>" +
                "<tr style=\"width: 100%;\" >" +
                "<td align=\"center\">");
        sb.append(BillingUtils.convertDecRelevant(sEntity.getTotal(), false));
        sb.append("</td><td align=\"center\">");
        sb.append(BillingUtils.convertDecRelevant(sEntity.getCash(), false));
        sb.append("</td><td align=\"center\">");
        sb.append(BillingUtils.convertDecRelevant(sEntity.getCard(), false));
        sb.append("</td><td align=\"center\">");
        sb.append(BillingUtils.convertDecRelevant(sEntity.getTicket(), false));
        sb.append("</td><td align=\"center\">");
        sb.append(BillingUtils.convertDecRelevant(sEntity.getStorno(), false));
        sb.append("</td></tr>" +
                "</tbody>" +
                "</table>");
        // The VAT breakdown table is added only when the VAT payer preference is on.
        if (PrefUtils.getVatPayer()) {
            sb.append(
                    "<h3 style=\"color: #cn1616;\"><br />" + App.getStr(R.string.rozpad_dph) + "</h3>" +
                            "<table style=\"margin: 0px;\" ><tbody>" +
                            "<tr style=\"width: 100%;\" >"
            );
            sb.append("<td align=\"center\">");
            sb.append(App.getStr(R.string.vat_line));
            sb.append("</td><td align=\"center\">");
            sb.append(App.getStr(R.string.utrzeno));
            sb.append("</td><td align=\"center\">");
            sb.append(App.getStr(R.string.vat_base));
            sb.append("</td><td align=\"center\">");
            sb.append(App.getStr(R.string.vat));
            sb.append("</td>");
            sb.append("</tr>");
            sb.append("</tr>" +
                    "<tr style=\"width: 100%;\" >" +
                    "<td align=\"center\">");
            // The rate is read back from the name, which has the form name (percent). The text
            // after the last opening parenthesis is kept, and only digits, dots and commas are
            // retained from it. If the name is "Base (21 %)", this gives "21". The retained text
            // must parse as a BigDecimal, so a comma or an empty result makes the constructor
            // throw.
            String s = sEntity.getVat1Name();
            String[] sn = s.split("\\(");
            String number = sn[sn.length - 1];
            CharMatcher validChars = CharMatcher.anyOf("1234567890.,");
            String cleanNumber = validChars.retainFrom(number);
            BigDecimal potavat1 = sEntity.getVat1();
            // calculateVatNew receives the rate and the gross sum for that rate. The base column
            // shows that sum minus the VAT amount. For example, if it returns 21 for a sum of 121,
            // the row reads 121, 100 and 21.
            BigDecimal vatAmount1 = VAT.calculateVatNew(new BigDecimal(cleanNumber), potavat1);
            sb.append(sEntity.getVat1Name());
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convert(sEntity.getVat1()));
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convertWithoutRounding(potavat1.subtract(vatAmount1)));
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convertWithoutRounding(vatAmount1));
            sb.append("</td>");
            sb.append("</tr>");
            sb.append("</tr>" +
                    "<tr style=\"width: 100%;\" >" +
                    "<td align=\"center\">");
            // The second rate uses the same parsing and the same columns.
            String ss = sEntity.getVat2Name();
            String[] ssn = ss.split("\\(");
            String number2 = ssn[ssn.length - 1];
            CharMatcher validChars2 = CharMatcher.anyOf("1234567890.,");
            String cleanNumber2 = validChars2.retainFrom(number2);
            BigDecimal potavat2 = sEntity.getVat2();
            BigDecimal vatAmount2 = VAT.calculateVatNew(new BigDecimal(cleanNumber2), potavat2);
            sb.append(sEntity.getVat2Name());
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convert(sEntity.getVat2()));
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convertWithoutRounding(potavat2.subtract(vatAmount2)));
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convertWithoutRounding(vatAmount2));
            sb.append("</td>");
            sb.append("</tr>");
            sb.append("</tr>" +
                    "<tr style=\"width: 100%;\" >" +
                    "<td align=\"center\">");
            // The third rate uses the same parsing and the same columns.
            String sss = sEntity.getVat3Name();
            String[] sssn = sss.split("\\(");
            String number3 = sssn[sssn.length - 1];
            CharMatcher validChars3 = CharMatcher.anyOf("1234567890.,");
            String cleanNumber3 = validChars3.retainFrom(number3);
            BigDecimal potavat3 = sEntity.getVat3();
            BigDecimal vatAmount3 = VAT.calculateVatNew(new BigDecimal(cleanNumber3), potavat3);
            sb.append(sEntity.getVat3Name());
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convert(sEntity.getVat3()));
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convertWithoutRounding(potavat3.subtract(vatAmount3)));
            sb.append("</td>");
            sb.append("<td align=\"center\">");
            sb.append(BillingUtils.convertWithoutRounding(vatAmount3));
            sb.append("</td>");
            sb.append("</tr>" +
                    "</tbody>" +
                    "</table>"
            );
        }
        return sb.toString();
    }

    /**
     * Replies are dispatched by exact request class, so a subclass of a request type would match
     * no branch. Whatever the class, the task is then finished on the manager that the shared
     * field holds at that moment.
     */
    @Override
    public void onAPICallRespond(APICallTask task, ResponseStatus response_status, Response<?> apiResponse) {
        if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            handleEmailResponse((Response<EmailEntity>) apiResponse, task, response_status);
        }

        if (task.getRequest().getClass().equals(PostEET.class)) {
            handleEetResponse((Response<EETEntity>) apiResponse, task, response_status);
        }

        if (task.getRequest().getClass().equals(RePostEET.class)) {
            handleReEetResponse((Response<EETEntity>) apiResponse, task, response_status);
        }

        mAPICallManager.finishTask(task);
    }

    /**
     * On success, passes the returned uuid to EETHandler.odeslano. On error, the status and error
     * details are logged and the error message is shown in a toast. A null response object does
     * nothing.
     */
    private void handleReEetResponse(
            Response<EETEntity> apiResponse,
            APICallTask task,
            ResponseStatus response_status) {

        if (apiResponse.isError()) {
            App.log("Request.onAPICallFail(Request): " + response_status.getStatusCode() + " " + response_status.getStatusMessage() + " / error / " + apiResponse.getErrorType() + " / " + apiResponse.getErrorMessage());
            Toast.makeText(App.getContext(), apiResponse.getErrorMessage(), Toast.LENGTH_LONG).show();

        } else if (task.getRequest().getClass().equals(RePostEET.class)) {
            final EETEntity result = apiResponse.getResponseObject();
            if (result != null) {
                AppStorage.EETHandler.odeslano(result.getUuid());
            }
        }
    }

    /**
     * Transport failures. For an EET post, the printer is told the call failed, the resend thread
     * is started if it is not running, and the payment is finished anyway. For an email, only the
     * exception text is shown in a toast. A failed RePostEET matches neither branch and is not
     * acted on here.
     */
    @Override
    public void onAPICallFail(APICallTask pTask, ResponseStatus pResponseStatus, Exception pException) {
        if (pTask.getRequest().getClass().equals(PostEET.class)) {
            Printer.failEETCall("fail");

            //send data to ministry
            checkEET();
            CalculatorFragment.finnishPayment();
        } else if (pTask.getRequest().getClass().equals(PostEmailRequest.class)) {
            Toast.makeText(App.getContext(), pException.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A posted EET record has three outcomes. A server error tells the printer of the failure and
     * finishes the payment. A reply with an error field starts the resend thread, shows a dialog
     * or toast, passes the uuid to odeslano and closes the wait dialog, but does not call
     * finnishPayment. A clean reply passes the fik to the printer, passes the uuid to odeslano and
     * finishes the payment. A null response object does nothing.
     */
    private void handleEetResponse(
            Response<EETEntity> apiResponse,
            APICallTask task,
            ResponseStatus response_status) {

        if (apiResponse.isError()) {
            App.log("Request.onAPICallFail(Request): " + response_status.getStatusCode() + " " + response_status.getStatusMessage() + " / error / " + apiResponse.getErrorType() + " / " + apiResponse.getErrorMessage());
            Printer.failEETCall(apiResponse.getErrorMessage());
            CalculatorFragment.finnishPayment();
            Toast.makeText(App.getContext(), apiResponse.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else if (task.getRequest().getClass().equals(PostEET.class)) {
            final EETEntity result = apiResponse.getResponseObject();
            if (result != null) {
                if (result.getError() != null) {
                    checkEET();
                    // vyskakuje dialog spravy o neuspesnom dokonceni transakcie ak je to minipokladna
                    if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
                        showEETErrorDialog();
                    } else {
                        ((CalculatorActivity) getContext()).runOnUiThread(() -> {
                            Toast.makeText(
                                    getContext(),
                                    App.getStr(R.string.something_wrong_with_message) + " " + result.getError(),
                                    Toast.LENGTH_LONG
                            ).show();
                        });
                    }
                    AppStorage.EETHandler.odeslano(result.getUuid());
                    dismistakeProgress();
                } else {

                    // vyskakuje dialog spravy o potvrdeni akcie ak je to minipokladna
                    if (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
                        showEETSentDialog();
                    }
                    Printer.setFikCall(result.getFik());
                    AppStorage.EETHandler.odeslano(result.getUuid());
                    CalculatorFragment.finnishPayment();
                }
            }
        }
    }

    /**
     * Shows a success dialog that closes itself about two seconds after it appears, through a
     * delayed post on its title view.
     */
    private void showEETSentDialog() {
        ((CalculatorActivity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                        .title(R.string.bill_is_sent_successfully)
                        .titleColorRes(R.color.black)
                        .iconRes(R.drawable.ic_check_circle)
                        .backgroundColorRes(R.color.white)
                        .positiveText(R.string.ok)
                        .build();
                dialog.show();
                dialog.getTitleView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Static, so it can be shown without an instance. It runs on the UI thread of the activity in
     * context, and its positive button opens SubscriptionActivity.
     */
    public static void showEETErrorNoSubscriptionDialog() {
        ((CalculatorActivity) getContext()).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                                .title(R.string.bill_sending_error_no_subcription)
                                .titleColorRes(R.color.black)
                                .iconRes(R.drawable.ic_error_circle)
                                .backgroundColorRes(R.color.white)
                                .positiveText(R.string.subscription)
                                .onPositive((dialog1, which) -> {
                                    ((CalculatorActivity) getContext()).startActivity(new Intent(
                                            getContext(),
                                            SubscriptionActivity.class));
                                })
                                .build();
                        dialog.show();
                    }
                });
    }

    /**
     * Follows the same pattern as the no-subscription dialog, but its positive button opens
     * EetActivity.
     */
    public static void showEETErrorNoCertificateDialog() {
        ((CalculatorActivity) getContext()).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                                .title(R.string.bill_sending_error_no_certificate)
                                .titleColorRes(R.color.black)
                                .iconRes(R.drawable.ic_error_circle)
                                .backgroundColorRes(R.color.white)
                                .positiveText(R.string.eet)
                                .onPositive((dialog1, which) -> {
                                    ((CalculatorActivity) getContext()).startActivity(new Intent(
                                            getContext(),
                                            EetActivity.class));
                                })
                                .build();
                        dialog.show();
                    }
                });
    }

    /**
     * A plain error dialog with only an OK button. handleEetResponse shows it for the MINIPOKLAD
     * flavor when the EET reply carries an error.
     */
    private void showEETErrorDialog() {
        ((CalculatorActivity) getContext()).
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                                .title(R.string.bill_sending_error)
                                .titleColorRes(R.color.black)
                                .iconRes(R.drawable.ic_error_circle)
                                .backgroundColorRes(R.color.white)
                                .positiveText(R.string.ok)
                                .build();
                        dialog.show();
                    }
                });
    }

    /**
     * Errors are only logged. A success reply shows a toast only when getOk is true; a false flag
     * shows nothing.
     */
    private void handleEmailResponse(
            Response<EmailEntity> apiResponse,
            APICallTask task,
            ResponseStatus response_status) {

        if (apiResponse.isError()) {
            App.log("Request.onAPICallFail(Request): " + response_status.getStatusCode() + " " + response_status.getStatusMessage() + " / error / " + apiResponse.getErrorType() + " / " + apiResponse.getErrorMessage());
        } else if (task.getRequest().getClass().equals(PostEmailRequest.class)) {
            final EmailEntity result = apiResponse.getResponseObject();
            if (result.getOk()) {
                Toast.makeText(App.getContext(), R.string.shift_stat_mail, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Starts at most one resend thread. Nothing happens if one is already alive or if auto-resend
     * is off in preferences. The thread fetches the first unsent record and, while one is
     * returned, posts its resend to the UI thread, sleeps 30 s and fetches again. It ends once no
     * unsent record comes back.
     */
    public static void checkEET() {
        if (eetChecker != null && eetChecker.isAlive()) {
        } else {
            if (!PrefUtils.isAutoResended()) {
                return;
            }
            eetChecker = new Thread(new Runnable() {
                @Override
                public void run() {
                    eet = new ArrayList<>();
                    // Only the first unsent record is queued on each pass, so each pass resends
                    // one record at most.
                    Eet eetOne = AppStorage.EETHandler.getAllUnsendedFirst();
                    if (eetOne != null) {
                        eet.add(eetOne);
                    }
                    // keeps resending every 30 s while an unsent record remains
                    boolean noneLeft = ((eet == null) || (eet.isEmpty()));
                    while (!noneLeft) {
                        // The UI runnable reads the static eet field when it runs, not when it was
                        // posted. Exceptions while posting, such as context not holding this
                        // activity, are ignored and the loop goes on.
                        try {
                            ((CalculatorActivity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resendEETStuff(eet);
                                }
                            });
                        } catch (Exception e) {
                        }
                        // An interrupt only cuts the sleep short and does not stop the loop.
                        try {
                            Thread.sleep(30000);
                        } catch (InterruptedException e) {
                        }
                        eet = new ArrayList<>();
                        Eet eetTwo = AppStorage.EETHandler.getAllUnsendedFirst();
                        if (eetTwo != null) {
                            eet.add(eetTwo);
                        }
                        noneLeft = ((eet == null) || (eet.isEmpty()));
                    }
                }
            });
            eetChecker.start();
        }
    }

    /**
     * Offline, the batch is skipped until the next pass. Online, each record becomes a RePostEET
     * request built from the getEnvelope result of makeSoapFromListBillItemsCall. Each request
     * gets a new manager, which also replaces the shared field.
     */
    private static void resendEETStuff(List<Eet> eet) {
        if (NetworkingUtils.isOnline()) {
            for (Eet info : eet) {
                EET data = new EET();
                mAPICallManager = getmAPICallManager();
                final RePostEET request = new RePostEET(data.makeSoapFromListBillItemsCall(info).getEnvelope());
                mAPICallManager.executeTask(request, (CalculatorActivity) CalculatorActivity.getContext());
            }
        }
    }


    /**
     * Runs after onCreate and on every return to the screen, so the warning banner follows the
     * current licence and EET state. changeLocation is called each time as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.log("calActivity onResume()");
        updateToolbarWarnings();
        Utils.changeLocation();
    }

    /**
     * Applies only to the MINIPOKLAD flavor; other flavors leave the toolbar unchanged. An
     * inactive licence takes priority over a missing EET validation. When both are fine, the
     * banner is hidden and the toolbar gets the primary colour with white text.
     */
    private void updateToolbarWarnings() {
        if(DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            if (!LicenceUtils.isLicenceActive()) {
                setToolbarWarnings(
                        true,
                        R.string.fiscalisation_after_pay,
                        R.string.pay_subscription,
                        R.color.fiscalisation_background,
                        R.color.black,
                        R.color.black,
                        v -> startActivity(new Intent(this, SubscriptionActivity.class))
                );
            } else if(!PrefUtils.isEetValidated()) {
                setToolbarWarnings(
                        true,
                        R.string.fiscalisation_enabled_after,
                        R.string.download_and_validate_eet_certificate,
                        R.color.fiscalisation_background,
                        R.color.black,
                        R.color.black,
                        v -> startActivity(new Intent(this, EetActivity.class))
                );
            } else {
                setToolbarWarnings(
                        false,
                        R.string.fiscalisation_after_pay,
                        R.string.pay_subscription,
                        R.color.colorPrimary,
                        R.color.white,
                        R.color.white,
                        null);
            }
        }
    }


    /**
     * Shows or hides the fiscalisation_holder banner, sets its message and button texts, and
     * recolours the toolbar title and subtitle. A null listener removes any click action. Colours
     * are resolved through Resources.getColor without a theme.
     */
    private void setToolbarWarnings(boolean display,
                                    @StringRes int message,
                                    @StringRes int button,
                                    @ColorRes int background,
                                    @ColorRes int textColorTitle,
                                    @ColorRes int textColorSubtitle,
                                    View.OnClickListener buttonOnClickListener) {

        View fiscalisationToolbarWarning = findViewById(R.id.fiscalisation_holder);
        fiscalisationToolbarWarning.setOnClickListener(buttonOnClickListener);
        fiscalisationToolbarWarning.setVisibility(display ? View.VISIBLE : View.GONE);
        ((TextView) fiscalisationToolbarWarning.findViewById(R.id.message)).setText(message);
        ((TextView) fiscalisationToolbarWarning.findViewById(R.id.pay_subscription)).setText(button);
        Resources resources = getResources();
        toolbar.setBackgroundColor(resources.getColor(background));
        toolbar.setTitleTextColor(resources.getColor(textColorTitle));
        toolbar.setSubtitleTextColor(resources.getColor(textColorSubtitle));
    }

    /**
     * Logout only finishes this activity; the shown code neither signs out of Firebase nor clears
     * the logged user. After any item, the drawer is closed and locked again. Returning false
     * leaves the tapped item unmarked as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.logout: {
                finish();
            }
            break;
            case R.id.settings: {
                Intent intent = new Intent(getContext(), SettingsOldActivity.class);
                startActivity(intent);
            }
            break;
            // Opening the shift list for storno needs permission 6. An error while reading the
            // logged user counts as having no permission.
            case R.id.storno: {
                boolean setOpen = false;
                try {
                    setOpen = PrefUtils.getLoggedUser().getPerm(6);
                } catch (Exception e) {
                }
                if (setOpen) {
                    ShiftsDialog.newInstance().show(
                            getSupportFragmentManager(),
                            ShiftsDialog.TAG
                    );
                } else {
                    Toast.makeText(App.getContext(), R.string.not_permision, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.print_bill: {
                PrintedBillsDialog.newInstance().show(
                        getSupportFragmentManager(),
                        PrintedBillsDialog.TAG
                );
            }
            break;
            case R.id.customers: {
                Intent intent = new Intent(getContext(), CustomersActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.stats: {
                Intent intent = new Intent(getContext(), StatsActivity.class);
                startActivity(intent);
            }
            break;
            // Ending a shift first asks for confirmation, and shiftEnd runs only on the positive
            // button.
            case R.id.shift_end: {
                new MaterialDialog.Builder(CalculatorActivity.getContext())
                        .title(R.string.end_shift)
                        .content(R.string.shift_end_content)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                shiftEnd();
                            }
                        })
                        .show();
            }
            break;
            case R.id.subscription: {
                Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                startActivity(intent);
            }
            break;
        }

        // Closing and relocking here keeps the drawer reachable only through the toolbar button.
        drawer.closeDrawer(Gravity.LEFT);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        return false;
    }

    /**
     * Emails the given bill lines, turned into HTML by makeEmailBill. The first argument is one of
     * two fixed addresses, chosen by flavor. The bill number in the text is the number-line
     * preference minus one, so 42 shows 41. Unlike printShift, there is no online check, and the
     * reply goes to handleEmailResponse.
     */
    public void sendEmailWithBill(String stringEmail, List<String> lines) {
        mAPICallManager = new APICallManager();
        PostEmailRequest request = new PostEmailRequest(
                DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)
                        ? "support@vendor-one.example"
                        : "info@vendor-two.example",
                App.getStr(R.string.pexeso_bill),
                stringEmail,
                App.getStr(R.string.bill_email) + " " + String.valueOf(PrefUtils.getNumberLine() - 1),
                makeEmailBill(lines));
        mAPICallManager.executeTask(request, CalculatorActivity.this);
    }

    private String makeEmailBill(List<String> lines) {
        // An empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (String ss : lines) {
            // Each space becomes " &nbsp;" so that runs of spaces survive HTML whitespace
            // collapsing. For example, "a  b" becomes "a &nbsp; &nbsp;b". Each line goes into its
            // own paragraph.
            String ssLocal = ss.replace(" ", " &nbsp;");
            sb.append("<p style>");
            sb.append(ssLocal);
            sb.append("</p>");
        }
        return sb.toString();
    }

    /**
     * After confirmation, stores a storno copy of the bill with the same payment method and
     * currency fields, the storno flag, the last shift id, the current user and the negated total.
     * cb is saved before the loop reads cb.getId() for each item. Each item is a negated copy of
     * the original, keeping its VAT id, note and storno flag. The printed sum is the negated sum
     * of the original item totals: items of 30 and 70 print -100.
     */
    @Override
    public void onItem(final CalculatorBill bill) {
        new MaterialDialog.Builder(CalculatorActivity.context)
                .title(R.string.storno)
                .content(R.string.storno_confirm)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        /*Storno*/
                        CalculatorBill cb = new CalculatorBill();
                        cb.setStorno(true);
                        cb.setOtherCurrencyType(bill.getOtherCurrencyType());
                        cb.setmDateCreated(new Date());
                        cb.setOtherCurrency(bill.isOtherCurrency());
                        cb.setPaymentMethod(bill.getPaymentMethod());

                        // If no shift can be read, the copy is saved without a shift id and only a
                        // stack trace is printed.
                        try {
                            cb.setShiftId(AppStorage.WorkShiftHandler.getLast().getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cb.setTotalSum(bill.getTotalSum().negate());
                        cb.setUserCreatedID(PrefUtils.getLoggedUserId());
                        BigDecimal total = BigDecimal.ZERO;
                        AppStorage.CalculatorHandler.createOrUpdateBill(cb);

                        List<CalculatorBillItems> cbiList = new ArrayList<>();
                        List<CalculatorBillItems> billItems = AppStorage
                                .CalculatorHandler
                                .getAllBillItemsByBill(bill);
                        if (billItems != null) {
                            for (CalculatorBillItems billItem : billItems) {
                                CalculatorBillItems cbi = new CalculatorBillItems();
                                cbi.setIdBill(cb.getId());
                                total = total.add(billItem.getTotal());
                                cbi.setIdItem(billItem.getIdItem());
                                cbi.setIdVat(billItem.getIdVat());
                                cbi.setNote(billItem.getNote());
                                cbi.setItem(billItem.getItem());
                                cbi.setStorno(billItem.isStorno());
                                cbi.setTotal(billItem.getTotal().negate());
                                AppStorage.CalculatorHandler.createOrUpdateBillItem(cbi);
                                cbiList.add(cbi);
                            }
                        }
                        // With EET in use, a wait dialog is shown before printing. One place that
                        // closes it is the error-field branch of handleEetResponse.
                        if (PrefUtils.isEetUse()) {
                            makeProgress(App.getStr(R.string.waiting_for_ministry));
                        }
                        // Gets the negated item sum and the other-currency flag; the fourth
                        // argument is null here.
                        Printer.printCalculationBill(
                                cb,
                                cbiList,
                                total.negate(),
                                null,
                                cb.isOtherCurrency()
                        );
                    }
                })
                .show();
    }

    /**
     * Sets the fragment's saved sum to an empty string.
     */
    public void resetFragment() {
        CalculatorFragment.setsSaveSum("");
    }

    /**
     * Acts only on PayActivity results; every other request, including the sign-in result, goes
     * straight to super. In each PayActivity case the sum is recalculated first. Code 1 only loads
     * the returned bill. Codes 2, 3 and 4 load it and call the cash, card or ticket handler with
     * false, and 5, 6 and 7 do the same with true. The handlers run on a new CalculatorFragment
     * used as the CalculationPayListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PayActivity.RESULT_CODE) {
            CalculationPayListener callback = new CalculatorFragment();
            CalculatorFragment.calculateSum();
            if (resultCode == 1) {

                // A result that carries no bill extra is ignored.
                CalculatorBill calculatorBill = (CalculatorBill) data.getSerializableExtra(PayActivity.ARGUMENT);
                if (calculatorBill != null) {
                    CalculatorFragment.setBill(calculatorBill);
                }
            }
            if (resultCode == 2) {
                CalculatorBill calculatorBill = (CalculatorBill) data.getSerializableExtra(PayActivity.ARGUMENT);
                if (calculatorBill != null) {
                    CalculatorFragment.setBill(calculatorBill);
                    callback.onCashClick(calculatorBill, false);
                }
            }
            if (resultCode == 3) {
                CalculatorBill calculatorBill = (CalculatorBill) data.getSerializableExtra(PayActivity.ARGUMENT);
                if (calculatorBill != null) {
                    CalculatorFragment.setBill(calculatorBill);
                    callback.onCardClick(calculatorBill, false);
                }
            }
            if (resultCode == 4) {
                CalculatorBill calculatorBill = (CalculatorBill) data.getSerializableExtra(PayActivity.ARGUMENT);
                if (calculatorBill != null) {
                    CalculatorFragment.setBill(calculatorBill);
                    callback.onTicketClick(calculatorBill, false);
                }
            }
            if (resultCode == 5) {
                CalculatorBill calculatorBill = (CalculatorBill) data.getSerializableExtra(PayActivity.ARGUMENT);
                if (calculatorBill != null) {
                    CalculatorFragment.setBill(calculatorBill);
                    callback.onCashClick(calculatorBill, true);
                }
            }
            if (resultCode == 6) {
                CalculatorBill calculatorBill = (CalculatorBill) data.getSerializableExtra(PayActivity.ARGUMENT);
                if (calculatorBill != null) {
                    CalculatorFragment.setBill(calculatorBill);
                    callback.onCardClick(calculatorBill, true);
                }
            }
            if (resultCode == 7) {
                CalculatorBill calculatorBill = (CalculatorBill) data.getSerializableExtra(PayActivity.ARGUMENT);
                if (calculatorBill != null) {
                    CalculatorFragment.setBill(calculatorBill);
                    callback.onTicketClick(calculatorBill, true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the outcome of printing the shift stats. On success, the shift is closed and
     * InstallActivity replaces this screen. On failure, the user can retry, which runs all of
     * shiftEnd again, including the export and email when those are on. The user can also cancel
     * and keep the shift open, or end the shift anyway without a print.
     */
    @Override
    public void onPrintFinish(boolean isSucces) {
        if (isSucces) {
            AppStorage.WorkShiftHandler.endShift();
            Intent intent2 = new Intent(CalculatorActivity.this, InstallActivity.class);
            startActivity(intent2);
            finish();
        } else {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.print_fail)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.cancel)
                    .neutralText(R.string.end_shift_anyway)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            shiftEnd();
                        }

                        @Override
                        public void onNeutral(MaterialDialog dialog) {
                            super.onNeutral(dialog);
                            AppStorage.WorkShiftHandler.endShift();
                            Intent intent2 = new Intent(CalculatorActivity.getContext(), InstallActivity.class);
                            startActivity(intent2);
                            finish();
                        }
                    })
                    .show();
        }
    }

}
