/*
 * Binds each ProgressDiscount of the given list to an item_progress_discount row, filling in the
 * range and discount texts. It wires two actions, a tap on the row and the delete button. Both
 * report through ProgressiveDiscountInterface, and deletion writes to AppStorage before it
 * notifies.
 */
package cz.galvazo.fireposlite.ui.adapter.Customers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Customers.ProgressDiscount;
import cz.galvazo.fireposlite.ui.fragment.screen.Customers.ProgressDiscountFragment;

import java.util.List;

/**
 * Rows of the progressive discount ranges: "from - to" and the discount. A tap on a row opens it
 * for editing, the delete button removes it from storage; both report to a
 * ProgressDiscountFragment, which keeps its list in static fields (as ProgressDiscountDialog
 * does).
 */
public class ProgressiveDiscountAdapter extends ArrayAdapter<ProgressDiscount> {

    /**
     * Callbacks for the row actions. Each receives the adapter's context, the entry and its list
     * position.
     */
    public interface ProgressiveDiscountInterface {
        void onItemDiscountAdapterButton(Context context, ProgressDiscount progressDiscount, int position);

        void onMainDiscountAdapterButton(Context context, ProgressDiscount progressDiscount, int position, boolean onMainDiscount);

        void onDeleteDiscountAdapterButton(Context context, ProgressDiscount progressDiscount, int position);
    }

    private LayoutInflater mInflater;
    private ProgressiveDiscountInterface mListener;

    public ProgressiveDiscountAdapter(Context context, List<ProgressDiscount> list) {
        super(context, R.layout.item_progress_discount, list);
        mInflater = LayoutInflater.from(context);
        // The listener is not passed in. Every adapter builds its own ProgressDiscountFragment to
        // receive the callbacks.
        mListener = new ProgressDiscountFragment();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused view keeps its old texts and listeners until this binding
        // replaces both.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_progress_discount, parent, false);
        }
        final ProgressDiscount progressDiscount = getItem(position);

        TextView range = (TextView) convertView.findViewById(R.id.progress_discount_range);
        TextView sale = (TextView) convertView.findViewById(R.id.progress_discount_sale);
        ImageButton delete = (ImageButton) convertView.findViewById(R.id.progress_discount_delete);

        // From and to are turned into text with String.valueOf and passed as the two arguments of
        // customers_progress_range. For example, a range from 100 to 500 passes "100" and "500".
        range.setText(getContext().getString(R.string.customers_progress_range,
                String.valueOf(progressDiscount.getFrom()), String.valueOf(progressDiscount.getTo())));
        sale.setText(getContext().getString(R.string.customers_sale, String.valueOf(progressDiscount.getSale())));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured here is the one at bind time. It names the row as it was
                // bound, not as it stands after later changes to the list.
                mListener.onItemDiscountAdapterButton(getContext(), progressDiscount, position);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is deleted before the callback runs, so the listener finds the range
                // already gone from AppStorage. The adapter's own list is not changed here.
                AppStorage.deleteProgressDiscount(progressDiscount);
                mListener.onDeleteDiscountAdapterButton(getContext(), progressDiscount, position);
            }
        });
        return convertView;
    }
}
