package cz.galvazo.fireposlite.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.ui.fragment.PayActivityFragment;

import java.util.List;

/**
 * List of calculator bill items. A tap reports the item and its bound position.
 */
public class PayHotAdapter extends RecyclerView.Adapter<PayHotAdapter.ViewHolder> {

    private List<CalculatorBillItems> billItems;
    /**
     * The listener is a newly constructed PayActivityFragment, not one supplied by the caller.
     */
    private PayAdapterListener mListener = new PayActivityFragment();

    public interface PayAdapterListener {
        void chooseBillItem(CalculatorBillItems tableBill, int position);
    }

    // The items are set here and can be replaced through reloadData
    public PayHotAdapter(List<CalculatorBillItems> billItems) {
        this.billItems = billItems;
    }

    /**
     * Replaces the list without notifying. The caller has to trigger the refresh.
     */
    public void reloadData(List<CalculatorBillItems> billItems) {
        this.billItems = billItems;
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // billItems holds the list passed to the constructor or to reloadData.
        return billItems.size();
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CalculatorBillItems res = billItems.get(position);


        // The note and item are shown only when a note is present. Otherwise only the generic item
        // label is shown.
        if (res.getNote() != null && !res.getNote().isEmpty()) {
            holder.item.setText(res.getNote() +" "+ res.getItem());
        } else {
            holder.item.setText(App.getStr(R.string.item));
        }
        // The total is always formatted in the main currency.
        holder.price.setText(BillingUtils.convertWithoutRoundingBase(res.getTotal()));

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.chooseBillItem(res, position);
            }
        });


    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_pay_item, parent, false);
        return new ViewHolder(v);
    }

    // Provide a reference to the views for each data item
  
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layout;
        public TextView item;
        public TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.layout);
            item = (TextView) itemView.findViewById(R.id.item);
            price = (TextView) itemView.findViewById(R.id.price);
        }
    }

}
