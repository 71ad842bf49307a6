/*
 * Binds the calculator groups held in MyCache.getsLCG() to RecyclerView cards and reports taps and
 * long presses to a listener. The cache list is read afresh for the count and for each bind, so
 * its contents define the rows. mIdGroup remembers the chosen group id and lastSelected the card
 * drawn as chosen. Together they let a tap move the highlight from the old card to the new one
 * without rebinding the list.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.ui.view.GraficUtils;

import java.util.List;

public class CalculatorGroupCounterAdapter extends RecyclerView.Adapter<CalculatorGroupCounterAdapter.ViewHolder> {


    public interface CalculatorGroupCounterLisener {
         void clickGroup(int idGroup, int pos);
         void longClickGroup(CalcutalorGroup LCG, int pos);
    }
    /**
     * Id of the group drawn as chosen; set by the constructor and updated on every tap.
     */
    private int mIdGroup;


    private CalculatorGroupCounterLisener mListener;
    /**
     * Card currently highlighted, set while binding the chosen group and on each tap; null until
     * one of these happens.
     */
    private View lastSelected;
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.cardvieww);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * The groups list is not kept. idGroup marks the group drawn as chosen on the first bind.
     */
    public CalculatorGroupCounterAdapter(List<CalcutalorGroup> groups,int idGroup, CalculatorGroupCounterLisener fragment) {
        this.mIdGroup=idGroup;
        mListener = fragment;
    }

    @Override
    public int getItemCount() {
        return MyCache.getsLCG().size();
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int pos) {
        final CalcutalorGroup res = MyCache.getsLCG().get(pos);
        viewHolder.name.setText(res.getName());
        // Selection is set on every bind because holders are recycled and could still carry
        // another row's state.
        viewHolder.layout.setSelected(mIdGroup == res.getId());
        if (mIdGroup == res.getId()) {
            lastSelected = viewHolder.layout;
        }

        // Card animations are skipped entirely in the MINIPOKLAD flavor.
        if(!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            if (mIdGroup != res.getId()) {
                GraficUtils.setUpGroupAnimation(viewHolder.layout);
            } else {
                GraficUtils.setUpGroupChoosedAnimation(viewHolder.layout);
            }
        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIdGroup = res.getId();
                // pos is the position captured when this card was bound, passed on together with
                // the group id.
                mListener.clickGroup(res.getId(),pos);

                // Clear the previous card's highlight before marking the tapped one.
                if(lastSelected != null){
                    lastSelected.setSelected(false);
                }
                lastSelected = view;
                lastSelected.setSelected(true);

            }
        });

        viewHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                mListener.longClickGroup(res,pos);
                // Returning false leaves the long press unconsumed, unlike the macro cards, which
                // return true.
                return false;
            }
        });
    }

    @Override
    public CalculatorGroupCounterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calculator_group, viewGroup, false);
        return new CalculatorGroupCounterAdapter.ViewHolder(v);
    }
    
    

}
