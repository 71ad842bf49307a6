/*
 * Lists printed bills in a RecyclerView with their label, print time and total, and lets a tapped
 * bill be sent by email or printed again. A tap opens a choice dialog on the PrintedBillsDialog.
 * The email path asks for an address and posts a short HTML bill through CalculatorActivity's API
 * call manager. The print path puts the stored bill lines between copy labels and sends them to
 * the bills printer. Other-currency bills also show their total converted with the stored exchange
 * rate.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.CharMatcher;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.client.APICallListener;
import cz.galvazo.fireposlite.core.client.request.FirePOS.PostEmailRequest;
import cz.galvazo.fireposlite.core.database.entity.Stats.BillPrinted;
import cz.galvazo.fireposlite.core.print.Printer;
import cz.galvazo.fireposlite.core.print.service.PrinterFactory;
import cz.galvazo.fireposlite.core.print.service.PrinterService;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.fragment.dialog.PrintedBillsDialog;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PrintedBillsDialogAdapter extends RecyclerView.Adapter<PrintedBillsDialogAdapter.ViewHolder> {

    private List<BillPrinted> bills;
    /**
     * Resource ids for the row background and for the name and time text. onCreateViewHolder
     * switches the background in shop mode, and once switched it stays so for later holders.
     */
    int colorBackGroung = R.color.black;
    int colorText = R.color.white;

    public PrintedBillsDialogAdapter(List<BillPrinted> bills) {
        this.bills = bills;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView price;
        public LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.table);
            time = (TextView) itemView.findViewById(R.id.time);
            price = (TextView) itemView.findViewById(R.id.price);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return bills.size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BillPrinted res = bills.get(position);


        holder.name.setText(res.getBill());


        Date date = new Date(res.getTime());

        // kk is the 1 to 24 hour field, so a bill printed just after midnight shows 24 rather than
        // 00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("kk:mm dd.MM.yy");

        holder.time.setText(simpleDateFormat.format(date));
        StringBuilder sb = new StringBuilder();

        // Other-currency totals show the stored text in parentheses, followed by the converted
        // amount.
        if(res.isOther())
        {
            sb.append("(");
            // Keeps only digits, commas and dots, then turns commas into dots. For example, a
            // stored 12,50 with a currency suffix becomes 12.50, and at a rate of 25 it is
            // multiplied to 312.50 before BillingUtils.convert formats it. The text must hold at
            // most one separator, otherwise BigDecimal throws NumberFormatException.
            String price  = CharMatcher.is(',').or(CharMatcher.is('.')).or(CharMatcher.digit())
                    .retainFrom(res.getTotalPrice()).replace(",",".");
            sb.append(res.getTotalPrice()).append(") ");
            BigDecimal otherPrice = new BigDecimal(price);
            otherPrice = otherPrice.multiply(PrefUtils.getOtherCurrencyRate());
            sb.append(BillingUtils.convert(otherPrice));
        }
        else
            sb.append(res.getTotalPrice());
        holder.price.setText(sb.toString());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrintOrSendDialog(res);

            }
        });


    }

    /**
     * The dialog is built on the context of the static PrintedBillsDialog.matdit, which must be
     * set. Both choices act first and then dismiss that dialog.
     */
    private void showPrintOrSendDialog(final BillPrinted res) {
        Context cont = PrintedBillsDialog.matdit.getContext();
        new MaterialDialog.Builder(cont)
                .backgroundColorRes(R.color.white)
                .titleColorRes(R.color.black)
                .title(R.string.print_or_send_by_email)
                .positiveText(R.string.by_email)
                .positiveColorRes(R.color.colorAccent)
                .negativeText(R.string.print)
                .negativeColorRes(R.color.colorAccent)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        billByEmail(res);
                        PrintedBillsDialog.matdit.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        billByPrinter(res);
                        PrintedBillsDialog.matdit.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Uses CalculatorActivity's static context. If the address lacks an @ or a dot, the input
     * callback returns without sending or dismissing. A valid address is sent, the help currency
     * is reset to 0 and the dialog closes. The negative button only resets the help currency and
     * closes the dialog.
     */
    private void billByEmail(final BillPrinted res) {
        new MaterialDialog.Builder(CalculatorActivity.context)
                .positiveText(R.string.ok)
                .negativeText(R.string.print)
                .cancelable(false)
                .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                .title(R.string.email)
                .input("Email", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String email = input.toString().trim();
                        if (!email.contains("@") || !email.contains(".")) {
                            return;
                        }
                        sendEmail(email, res);
                        CalculatorActivity.setHelpCurrency(0);
                        dialog.dismiss();

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        CalculatorActivity.setHelpCurrency(0);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The sender address depends on the build flavor. The type label is the bill email text plus
     * the stored line number minus one.
     */
    private void sendEmail( String email, BillPrinted res) {
        String mailFrom = (DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) ? "support@vendor-one.example" : "info@vendor-two.example";
        String mailSubject = App.getStr(R.string.pexeso_bill);
        String mailTo = email;
        String type = App.getStr(R.string.bill_email) + " " + String.valueOf(PrefUtils.getNumberLine()-1);


        // The HTML body holds a heading row, a total row with the stored total price text, and a
        // header row for product, amount and total. No item rows are added.
        StringBuilder message = new StringBuilder();
        message.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">");
        message.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\"></head><body style=\"background-color:#ffffff;color:#000000\">");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");

        message.append("<table style=\"width:100%\">");

        message.append("<tr>");
        message.append("<td>").append("<h1 style='text-align:center'>").append(" - ").append("</h1>")
                .append("</td colspan = 3>");
        message.append("</tr>");

        message.append("<tr>");

        message.append("<td>").append("<h2 style='text-align:center'>")
                .append(App.getStr(R.string.total_price)).append("<span style=\"color: #cd1616;\">").append(res.getTotalPrice()).append("</span>")
                .append("</h2>")
                .append("</td colspan = 3>");
        message.append("</tr>");

        message.append("<tr>");
        message.append("<td>").append(App.getStr(R.string.na_of_product)).append("</td>");
        message.append("<td>").append(App.getStr(R.string.amount)).append("</td>");
        message.append("<td>").append(App.getStr(R.string.total_price)).append("</td>");
        message.append("</tr>");


        message.append("</table>");

        message.append("</body></html>");


        // CalculatorActivity.getContext() must implement APICallListener, or this cast throws
        // ClassCastException.
        PostEmailRequest postEmailRequest = new PostEmailRequest(mailFrom, mailSubject, mailTo, type, message.toString());
        CalculatorActivity.getmAPICallManager().executeTask(postEmailRequest, (APICallListener) CalculatorActivity.getContext());

    }

    private void billByPrinter(BillPrinted res) {
        // The printout is a copy label, then the stored bill lines, then another copy label, then
        // as many newline entries as PrefUtils.getOdsazeniBill() parses to.
        final List<String> placeHolders = new ArrayList<>();
        // the stored bill keeps its lines joined by this separator
        final String[] lines = res.getPrintedBill().split("rtfdkerka3");
        placeHolders.add(App.getStr(R.string.copie_of_bill));
        Collections.addAll(placeHolders, lines);
        placeHolders.add(App.getStr(R.string.copie_of_bill));
        try {
            // For example, a preference of 3 adds three newline entries. A value that fails to
            // parse adds none, because the exception is swallowed.
            for (int i = 1; i <= Integer.parseInt( PrefUtils.getOdsazeniBill()); i++) {
                placeHolders.add("\n");
            }
        } catch (Exception ignore) {
        }
        PrinterService printerService = PrinterFactory.forBills();
        // When PrinterFactory.forBills returns null, nothing is printed.
        if (printerService != null) {
            printerService.print(Printer.diacriticless(placeHolders));
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.printed_bills_dialog_item_new, parent, false);

        if(PrefUtils.isShop()){
            colorBackGroung = R.color.mdtp_light_gray;
            colorText = R.color.white;
        }
        ViewHolder vh = new ViewHolder(v);
        // Price text always uses the accent colour, while name and time use colorText, which is
        // white in both modes.
        vh.layout.setBackgroundResource(colorBackGroung);
        vh.price.setTextColor(App.getColors(R.color.colorAccent));
        vh.name.setTextColor(App.getColors(colorText));
        vh.time.setTextColor(App.getColors(colorText));
        return vh;
    }
}
