/*
 * Lists CalculatorBill entries in a RecyclerView on the printed-bills dialog row: the bill's id,
 * its total formatted by BillingUtils.convert, and its creation time. A tap passes the bill to the
 * constructor's OnItemClick. The list is used as given, with no copy, and the row layout is shared
 * with ShiftDialogAdapter.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The bills of one shift (number, total, time); a tap hands the bill to the listener.
 */
public class StornoCalDialogAdapter extends RecyclerView.Adapter<StornoCalDialogAdapter.ViewHolder> {

    public interface OnItemClick {
        void onItem(CalculatorBill bill);
    }

    private final List<CalculatorBill> bills;
    private final OnItemClick listener;

    public StornoCalDialogAdapter(List<CalculatorBill> bills, OnItemClick listener) {
        this.bills = bills;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public TextView price;
        public LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            // The id goes into the view with id table, a name that comes from the shared layout.
            name = (TextView) itemView.findViewById(R.id.table);
            time = (TextView) itemView.findViewById(R.id.time);
            price = (TextView) itemView.findViewById(R.id.price);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CalculatorBill bill = bills.get(position);
        // The number shown is the bill's id, turned into text with String.valueOf.
        holder.name.setText(String.valueOf(bill.getId()));
        holder.price.setText(BillingUtils.convert(bill.getTotalSum()));
        // Creation time is shown as hours:minutes, then day.month and a two-digit year, in the
        // default time zone. A fresh formatter is built on each bind.
        holder.time.setText(new SimpleDateFormat("HH:mm dd.MM.yy").format(bill.getmDateCreated()));
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bill bound at this moment is captured. setOnClickListener replaces the
                // previous listener, so a tap on a recycled row reports the bill it currently
                // shows.
                listener.onItem(bill);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.printed_bills_dialog_item_new, parent, false);
        return new ViewHolder(v);
    }
}
