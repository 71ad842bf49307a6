/*
 * Supplies the rows of a spinner that lists the calculator groups read from AppStorage, optionally
 * leaving out one group. The constructor loads the list into mGroups once. Each later
 * notifyDataSetChanged call reloads it from storage before the views are redrawn, so callers
 * refresh the spinner by calling that method. Positions follow list order, and item ids are the
 * group ids.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;

import java.util.ArrayList;
import java.util.List;

public class CalculatorGroupAdapter extends BaseAdapter {
    /**
     * Backing list for every position; it is only cleared and refilled here, never reassigned.
     */
    private List<CalcutalorGroup> mGroups = new ArrayList<>();
    private boolean mOfferEmptyGroup;
    /**
     * Group whose id is filtered out of the list; null keeps every group.
     */
    private CalcutalorGroup notShowThisGroup;
    private Context context;

    public CalculatorGroupAdapter(Context context, CalcutalorGroup notShowThisGroup) {
        super();
        this.notShowThisGroup=notShowThisGroup;
        this.context=context;
        loadItemsAll();
    }

    public CalculatorGroupAdapter(Context context) {
        this(context, null);
    }

    private void loadItemsAll() {

        // Clearing first keeps a reload from appending a second copy of the previous contents.
        mGroups.clear();

        List<CalcutalorGroup> LCG=  AppStorage.CalculatorGroupHandler.getAll();


        // A null result from storage leaves the spinner empty rather than failing.
        if(LCG!=null){
            if(notShowThisGroup==null){
                mGroups.addAll(LCG);
            }else {
                for (CalcutalorGroup l:LCG) {
                    // Matching is by id, so a different object instance of the excluded group is
                    // still dropped.
                    if(l.getId()!=notShowThisGroup.getId()){
                        mGroups.add(l);
                    }
                }

            }

        }



    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public CalcutalorGroup getItem(final int i) {

        return mGroups.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return getItem(i).getId();
    }

    @Override
    public View getView(final int i, View view, final ViewGroup viewGroup) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(android.R.layout.simple_spinner_item,
                    viewGroup, false);
        }
        TextView label = (TextView) rowView.findViewById(android.R.id.text1);
        // Only the collapsed view gets the app text colour; the drop-down rows keep the layout's
        // default.
        label.setTextColor(App.getColors(R.color.text));
        label.setText(getItem(i).getName());
        return rowView;
    }

    @Override
    public View getDropDownView(final int position, final View view,
                                final ViewGroup parent) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item,
                    parent, false);
        }
        TextView label = (TextView) rowView.findViewById(android.R.id.text1);
        label.setText(getItem(position).getName());
        return rowView;
    }

    /**
     * Linear search for the position whose group has the given id. It returns 0 when no group
     * matches, so an unknown or excluded id selects the first row. For example, ids [3, 7] with
     * groupId 9 give 0.
     */
    public int getGroupPosition(final int groupId) {
        final int groupCount = getCount();
        for (int i = 0; i < groupCount; i++) {
            if (getItem(i).getId() == groupId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        // The reload has to run before the super call so observers redraw from the fresh list.
        loadItemsAll();
        super.notifyDataSetChanged();
    }

}
