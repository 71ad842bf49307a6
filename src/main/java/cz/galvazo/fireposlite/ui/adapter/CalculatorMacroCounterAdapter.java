/*
 * Binds the macros of one calculator group, taken from MyCache, to RecyclerView cards and passes
 * taps and long presses to a listener. The group is chosen by the index pos into
 * MyCache.getsLCG(), and its id looks up the macro list in MyCache.getsCalculationMacros().
 * changeInput switches to another group index. Macros whose note is "=" or the localized pay text
 * are drawn as large action cards without a price.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.ui.fragment.settings.CalculatorPriceListFragment;
import cz.galvazo.fireposlite.ui.view.GraficUtils;

import java.util.List;

public class CalculatorMacroCounterAdapter extends RecyclerView.Adapter<CalculatorMacroCounterAdapter.ViewHolder> {


    public interface CalculatorMacroCounterLisener {
         void clickItem(CalculatorMacro LcalculatorMacro);
         void longClickItem(CalculatorMacro LcalculatorMacro);
    }

    /**
     * Index into MyCache.getsLCG() of the group whose macros are shown; 0 until changeInput is
     * called.
     */
    private int pos=0;

    private CalculatorMacroCounterLisener mListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout layout;
        public TextView name, price;
        public ViewHolder(View itemView) {
            super(itemView);
            layout =  itemView.findViewById(R.id.cardvieww);
            name =  itemView.findViewById(R.id.name);
            price =  itemView.findViewById(R.id.price);
        }
    }

    public CalculatorMacroCounterAdapter(CalculatorMacroCounterLisener fragment) {
        mListener = fragment;
    }

    @Override
    public int getItemCount() {
        // A missing map entry counts as zero rows, and so does any failure while resolving the
        // list, such as an index past the end of the group cache.
        try {
            if(MyCache.getsCalculationMacros().get(MyCache.getsLCG().get(pos).getId())!=null){
                return MyCache.getsCalculationMacros().get(MyCache.getsLCG().get(pos).getId()).size();
            }

        }catch (Exception e){
            return 0;
        }

        return 0;
    }

    /**
     * Only stores the index; the rows change once the caller notifies the adapter.
     */
    public void changeInput(int poss) {
        pos = poss;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int j) {
        // Resolved afresh from the cache on each bind, through the same group index and id as
        // getItemCount.
        final CalculatorMacro res = MyCache.getsCalculationMacros().get(MyCache.getsLCG().get(pos).getId()).get(j);

        try {
            viewHolder.name.setText(res.getNote());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            viewHolder.price.setText(BillingUtils.convert(res.getTotal(),false));
        } catch (Exception e) {

            e.printStackTrace();
        }
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mListener.clickItem(res);

            }
        });

        viewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                mListener.longClickItem(res);
                // Returning true consumes the long press.
                return true;
            }
        });
        // "=" and the pay macro are shown as large action buttons without a price
        if(res.getNote().equals("=")||res.getNote().equals(App.getStr(R.string.cal_pay))){
            // Inside the price-list fragment, these action cards are labelled with the add-item
            // text instead of their note.
            if(mListener instanceof CalculatorPriceListFragment){
                try {
                    viewHolder.name.setText(App.getStr(R.string.add_storage_item));
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            viewHolder.price.setVisibility(View.GONE);
            GraficUtils.setUpItemPayAnimation(viewHolder.layout);
            viewHolder.name.setTextColor(App.getColors(R.color.black));
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);
            
        }else {
            // Both branches set price visibility, text colour, card animation and text size
            // because holders are recycled. Otherwise a holder reused from an action card would
            // keep the hidden price and 25 sp text.
            viewHolder.price.setVisibility(View.VISIBLE);
            viewHolder.name.setTextColor(App.getColors(R.color.black));
            GraficUtils.setUpItemAnimation(viewHolder.layout);
            viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            
        }

    }

    @Override
    public CalculatorMacroCounterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calculator_macro, viewGroup, false);
        return new CalculatorMacroCounterAdapter.ViewHolder(v);
    }
    
    

}
