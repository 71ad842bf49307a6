/*
 * Builds each statistics row in code rather than from a layout. Every ItemStatEntity gets one
 * horizontal row of three text columns: its name, the amount sold, and the price formatted by
 * BillingUtils.convert.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.galvazo.fireposlite.core.Entity.ItemStatEntity;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;

import java.util.List;

/**
 * One row a product of the item statistics: name, count sold and revenue.
 */
public class StatsItemAdapter extends ArrayAdapter<ItemStatEntity> {

    /**
     * Resource 0 is passed because getView never uses ArrayAdapter's own inflation.
     */
    public StatsItemAdapter(Context context, List<ItemStatEntity> items) {
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setPadding(16, 8, 16, 8);
            // Widths come from weights with a zero base width, so 2, 1, 1 gives the name half the
            // row and each number a quarter. The padding is in pixels.
            for (int weight : new int[]{2, 1, 1}) {
                TextView column = new TextView(getContext());
                row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            }
        }
        // Amounts drop trailing zeros, so 2.500 shows as 2.5 and 10.00 as 10. toPlainString
        // prevents the 1E+1 that stripTrailingZeros alone would print for 10.
        ItemStatEntity item = getItem(position);
        ((TextView) row.getChildAt(0)).setText(item.getName());
        ((TextView) row.getChildAt(1)).setText(item.getAmount().stripTrailingZeros().toPlainString());
        ((TextView) row.getChildAt(2)).setText(BillingUtils.convert(item.getPrice()));
        return row;
    }
}
