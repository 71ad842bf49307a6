/*
 * Shows turnover groups by name in a list, one groupturnover_item row per group, reading from its
 * own list instead of ArrayAdapter's internal storage.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.ui.activity.analysis.TurnoverGroupsActivity;

import java.util.List;

public class GroupTurnoverAdapter extends ArrayAdapter<GroupTurnover> {

    private List<GroupTurnover> groups;
    private LayoutInflater mInflater;
    private TurnoverGroupsActivity mActivity;


    public GroupTurnoverAdapter(Context context, int listViewIdItemLayout, List<GroupTurnover> mGroups) {
        // No list is handed to ArrayAdapter, so getCount and getItem are overridden to read the
        // groups field instead.
        super(context, listViewIdItemLayout);

        // The context must be a TurnoverGroupsActivity or this cast throws ClassCastException.
        mActivity = (TurnoverGroupsActivity) context;
        groups = mGroups;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public GroupTurnover getItem(int position) {
        return groups.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its name text is replaced.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.groupturnover_item, parent, false);
        }
        TextView tableName = (TextView) convertView.findViewById(R.id.table);
        tableName.setText(getItem(position).getName());
        return convertView;
    }
}
