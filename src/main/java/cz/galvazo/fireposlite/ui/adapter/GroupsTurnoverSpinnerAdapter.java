/*
 * Backs a spinner of turnover groups, showing each group's name with the platform's simple spinner
 * layouts and using the group's id as the item id. getGroupPosition maps a group id back to its
 * position in the list.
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
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;

import java.util.ArrayList;
import java.util.List;

public class GroupsTurnoverSpinnerAdapter extends BaseAdapter {

    private List<GroupTurnover> mGroups = new ArrayList<>();
    private Context context;
    private boolean mOfferEmptyGroup;

    public GroupsTurnoverSpinnerAdapter(Context context, List<GroupTurnover> mGroups) {
        this.context = context;
        // The given list is used directly and replaces the empty list from the field initializer.
        this.mGroups = mGroups;
    }
    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public GroupTurnover getItem(int position) {
        return mGroups.get(position);   
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation first uses the given context and falls back to the application context. If
            // both fail, convertView stays null.
            try {
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            } catch (Exception e) {
                try {
                    LayoutInflater inflater = (LayoutInflater) App.getContext()
                            .getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // With a null row or a missing text view, the exception is ignored and the unfilled view,
        // possibly null, is returned.
        try {
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setTextColor(App.getColors(R.color.text));
            textView.setText(getItem(position).getName());
        } catch (Exception ignore) {
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Unlike getView, the drop-down row has no inflation fallback and its text colour is
            // not set.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Returns the index of the first group with the given id, or 0 when none matches. For ids 4, 7
     * and 9, asking for 9 gives 2 and asking for 5 gives 0, the first entry.
     */
    public int getGroupPosition(int groupId){
        int position=0;
        int countGroup=getCount();
        for(int i=0; i<countGroup; i++){
            if(getItem(i).getId()==groupId){
                position=i;
                break;
            }
        }
        return position;
    }
}
