/*
 * Builds receipt text for calculator bills, pre-print drafts and shift turnover reports as lists
 * of strings, then prints them through the bill printer service or hands them to the activity for
 * e-mail. A bill is built on a worker thread in the shared static buffer. When EET sending
 * applies, the buffer waits there until setFikCall or failEETCall adds the fiscal code and
 * finishes it. Otherwise it is finished at once. Finishing a bill means storing a copy, optionally
 * duplicating it, padding it, then printing or mailing it. Shift reports are built in a local list
 * by makeShiftStats and printed by printShiftStats.
 */
package cz.galvazo.fireposlite.core.print;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.CharMatcher;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.CalStatsEntity;
import cz.galvazo.fireposlite.core.Entity.CalVatStats;
import cz.galvazo.fireposlite.core.Entity.ItemStatEntity;
import cz.galvazo.fireposlite.core.client.APICallManager;
import cz.galvazo.fireposlite.core.client.NetworkingUtils;
import cz.galvazo.fireposlite.core.client.entity.Pexeso.PaymentMethod;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEET;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.EET.Eet;
import cz.galvazo.fireposlite.core.database.entity.Stats.BillPrinted;
import cz.galvazo.fireposlite.core.database.entity.user.User;
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.print.service.PrinterFactory;
import cz.galvazo.fireposlite.core.print.service.PrinterService;
import cz.galvazo.fireposlite.core.print.service.USBPrinterService;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.EET;
import cz.galvazo.fireposlite.core.utils.LicenceUtils;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.install.InstallActivity;
import cz.galvazo.fireposlite.ui.fragment.screen.CalculatorFragment;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * All state is static, so only one bill can be in progress at a time. A new printCalculationBill
 * replaces the buffer that a pending EET callback would otherwise finish.
 */
public class Printer {
    /**
     * Returns billActive. It is set to true by the bill and pre-print builders and to false by the
     * shift report paths.
     */
    public static boolean getPrinter() {
        return billActive;
    }

    /**
     * Shared line buffer for the current bill. printCalculationBill and printCalculationPredTisk
     * replace it, and setFikCall and failEETCall append to it and print it.
     */
    static List<String> toPrint = new ArrayList<>();
    /**
     * EET helper for the current bill. printCalculationBill recreates it so that the BKP and PKP
     * read later belong to the same bill.
     */
    static EET eet = new EET();
    static List<String> logo = null;
    /**
     * Paper width in characters for the current bill, read by the callbacks.
     * printCalculationPredTisk uses its own local width and leaves this one unchanged.
     */
    static int billWidth;
    /**
     * Formatted total of the last built bill. It is stored with each BillPrinted record.
     */
    static String totalString;
    static PaymentMethod payments = null;
    /**
     * Taken from the activity just before the EET request is executed.
     */
    static APICallManager mApiCallManager;
    private static Context billContext;

    /**
     * Cached on the first call from CalculatorActivity.getContext(). Later calls return that same
     * object even if the activity's context changes.
     */
    public static Context getBillContext() {
        if (billContext == null) {
            billContext = CalculatorActivity.getContext();
        }
        return billContext;
    }

    public static boolean billActive;
    /**
     * One-shot e-mail target. When it is non-null, the finished bill is mailed instead of printed,
     * and the field is then cleared.
     */
    private static String sEmail;
    /**
     * Copy of the currency flag from the last printCalculationBill. The callbacks pass it to
     * BillPrinted.setOther.
     */
    static boolean otherCurrency = false;

    /**
     * Only static members are used, so no instances are created.
     */
    private Printer() {
    }

    /**
     * Builds a sale bill on a new thread. It numbers the bill and saves it, then either sends EET
     * and leaves finishing to a callback, or finishes, stores and outputs the bill itself. When
     * otherCurrencyG is true, amounts are formatted and rounded with the bill's other currency
     * type; otherwise type 0 is used.
     */
    public static void printCalculationBill(final CalculatorBill biill, final List<CalculatorBillItems> billItems, final BigDecimal sum, String sEmail, boolean otherCurrencyG) {
        // Set on the calling thread before the worker starts, so the e-mail choice is fixed before
        // any output step reads it.
        Printer.sEmail = sEmail;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The shared state is reset inside the thread. Callbacks arriving later therefore
                // see only this bill's lines and EET data.
                otherCurrency = otherCurrencyG;
                toPrint = new ArrayList<>();
                eet = new EET();
                logo = null;
                toPrint = new ArrayList<String>();
                billActive = true;
                // Any failure of the USB check is swallowed, so the bill continues regardless.
                if (PrefUtils.getPrinterTypeBills() == PrinterType.USB) {
                    try {
                        USBPrinterService.isMpop();
                    } catch (Exception e) {

                    }
                }
                // A stored width of 1 means the width is resolved automatically from the printer
                // type. Any other stored value is used as given.
                if (PrefUtils.getSirkaBill() != 1) {
                    billWidth = PrefUtils.getSirkaBill();
                } else {
                    billWidth = PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                }
                // bills sent by e-mail always use the wide layout
                if (Printer.sEmail != null) {
                    billWidth = 48;
                }

                // The header goes through getLine, and both dividers follow it before the shop
                // details.
                String divider = PrinterUtils.getDivider(billWidth);
                StringBuilder calculatorBillStr = new StringBuilder();
                toPrint.add(PrinterUtils.getLine(PrefUtils.getBillHeader(), "", billWidth));
                toPrint.add(divider);
                toPrint.add(divider + newLine());

                // The DIC defaults to the preference value for both lines. A proved user replaces
                // the first with their own DIC and the second with their "pov" value.
                User user = PrefUtils.getLoggedUser();
                String cisloDIC = PrefUtils.getDIC();
                String cisloDICPov = PrefUtils.getDIC();

                if (user != null) {
                    if (user.isProved()) {
                        cisloDIC = user.getDic();
                        cisloDICPov = user.getDicPov();
                    }
                }

                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.pobocka), PrefUtils.getEetProvozovna() + "", billWidth));
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.counter), PrefUtils.getEetPokladna() + "", billWidth));
                if (PrefUtils.isShowDIC()) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic) + ":", cisloDIC, billWidth) + newLine());
                    // The second DIC line appears only when it differs from the first, so a proved
                    // user whose two values match gets one line.
                    if (!cisloDIC.equals(cisloDICPov)) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic_pov) + ":", cisloDICPov, billWidth) + newLine());
                    }
                }
                // The printed number and the number saved on the bill are the same value. The
                // counter is increased only afterwards. For example, with a counter of 57 the bill
                // shows and stores 57, and the counter becomes 58.
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.number_of_bill), PrefUtils.getNumberLine() + "", billWidth));
                biill.setmBillLine(String.valueOf(PrefUtils.getNumberLine()));
                AppStorage.CalculatorHandler.createOrUpdateBill(biill);
                PrefUtils.setNumberLine(PrefUtils.getNumberLine() + 1);
                // Shows the next number in the toolbar. A failure here, for example with no
                // activity available, is ignored so the bill still prints.
                try {
                    CalculatorActivity.makeToolbarTitle(String.valueOf(PrefUtils.getNumberLine()));
                } catch (Exception ignored) {

                }

                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billWidth));

                try {
                    // When no user is logged in the call throws, and the server line is left out.
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), billWidth) + newLine());
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                if (PrefUtils.getVatPayer()) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat2), App.getStr(R.string.print_price), billWidth) + newLine());
                }
                toPrint.add(divider + newLine());
                // Each item gives two entries: a description line, then the note with the item
                // total on the right. When the VAT id cannot be read it stays 0, and the item is
                // looked up under id 0.
                for (CalculatorBillItems item : billItems) {
                    int idVAT = 0;
                    try {
                        idVAT = item.getIdVat();
                    } catch (Exception ignored) {
                    }
                    VAT vAT = AppStorage.VATHandler.getVAT(idVAT);
                    if (vAT != null) {
                        // For VAT payers the description starts with the rate name when isVatName
                        // is set, or with nothing otherwise, and is followed by a space.
                        // Non-payers get just a leading space before the item text.
                        toPrint.add(PrinterUtils.getLine(PrefUtils.getVatPayer() ? (PrefUtils.isVatName() ? vAT.getName() : "") + " " + BillingUtils.convertWithoutRoundingBase1(item.getItem(), (otherCurrencyG ? biill.getOtherCurrencyType() : 0)) : " " + BillingUtils.convertWithoutRoundingBase1(item.getItem(), (biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0)), "", billWidth) + newLine());
                        toPrint.add(PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(), (otherCurrencyG ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());

                    } else {
                        toPrint.add(PrinterUtils.getLine(PrefUtils.getVatPayer() ? " " + BillingUtils.convertWithoutRoundingBase1(item.getItem(), (otherCurrencyG ? biill.getOtherCurrencyType() : 0)) : " " + BillingUtils.convertWithoutRoundingBase1(item.getItem(), (biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0)), "", billWidth) + newLine());
                        toPrint.add(PrinterUtils.getLine(item.getNote(), BillingUtils.convertWithoutRoundingBase(item.getTotal(), (otherCurrencyG ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());
                    }
                }
                toPrint.add(divider + newLine());

                calculatorBillStr.setLength(0);
                BigDecimal cash = BigDecimal.ZERO;

                // Card totals are left unrounded. Other methods round to the configured digits and
                // mode: currency type 1 uses the "Sec" settings and any other currency type uses
                // the "Third" ones. For example, with 0 digits and half-up, 123.45 prints as 123.
                if (biill.getPaymentMethod() != PaymentMethod.CARD) {
                    if (otherCurrencyG) {
                        if (biill.getOtherCurrencyType() == 1) {
                            cash = sum.setScale(PrefUtils.getRoundingDigitsSec(), PrefUtils.getRoundingModeSec());
                        } else {
                            cash = sum.setScale(PrefUtils.getRoundingDigitsSecThird(), PrefUtils.getRoundingModeThird());

                        }
                    } else {
                        cash = sum.setScale(PrefUtils.getRoundingDigits(), PrefUtils.getRoundingMode());
                    }
                } else {
                    cash = sum;
                }
                // Kept in the static field so that the callbacks can put the same total into their
                // BillPrinted record.
                totalString = BillingUtils.convertWithoutRounding(cash, (otherCurrencyG ? biill.getOtherCurrencyType() : 0));

                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(biill.getPaymentMethod()), billWidth) + newLine());

                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, billWidth) + newLine());

                toPrint.add(PrinterUtils.getLine(" ", billWidth) + newLine());
                BigDecimal roundingN = BigDecimal.ZERO;
                // For each VAT rate, the totals of items carrying that rate's id are summed. VAT
                // is Σ(total × coefficient) and the base is the sum minus the VAT. For example,
                // two items of 60.50 at coefficient 0.1736 give a VAT of 21.0056 and a base of
                // 99.9944 before formatting.
                if (PrefUtils.getVatPayer()) {
                    for (VAT v : AppStorage.VATHandler.getAll()) {
                        BigDecimal vatSum = BigDecimal.ZERO;
                        BigDecimal suma = BigDecimal.ZERO;
                        for (CalculatorBillItems itemss : billItems) {
                            if (itemss.getIdVat() == v.getId()) {
                                BigDecimal a = v.getCoefficient();
                                BigDecimal z = itemss.getTotal();
                                vatSum = vatSum.add(z.multiply(a));
                                suma = suma.add(z);

                            }
                        }

                        // BigDecimal.equals compares scale too, so only a sum that equals ZERO at
                        // scale 0 skips the rate. A sum such as 0.00 still prints its two lines.
                        if (!BigDecimal.ZERO.equals(suma)) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(v.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(vatSum, (otherCurrencyG ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(v.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(suma.subtract(vatSum), (otherCurrencyG ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());
                        }
                    }
                } else {
                    toPrint.add(App.getStr(R.string.not_vat_payer) + newLine());
                }

                // The footer is added as it is, followed by one blank entry, or two when a logo is
                // printed.
                toPrint.add(PrefUtils.getBillFooter());
                if (PrefUtils.printLogo()) {
                    toPrint.add("\n\n");
                } else {
                    toPrint.add("\n");
                }
                // eetCall is built only when EET is both used and included. The BKP line is
                // printed before the send decision, so it appears in both the online and the
                // offline outcome.
                Eet eetCall = null;
                if (PrefUtils.isEetUse() && PrefUtils.isEETInclude()) {
                    eetCall = eet.makeSoapFromListBillItemsCall(billItems, (otherCurrencyG ? biill.getOtherCurrencyType() : 0));
                    toPrint.add(PrinterUtils.getLine("BKP= " + eet.getBkp(), "", billWidth));
                }
                // Sending requires an active licence, a network connection, and EET being used and
                // included. These are exactly the cases where eetCall was built, so getEnvelope
                // below has an object. Under an active licence, every other case shows the
                // certificate dialog, including when EET is simply off.
                boolean send = true;
                if (LicenceUtils.isLicenceActive()) {
                    if (NetworkingUtils.isOnline() && PrefUtils.isEetUse() && PrefUtils.isEETInclude()) {
                        send = true;
                    } else {
                        CalculatorActivity.showEETErrorNoCertificateDialog();
                        send = false;
                    }
                } else {
                    CalculatorActivity.showEETErrorNoSubscriptionDialog();
                    send = false;
                }
                if (send) {
                    // the bill is finished in setFikCall / failEETCall once EET answers
                    mApiCallManager = CalculatorActivity.getmAPICallManager();
                    PostEET task1 = new PostEET(eetCall.getEnvelope());
                    mApiCallManager.executeTask(task1, (CalculatorActivity) CalculatorActivity.getContext());
                } else {

                    // The offline PKP note is added only when EET applied. A bill without EET goes
                    // straight to storing.
                    if (PrefUtils.isEetUse() && PrefUtils.isEETInclude()) {
                        toPrint.add(PrinterUtils.getLine("PKP= " + eet.getPkp(), "", billWidth));
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.evidate_offline), "", billWidth));
                        try {
                            ((CalculatorActivity) CalculatorActivity.getContext()).checkEET();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The stored text joins each line with the marker string after it. It is taken
                    // before the web line, the duplicate and the padding are added, so the record
                    // holds a single copy.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String s : toPrint) {
                        stringBuilder.append(s);
                        stringBuilder.append("rtfdkerka3");
                    }
                    // The record is attributed to the logged user, or to "Calculator" when none is
                    // logged in.
                    BillPrinted billPrinted;
                    if ((user = PrefUtils.getLoggedUser()) != null) {
                        billPrinted = new BillPrinted(user.getName(), stringBuilder.toString(), totalString, false);
                    } else {
                        billPrinted = new BillPrinted("Calculator", stringBuilder.toString(), totalString, false);
                    }

                    // Non-commercial bills get a web line whose text depends on the build flavor.
                    if (!PrefUtils.isBillComercial()) {
                        toPrint.add(PrinterUtils.getLine(DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD) ? "www.register-a.example" : "www.register-b.example", billWidth));
                    }
                    billPrinted.setOther(otherCurrencyG);
                    AppStorage.BillPrintedHandler.add(billPrinted);

                    // Duplicate printing first adds the offset padding and a marker line. It then
                    // appends a copy of every entry except the last two. For example, with an
                    // offset of 3 the padding is two newlines, so the copy leaves out the marker
                    // and the second newline.
                    if (PrefUtils.printTwiceBill()) {
                        try {
                            // An offset of n adds n−1 newlines. An offset of 1 or less adds none,
                            // and text that is not a number adds none because the parse exception
                            // is swallowed.
                            for (int k = 1; k < Integer.parseInt(PrefUtils.getOdsazeniBill()); k++) {
                                toPrint.add(("\n"));
                            }
                        } catch (Exception ignored) {

                        }
                        toPrint.add("blablablabla");
                        toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
                    }
                    // Bottom padding uses the same offset rule, so the bill is pushed past the
                    // cutter position after any duplicate.
                    try {
                        for (int k = 1; k < Integer.parseInt(PrefUtils.getOdsazeniBill()); k++) {
                            toPrint.add(("\n"));
                        }
                    } catch (Exception ignored) {

                    }

                    PrinterService printerService = PrinterFactory.forBills();
                    App.logToFile(String.valueOf(printerService));
                    // E-mail wins over printing. The mailed lines keep their diacritics and are
                    // not saved as the last bill. The address is cleared so that the next bill
                    // prints unless an address is given again.
                    if (Printer.sEmail != null) {
                        ((CalculatorActivity) CalculatorActivity.getContext()).sendEmailWithBill(Printer.sEmail, toPrint);
                        Printer.sEmail = null;
                    } else if (printerService != null) {
                        // Entries longer than 500 characters are passed through without stripping
                        // diacritics. All other lines go through diacriticless.
                        List<String> printableLines = new ArrayList<>();
                        for (String toP : toPrint) {
                            if (toP.length() > 500) {
                                printableLines.add(toP);
                            } else {
                                printableLines.add(Printer.diacriticless(toP));
                            }
                        }
                        // The stripped lines are saved as the last bill before they are sent to
                        // the printer, so a reprint gets exactly what was printed.
                        PrefUtils.saveLastBill(printableLines);
                        App.logToFile(printableLines.toString());
                        printerService.print(printableLines);
                    }
                    // Opens the install screen after the bill when logout-after-confirm is set.
                    // This happens whether the bill was mailed or printed.
                    if (PrefUtils.isLogoutAfterConfirm()) {
                        ((CalculatorActivity) CalculatorActivity.context).startActivity(new Intent(CalculatorActivity.context, InstallActivity.class));

                    }

                    // Restores the defaults for the next bill: EET inclusion is set back on and
                    // item returns off. finnishPayment runs last, after all output.
                    PrefUtils.setEetInclude(true);
                    PrefUtils.setItemsReturnActive(false);
                    if (PrefUtils.isEetUse()) {
                        ((CalculatorActivity) CalculatorActivity.getContext()).checkEET();
                        CalculatorActivity.dismistakeProgress();
                    }
                    CalculatorFragment.finnishPayment();

                }
            }
        }).start();

    }

    /**
     * Finishes a bill whose EET send failed. It uses the buffer, width, total and currency flag
     * left by the last printCalculationBill. The steps are the same as the offline path there,
     * except that EET inclusion is not reset, finnishPayment is not called, and the progress
     * dialog is always dismissed.
     */
    public static void failEETCall(String pkp) {
        // The printed PKP comes from the shared EET object that built this bill's request.
        toPrint.add(PrinterUtils.getLine("PKP= " + eet.getPkp(), "", billWidth));
        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.evidate_offline), "", billWidth));
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : toPrint) {
            stringBuilder.append(s);
            stringBuilder.append("rtfdkerka3");
        }
        BillPrinted billPrinted;
        User user;
        if ((user = PrefUtils.getLoggedUser()) != null) {
            billPrinted = new BillPrinted(user.getName(), stringBuilder.toString(), totalString, false);
        } else {
            billPrinted = new BillPrinted("Calculator", stringBuilder.toString(), totalString, false);
        }
        // Unlike the direct path, this web line has the same text in every flavor.
        if (!PrefUtils.isBillComercial()) {
            toPrint.add(PrinterUtils.getLine("www.register-c.example", billWidth));
        }
        billPrinted.setOther(otherCurrency);
        AppStorage.BillPrintedHandler.add(billPrinted);
        // The same duplicate rule applies: the copy leaves out the marker and the entry before it.
        if (PrefUtils.printTwiceBill()) {
            try {
                for (int k = 1; k < Integer.parseInt(PrefUtils.getOdsazeniBill()); k++) {
                    toPrint.add(("\n"));
                }
            } catch (Exception ignored) {

            }
            toPrint.add("blablablabla");
            toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
        }
        try {
            for (int k = 1; k < Integer.parseInt(PrefUtils.getOdsazeniBill()); k++) {
                toPrint.add(("\n"));
            }
        } catch (Exception ignored) {

        }

        // As in the direct path, e-mail takes priority over the printer and the address is used
        // only once.
        PrinterService printerService = PrinterFactory.forBills();
        App.logToFile(String.valueOf(printerService));
        if (Printer.sEmail != null) {
            ((CalculatorActivity) CalculatorActivity.getContext()).sendEmailWithBill(Printer.sEmail, toPrint);
            Printer.sEmail = null;
        } else if (printerService != null) {

            List<String> printableLines = new ArrayList<>();
            for (String toP : toPrint) {
                if (toP.length() > 500) {
                    printableLines.add(toP);
                } else {
                    printableLines.add(Printer.diacriticless(toP));
                }
            }
            PrefUtils.saveLastBill(printableLines);
            App.logToFile(printableLines.toString());
            printerService.print(printableLines);
        }
        if (PrefUtils.isLogoutAfterConfirm()) {
            ((CalculatorActivity) CalculatorActivity.context).startActivity(new Intent(CalculatorActivity.context, InstallActivity.class));

        }

        // Only item returns are reset here. EET inclusion keeps whatever value it had.
        PrefUtils.setItemsReturnActive(false);
        CalculatorActivity.dismistakeProgress();
    }

    /**
     * Finishes a bill after EET returns a FIK. It prints the code with the online note, then
     * stores, duplicates, pads and outputs the bill exactly as failEETCall does.
     */
    public static void setFikCall(String fik) {
        // This line is added after the BKP line, so the stored record and the printout carry both
        // codes.
        toPrint.add(PrinterUtils.getLine("FIK= " + fik, "", billWidth));
        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.evidate_online), "", billWidth));
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : toPrint) {
            stringBuilder.append(s);
            stringBuilder.append("rtfdkerka3");
        }
        BillPrinted billPrinted;
        User user;
        if ((user = PrefUtils.getLoggedUser()) != null) {
            billPrinted = new BillPrinted(user.getName(), stringBuilder.toString(), totalString, false);
        } else {
            billPrinted = new BillPrinted("Calculator", stringBuilder.toString(), totalString, false);
        }
        if (!PrefUtils.isBillComercial()) {
            toPrint.add(PrinterUtils.getLine("www.register-c.example", billWidth));
        }
        billPrinted.setOther(otherCurrency);
        AppStorage.BillPrintedHandler.add(billPrinted);
        if (PrefUtils.printTwiceBill()) {
            try {
                for (int k = 1; k < Integer.parseInt(PrefUtils.getOdsazeniBill()); k++) {
                    toPrint.add(("\n"));
                }
            } catch (Exception ignored) {

            }
            toPrint.add("blablablabla");
            toPrint.addAll(toPrint.subList(0, toPrint.size() - 2));
        }

        try {
            for (int k = 1; k < Integer.parseInt(PrefUtils.getOdsazeniBill()); k++) {
                toPrint.add(("\n"));
            }
        } catch (Exception ignored) {

        }

        PrinterService printerService = PrinterFactory.forBills();
        App.logToFile(String.valueOf(printerService));
        if (Printer.sEmail != null) {
            ((CalculatorActivity) CalculatorActivity.getContext()).sendEmailWithBill(Printer.sEmail, toPrint);
            Printer.sEmail = null;
        } else if (printerService != null) {
            List<String> printableLines = new ArrayList<>();
            for (String toP : toPrint) {
                if (toP.length() > 500) {
                    printableLines.add(toP);
                } else {
                    printableLines.add(Printer.diacriticless(toP));
                }
            }
            PrefUtils.saveLastBill(printableLines);
            App.logToFile(printableLines.toString());
            printerService.print(printableLines);
        }
        if (PrefUtils.isLogoutAfterConfirm()) {
            ((CalculatorActivity) CalculatorActivity.context).startActivity(new Intent(CalculatorActivity.context, InstallActivity.class));

        }
        PrefUtils.setItemsReturnActive(false);
        CalculatorActivity.dismistakeProgress();
    }

    /**
     * Prints a shift report on a new thread. It builds the lines with makeShiftStats, which
     * already strips diacritics, adds the bottom offset padding, and prints only when a bill
     * printer service exists.
     */
    public static void printShiftStats(final CalStatsEntity stats) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                billActive = false;
                List<String> toPrint = makeShiftStats(stats);
                try {
                    for (int k = 1; k < Integer.parseInt(PrefUtils.getOdsazeniBill()); k++) {
                        toPrint.add(("\n"));
                    }
                } catch (Exception ignored) {

                }
                PrinterService printerService = PrinterFactory.forBills();
                if (printerService != null) {
                    // The list is passed through diacriticless a second time. With diacritics on,
                    // this only replaces the euro sign again.
                    printerService.print(Printer.diacriticless(toPrint));

                }
            }
        }).start();

    }

    /**
     * Sorts the given list in place by amount, compared as double, and returns that same list.
     */
    private static List<ItemStatEntity> sortList(List<ItemStatEntity> items) {
        Collections.sort(items, new Comparator<ItemStatEntity>() {
            @Override
            public int compare(ItemStatEntity o1, ItemStatEntity o2) {
                return Double.compare(o1.getAmount().doubleValue(), o2.getAmount().doubleValue());
            }
        });
        // Reversing the ascending sort yields largest amount first. Items with equal amounts also
        // swap their relative order.
        Collections.reverse(items);
        return items;
    }

    /**
     * The rate in the parentheses of a report's VAT name "name (rate)", digits, dots and commas
     * only: "1 (21.00%)" gives "21.00". A name without parentheses is read whole.
     */
    private static String rateOf(String vatName) {
        return CharMatcher.anyOf("1234567890.,").retainFrom(vatName.substring(vatName.lastIndexOf('(') + 1));
    }

    /**
     * Builds the turnover report. Each section is gated by a "1" at a fixed index of the
     * comma-separated turnover config: 0 period, 1 performer, 2 total, 3 without VAT, 4 VAT
     * breakdown, 5 cancelled, 7 payments, 8 groups, 9 shift start, 10 shift end. Index 6 is not
     * read.
     */
    public static List<String> makeShiftStats(CalStatsEntity stats) {
        List<String> toPrint = new ArrayList<>();
        // Indexes 0, 3, 4, 5, 7, 8 and 9 are read outside any try, so the config needs at least
        // ten entries for the method to return.
        String[] setupOfTurnovers = PrefUtils.getTurnoverConfig().split(",");

        // This local width shadows the static field, so a pending bill callback keeps its own
        // width.
        int billWidth = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
        Printer.billActive = false;

        String divider = PrinterUtils.getDivider(billWidth);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(" dd.MM.yyyy HH:mm");
        // The period line is skipped when the start time is not after 1 ms past the epoch, for
        // example when the start was left at time 0.
        if (setupOfTurnovers[0].equals("1") && stats.getFrom().after(new Date(1))) {
            toPrint.add(PrinterUtils.getLine(simpleDateFormat.format(stats.getFrom()), simpleDateFormat.format(stats.getTo()), billWidth));
        }
        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(new Date()), billWidth));

        // Without a logged user the name call throws, and the catch prints "Administrator"
        // instead, provided flag 1 is set.
        try {

            if (setupOfTurnovers[1].equals("1")) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), PrefUtils.getLoggedUser().getName(), billWidth) + newLine());
            }

        } catch (Exception ignored) {
            if (setupOfTurnovers[1].equals("1")) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_performer), "Administrator", billWidth) + newLine());
            }
        }

        toPrint.add(divider + newLine());

        try {
            if (setupOfTurnovers[2].equals("1")) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.total_earn), BillingUtils.convert(stats.getTotal()), billWidth) + newLine());
            }
        } catch (Exception ignored) {

        }
        // The vatless total is copied through its string form into a new BigDecimal.
        BigDecimal totalWithoutVat = new BigDecimal(stats.getTotalVatless().toString());
        if (PrefUtils.getVatPayer()) {

            if (setupOfTurnovers[3].equals("1")) {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_without_vat), BillingUtils.convert(totalWithoutVat), billWidth) + newLine());
            }
            // Each of the three rates is handled in its own try. A missing name or amount drops
            // only that rate's remaining lines, and any lines already added stay.
            if (setupOfTurnovers[4].equals("1")) {
                BigDecimal baseSum = BigDecimal.ZERO;
                BigDecimal vatSumaSum = BigDecimal.ZERO;
                BigDecimal vatSumaBaseSum = BigDecimal.ZERO;
                try {
                    toPrint.add(PrinterUtils.getLine(stats.getVat1Name(), "", billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine("", BillingUtils.convert(stats.getVat1()), billWidth) + newLine());
                    BigDecimal coefficient = BigDecimal.ZERO;
                    try {
                        // The rate is read from the parentheses after the rate name, so "1 (21.00%)"
                        // gives "21.00". A rate that does not parse, such as "12,5", leaves the
                        // coefficient at zero: the VAT line then shows zero and the base the full
                        // amount.
                        coefficient = VAT.calculateCoefficient(new BigDecimal(rateOf(stats.getVat1Name())));
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    BigDecimal vat1 = stats.getVat1();
                    // With coefficient c, the VAT line shows amount·c and the base line shows
                    // amount·(1−c). For example, 121 at 21 % (c 0.1736) prints 21.01 and 99.99.
                    BigDecimal computeCoef = vat1.multiply(coefficient);
                    BigDecimal vatSuma = computeCoef;
                    BigDecimal baseSuma = vat1.subtract(computeCoef);
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma), billWidth) + newLine());
                } catch (Exception ignored) {

                }
                try {
                    toPrint.add(PrinterUtils.getLine(stats.getVat2Name(), "", billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine("", BillingUtils.convert(stats.getVat2()), billWidth) + newLine());
                    BigDecimal coefficient = BigDecimal.ZERO;
                    try {
                        coefficient = VAT.calculateCoefficient(new BigDecimal(rateOf(stats.getVat2Name())));
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    BigDecimal vat2 = stats.getVat2();
                    BigDecimal computeCoef = vat2.multiply(coefficient);
                    BigDecimal vatSuma = computeCoef;
                    BigDecimal baseSuma = vat2.subtract(computeCoef);
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma), billWidth) + newLine());
                } catch (Exception ignored) {

                }
                try {
                    toPrint.add(PrinterUtils.getLine(stats.getVat3Name(), "", billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine("", BillingUtils.convert(stats.getVat3()), billWidth) + newLine());
                    BigDecimal coefficient = BigDecimal.ZERO;
                    try {
                        coefficient = VAT.calculateCoefficient(new BigDecimal(rateOf(stats.getVat3Name())));
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    BigDecimal vat3 = stats.getVat3();
                    BigDecimal computeCoef = vat3.multiply(coefficient);
                    BigDecimal vatSuma = computeCoef;
                    BigDecimal baseSuma = vat3.subtract(computeCoef);
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma), billWidth) + newLine());
                } catch (Exception ignored) {

                }
            }
        }

        // The report divider is added whether or not the cancelled line appears.
        if (setupOfTurnovers[5].equals("1")) {
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.statistics_workshift_cancelled), BillingUtils.convert(stats.getStorno()), billWidth) + newLine());
        }

        toPrint.add(divider);
        // Cash, card and ticket are always listed, in that order, labelled by the enum names.
        if (setupOfTurnovers[7].equals("1")) {
            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), billWidth) + newLine());
            toPrint.add(PrinterUtils.getLine(PaymentMethod.CASH.toString(), BillingUtils.convert(stats.getCash()), billWidth) + newLine());
            toPrint.add(PrinterUtils.getLine(PaymentMethod.CARD.toString(), BillingUtils.convert(stats.getCard()), billWidth) + newLine());
            toPrint.add(PrinterUtils.getLine(PaymentMethod.TICKET.toString(), BillingUtils.convert(stats.getTicket()), billWidth) + newLine());
        }

        // Groups are printed with a blank entry before each. The out-of-groups entry is held back
        // and printed after the loop, so it appears last whatever the map order.
        if (setupOfTurnovers[8].equals("1")) {
            toPrint.add(divider);
            toPrint.add(divider);
            Set<String> groupNames = stats.getGroups().keySet();
            CalVatStats withoutGrupa = null;
            for (String key : groupNames) {
                toPrint.add("\n");
                // items outside any group are printed last
                if (key.equals(App.getStr(R.string.out_of_groups))) {
                    withoutGrupa = stats.getGroups().get(key);
                } else {
                    CalVatStats item = stats.getGroups().get(key);
                    toPrint.add(PrinterUtils.getLine(key, "", billWidth) + newLine());
                    BigDecimal baseSuma = BigDecimal.ZERO;
                    BigDecimal vatSuma = BigDecimal.ZERO;
                    BigDecimal vatSumaBaseSum = BigDecimal.ZERO;

                    // Group lines print the base before the VAT, which is the reverse of the
                    // totals section. These calls sit outside any try, so a rate that does not
                    // parse, or a missing name, ends the method with the exception.
                    toPrint.add(PrinterUtils.getLine(rateOf(item.getVat1Name()) + " %", BillingUtils.convert(item.getVat1()), billWidth) + newLine());
                    BigDecimal coefficient = VAT.calculateCoefficient(new BigDecimal(rateOf(item.getVat1Name())));
                    BigDecimal item1 = item.getVat1();
                    BigDecimal computeCoef = item1.multiply(coefficient);
                    BigDecimal baseSuma1 = item1.subtract(computeCoef);
                    BigDecimal vatSuma1 = computeCoef;
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma1), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma1), billWidth) + newLine());

                    toPrint.add(PrinterUtils.getLine(rateOf(item.getVat2Name()) + " %", BillingUtils.convert(item.getVat2()), billWidth) + newLine());
                    BigDecimal coefficient2 = VAT.calculateCoefficient(new BigDecimal(rateOf(item.getVat2Name())));
                    BigDecimal item2 = item.getVat2();
                    BigDecimal computeCoef2 = item2.multiply(coefficient2);
                    BigDecimal baseSuma2 = item2.subtract(computeCoef2);
                    BigDecimal vatSuma2 = computeCoef2;
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma2), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma2), billWidth) + newLine());

                    toPrint.add(PrinterUtils.getLine(rateOf(item.getVat3Name()) + " %", BillingUtils.convert(item.getVat3()), billWidth) + newLine());
                    BigDecimal coefficient3 = VAT.calculateCoefficient(new BigDecimal(rateOf(item.getVat3Name())));
                    BigDecimal item3 = item.getVat3();
                    BigDecimal computeCoef3 = item3.multiply(coefficient3);
                    BigDecimal baseSuma3 = item3.subtract(computeCoef3);
                    BigDecimal vatSuma3 = computeCoef3;
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma3), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma3), billWidth) + newLine());
                }
            }
            // The ungrouped section uses the same three-rate layout, but each rate sits in its own
            // try, so one bad rate skips only its lines.
            if (withoutGrupa != null) {
                toPrint.add("\n");
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.out_of_groups), "", billWidth) + newLine());
                BigDecimal baseSuma = BigDecimal.ZERO;
                BigDecimal vatSuma = BigDecimal.ZERO;
                BigDecimal vatSumaBaseSum = BigDecimal.ZERO;

                if (withoutGrupa != null) {
                    try {
                        toPrint.add(PrinterUtils.getLine(rateOf(withoutGrupa.getVat1Name()) + " %", BillingUtils.convert(withoutGrupa.getVat1()), billWidth) + newLine());
                        BigDecimal coefficient = VAT.calculateCoefficient(new BigDecimal(rateOf(withoutGrupa.getVat1Name())));
                        BigDecimal vat1 = withoutGrupa.getVat1();
                        BigDecimal computeCoef = vat1.multiply(coefficient);
                        BigDecimal baseSuma1 = vat1.subtract(computeCoef);
                        BigDecimal vatSuma1 = computeCoef;
                        toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma1), billWidth) + newLine());
                        toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma1), billWidth) + newLine());
                    } catch (Exception ignored) {

                    }
                }

                try {
                    toPrint.add(PrinterUtils.getLine(rateOf(withoutGrupa.getVat2Name()) + " %", BillingUtils.convert(withoutGrupa.getVat2()), billWidth) + newLine());
                    BigDecimal coefficient2 = VAT.calculateCoefficient(new BigDecimal(rateOf(withoutGrupa.getVat2Name())));
                    BigDecimal vat2 = withoutGrupa.getVat2();
                    BigDecimal computeCoef2 = vat2.multiply(coefficient2);
                    BigDecimal baseSuma2 = vat2.subtract(computeCoef2);
                    BigDecimal vatSuma2 = computeCoef2;
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma2), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma2), billWidth) + newLine());
                } catch (Exception ignored) {

                }
                try {
                    toPrint.add(PrinterUtils.getLine(rateOf(withoutGrupa.getVat3Name()) + " %", BillingUtils.convert(withoutGrupa.getVat3()), billWidth) + newLine());
                    BigDecimal coefficient3 = VAT.calculateCoefficient(new BigDecimal(rateOf(withoutGrupa.getVat3Name())));
                    BigDecimal vat3 = withoutGrupa.getVat3();
                    BigDecimal computeCoef3 = vat3.multiply(coefficient3);
                    BigDecimal baseSuma3 = vat3.subtract(computeCoef3);
                    BigDecimal vatSuma3 = computeCoef3;
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.print_vat_base), BillingUtils.convert(baseSuma3), billWidth) + newLine());
                    toPrint.add(PrinterUtils.getLine(" " + App.getStr(R.string.vat), BillingUtils.convert(vatSuma3), billWidth) + newLine());
                } catch (Exception ignored) {

                }
            }

        }

        toPrint.add(divider);
        toPrint.add(divider);

        // The start time is formatted with a leading space. A missing shift or start time is
        // ignored.
        if (setupOfTurnovers[9].equals("1")) {
            try {
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_start) + " ", new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(stats.getWorkShift().getStart()), billWidth) + newLine());
            } catch (Exception ignored) {

            }
        }

        // The end line appears only when the end differs from WorkShift.DEFAULT_END_TIME, so a
        // shift that is still open shows no end.
        try {
            if (!stats.getWorkShift().getEnd().equals(WorkShift.DEFAULT_END_TIME)) {
                if (setupOfTurnovers[10].equals("1")) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.shift_end) + " ", new SimpleDateFormat(" dd.MM.yyyy HH:mm:ss").format(stats.getWorkShift().getEnd()), billWidth) + newLine());
                }
            }
        } catch (Exception ignored) {

        }

        // Diacritics are removed here, so callers receive printer-ready text.
        return diacriticless(toPrint);

    }

    /**
     * With diacritics off, the text goes through removeAccentsOld, then NFD decomposition, then
     * removal of combining marks, so "č" becomes "c". With diacritics on, only the euro sign is
     * replaced by "E".
     */
    public static String diacriticless(String str) {

        return !PrefUtils.isDiacritic() ? Normalizer.normalize(PrinterUtils.removeAccentsOld(str), Normalizer.Form.NFD)
            .replaceAll("\\p{InCombiningDiacriticalMarks}+", "") : str.replace("€", "E");
    }

    /**
     * Returns a new list, converted line by line, and leaves the input list as it was.
     */
    public static List<String> diacriticless(List<String> lst) {

        List<String> sl = new ArrayList<>();
        for (String str : lst) {
            sl.add(diacriticless(str));
        }
        return sl;
    }

    /**
     * Returns an empty string, so appending it adds nothing. Each list entry is passed to the
     * printer service as a separate line.
     */
    private static String newLine() {

        return "";
    }

    /**
     * Builds and prints a draft of a bill on a new thread. The bill number is shown but is not
     * saved or increased, no EET is sent, nothing is stored or mailed, and the draft is labelled
     * before and after its content.
     */
    public static void printCalculationPredTisk(final CalculatorBill biill, final List<CalculatorBillItems> billItems, final BigDecimal sum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                toPrint = new ArrayList<>();
                eet = new EET();
                logo = null;
                toPrint = new ArrayList<String>();
                billActive = true;

                // This width is local, so the static width used by EET callbacks is left
                // unchanged.
                int billWidth = PrefUtils.getSirkaBill() != 1 ? PrefUtils.getSirkaBill() : PrinterUtils.resolveWidth(PrefUtils.getPrinterTypeBills());
                String divider = PrinterUtils.getDivider(billWidth);
                StringBuilder calculatorBillStr = new StringBuilder();
                // Unlike the sale bill, the header is added without going through getLine.
                toPrint.add(PrefUtils.getBillHeader());
                toPrint.add(divider);
                toPrint.add(divider + newLine());

                User user = PrefUtils.getLoggedUser();
                String cisloDIC = PrefUtils.getDIC();
                String cisloDICPov = PrefUtils.getDIC();

                if (user != null) {
                    if (user.isProved()) {
                        cisloDIC = user.getDic();
                        cisloDICPov = user.getDicPov();
                    }
                }

                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.pobocka), PrefUtils.getEetProvozovna() + "", billWidth));
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.counter), PrefUtils.getEetPokladna() + "", billWidth));
                if (PrefUtils.isShowDIC()) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic) + ":", cisloDIC, billWidth) + newLine());
                    if (!cisloDIC.equals(cisloDICPov)) {
                        toPrint.add(PrinterUtils.getLine(App.getStr(R.string.dic_pov) + ":", cisloDICPov, billWidth) + newLine());
                    }
                }
                // Shows the number the next real bill will get, without changing the counter.
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.number_of_bill), PrefUtils.getNumberLine() + "", billWidth));


                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_date), new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()), billWidth));

                // This call is not guarded, so the draft needs a logged user to get past this
                // line.
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_server), PrefUtils.getLoggedUser().getName(), billWidth) + newLine());

                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));
                if (PrefUtils.getVatPayer()) {
                    toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_amount_name_vat2), App.getStr(R.string.print_price), billWidth) + newLine());
                }
                toPrint.add(divider + newLine());
                for (CalculatorBillItems item : billItems) {
                    int idVAT = 0;
                    try {
                        idVAT = item.getIdVat();
                    } catch (Exception ignored) {
                    }
                    VAT vAT = AppStorage.VATHandler.getVAT(idVAT);
                    // Drafts always prefix the VAT name, or "item " when the rate is not found.
                    // Amounts follow the bill's own currency flag rather than a parameter.
                    if (vAT != null) {
                        toPrint.add(PrinterUtils.getLine(vAT.getName() + " " + BillingUtils.convertWithoutRoundingBase1(item.getItem()), "", billWidth) + newLine());
                        toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(item.getTotal(), (biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());
                    } else {
                        toPrint.add(PrinterUtils.getLine("item " + BillingUtils.convertWithoutRoundingBase1(item.getItem()), "", billWidth) + newLine());
                        toPrint.add(PrinterUtils.getLine("", BillingUtils.convertWithoutRoundingBase(item.getTotal(), (biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());
                    }
                }
                toPrint.add(divider + newLine());

                calculatorBillStr.setLength(0);
                // The draft total is formatted with BillingUtils.convert on the raw sum, without
                // the per-payment rounding the sale bill applies.
                totalString = BillingUtils.convert(sum, (biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0));
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.payment_method), PrinterUtils.resolvePaymentMethod(biill.getPaymentMethod()), billWidth) + newLine());

                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_total), totalString, billWidth) + newLine());

                toPrint.add(PrinterUtils.getLine(" ", billWidth) + newLine());
                BigDecimal roundingN = BigDecimal.ZERO;
                if (PrefUtils.getVatPayer()) {
                    for (VAT v : AppStorage.VATHandler.getAll()) {
                        BigDecimal vatSum = BigDecimal.ZERO;
                        BigDecimal suma = BigDecimal.ZERO;
                        for (CalculatorBillItems itemss : billItems) {
                            if (itemss.getIdVat() == v.getId()) {
                                BigDecimal a = v.getCoefficient();
                                BigDecimal z = itemss.getTotal();
                                vatSum = vatSum.add(z.multiply(a));
                                suma = suma.add(z);

                            }
                        }

                        if (!BigDecimal.ZERO.equals(suma)) {
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat) + " " + BillingUtils.convertPercent(v.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(vatSum, (biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());
                            toPrint.add(PrinterUtils.getLine(App.getStr(R.string.print_vat_base) + " " + BillingUtils.convertPercent(v.getVat()) + ": ", BillingUtils.convertWithoutRoundingBase(suma.subtract(vatSum), (biill.isOtherCurrency() ? biill.getOtherCurrencyType() : 0)), billWidth) + newLine());
                        }
                    }
                } else {
                    toPrint.add(App.getStr(R.string.not_vat_payer) + newLine());
                }

                toPrint.add(PrefUtils.getBillFooter());
                if (PrefUtils.printLogo()) {
                    toPrint.add("\n\n");
                } else {
                    toPrint.add("\n");
                }
                // These records are created and not stored, so drafts leave no entry in the
                // printed-bills list.
                User mUser;
                if ((mUser = PrefUtils.getLoggedUser()) != null) {
                    new BillPrinted(mUser.getName(), toPrint.toString(), totalString, false);
                } else {
                    new BillPrinted("Calculator", toPrint.toString(), totalString, false);
                }
                // The draft label closes the content, followed by the web line for non-commercial
                // bills.
                toPrint.add(PrinterUtils.getLine(App.getStr(R.string.prePrint), billWidth));
                if (!PrefUtils.isBillComercial()) {
                    toPrint.add(PrinterUtils.getLine("www.register-c.example", billWidth));
                }
                toPrint.add("\n\n");
                // USB printers and 48-character paper get four extra newline entries after the
                // usual two.
                if (PrefUtils.getPrinterTypeBills() == PrinterType.USB || billWidth == 48) {
                    toPrint.add("\n\n\n\n");
                }
                // Applies the same rule as bills: entries over 500 characters skip diacritic
                // stripping. Drafts are not saved as the last bill.
                PrinterService printerService = PrinterFactory.forBills();
                if (printerService != null) {
                    List<String> printableLines=new ArrayList<>();
                    for (String toP:toPrint){
                        if(toP.length()>500){
                            printableLines.add(toP);
                        }else {
                            printableLines.add(Printer.diacriticless(toP));
                        }
                    }
                    printerService.print(printableLines);
                }
            }
        }).start();
    }
}
