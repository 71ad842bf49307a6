/*
 * Shows calculator macros grouped under their calculator groups in an expandable list, with delete
 * buttons for groups and for macros. loadItems reads each group's macros from AppStorage into
 * mStorageItemsMap, keyed by group id. It keeps in mTopGroups only the groups that returned a
 * list, so group positions index mTopGroups while child lookups go through the map. Deleting a
 * group sets a new adapter on the shared ExpandableListView, while deleting a macro reloads this
 * one through notifyDataSetChanged; both then call MyCache.filForCal.
 */
package cz.galvazo.fireposlite.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.ui.activity.settings.CalculatorMacroActivity;
import cz.galvazo.fireposlite.ui.utils.ViewHolder;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CalculatorMacroAdapter extends BaseExpandableListAdapter {

    /**
     * List view taken from the static getter on CalculatorMacroActivity; used to expand and
     * collapse groups and to swap in a new adapter.
     */
    private ExpandableListView mListView;
    private List<CalcutalorGroup> mTopGroups;
    /**
     * Macro lists per group id, cleared and rebuilt on each load.
     */
    private Map<Integer, List<CalculatorMacro>> mStorageItemsMap = new ConcurrentHashMap<>();

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * Shows every group in storage; the two-argument form starts from a given group list instead.
     */
    public CalculatorMacroAdapter(Context context) {
        super();
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        CalculatorMacroActivity vc = (CalculatorMacroActivity) mContext;
        this.mListView = CalculatorMacroActivity.getmExpandableListView();

        loadItemsAll();
    }

    /**
     * Shows only the given groups, and any whose macro lookup returns null are still dropped. The
     * list must not be null because loadItems iterates over it.
     */
    public CalculatorMacroAdapter(Context context, List<CalcutalorGroup> topGroups) {
        super();
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CalculatorMacroActivity vc = (CalculatorMacroActivity) mContext;
        this.mListView = CalculatorMacroActivity.getmExpandableListView();
        this.mTopGroups = topGroups;
        loadItems();

    }

    private void loadItemsAll() {
        this.mTopGroups = AppStorage.CalculatorGroupHandler.getAll();

        loadItems();
    }

    /**
     * Rebuilds the map and replaces mTopGroups with the kept groups in their original order.
     * Example: for groups A, B and C where B's lookup returns null, the result is mTopGroups [A,
     * C] with map keys A and C, so group position 1 means C.
     */
    private void loadItems() {

        mStorageItemsMap.clear();
        List<CalcutalorGroup> calculStorageG = new ArrayList<>();
        List<CalculatorMacro> calculStorageI = new ArrayList<>();
        BigDecimal totalSum= BigDecimal.ZERO;

        for (final CalcutalorGroup cG : mTopGroups) {
            List<CalculatorMacro> calculStorageT = new ArrayList<>();

            calculStorageI = AppStorage.CalculatorMacroHandler.getByGroupAll(cG.getId());
            if (calculStorageI != null) {
                mStorageItemsMap.put(cG.getId(), calculStorageI);
                calculStorageG.add(cG);
            }

        }
        // Reassigning keeps group positions aligned with the map, since getChildrenCount and
        // getChild resolve mTopGroups.get(i) through it.
        mTopGroups=calculStorageG;

    }



    @Override
    public int getGroupCount() {
        // Counts map entries, which matches the size of mTopGroups when group ids are distinct.
        return mStorageItemsMap == null ? 0 : mStorageItemsMap.size();
    }

    @Override
    public int getChildrenCount(final int i) {
        // Group position to group id, then group id to macro list.
        return mStorageItemsMap.get(mTopGroups.get(i).getId()).size();
    }

    @Override
    public Object getGroup(final int i) {
        // Out-of-range positions yield null instead of throwing, and getGroupView then returns no
        // row for them.
        try{
            return mTopGroups.get(i);
        }catch (Exception e){
            return null;
        }

    }

    @Override
    public Object getChild(final int i, final int i1) {
        return mStorageItemsMap.get(mTopGroups.get(i).getId()).get(i1);
    }

    @Override
    public long getGroupId(final int i) {
        return ((CalcutalorGroup) getGroup(i)).getId();
    }

    @Override
    public long getChildId(final int i, final int i1) {
        return ((CalculatorMacro) getChild(i, i1)).getId();
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup viewGroup) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = mLayoutInflater.inflate(R.layout.list_item_group_items, viewGroup,
                    false);
        }

        final CalcutalorGroup group = (CalcutalorGroup) getGroup(groupPosition);
        if (group == null) {
            return null;
        }

        final ImageButton ibExpand = (ImageButton) ViewHolder.get(rowView, R.id.img_btn_expand);

        ImageButton btnDelete = (ImageButton) ViewHolder.get(rowView, R.id.btn_delete);
        // The child count is taken at bind time and captured by the delete dialog below.
        final int cnt = getChildrenCount(groupPosition);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.delete)
                        .content(R.string.delete_group)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // only a group without macros may be deleted
                                if (cnt <= 0) {
                                    // The group is flagged as deleted and saved through Update
                                    // rather than removed.
                                    group.setDeleted(true);
                                        AppStorage.CalculatorGroupHandler.Update(group);

                                    // Instead of refreshing this adapter, a new one is built that
                                    // rereads all groups from storage and is set on the list.
                                    mListView.setAdapter(new CalculatorMacroAdapter(mContext));
                                    MyCache.filForCal();
                                } else {
                                    Toast.makeText(mContext, R.string.group_is_used, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .show();
            }
        });

        // Groups without macros get an invisible expand button; INVISIBLE still takes up layout
        // space, unlike GONE.
        if (cnt > 0) {
            ibExpand.setVisibility(View.VISIBLE);
            // The icon reflects the state at bind time. The click handler uses that same
            // isExpanded value, so each tap switches to the other state.
            if (isExpanded) {
                ibExpand.setImageResource(R.drawable.ic_navigation_expand_less);
            } else {
                ibExpand.setImageResource(R.drawable.ic_navigation_expand_more);
            }
            ibExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isExpanded) mListView.collapseGroup(groupPosition);
                        else mListView.expandGroup(groupPosition);
                    }catch (Exception e){

                    }
                }
            });
        } else {
            ibExpand.setVisibility(View.INVISIBLE);
        }
        TextView tvGroupTitle = (TextView) ViewHolder.get(rowView, R.id.groupName);
        tvGroupTitle.setText(group.getName());

        return rowView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup viewGroup) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = mLayoutInflater.inflate(R.layout.item_cal_stats_child, viewGroup,
                    false);
        }
        final CalculatorMacro p = (CalculatorMacro) getChild(groupPosition, childPosition);

        TextView tvItemTitle = (TextView) ViewHolder.get(rowView, R.id.edit_item_name_bill);
        TextView tvItemDetails = (TextView) ViewHolder.get(rowView, R.id.edit_item_details_bill);

        ImageButton btnDelete = (ImageButton) ViewHolder.get(rowView, R.id.btn_delete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.delete)
                        .content(R.string.delete_item)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                        // Marks the macro deleted and saves it;
                                        // notifyDataSetChanged then reloads all groups and macros
                                        // from storage.
                                        p.setDeleted(true);
                                AppStorage.CalculatorMacroHandler.Update(p);
                                notifyDataSetChanged();
                                MyCache.filForCal();

                            }
                        })
                        .show();
            }
        });



        tvItemDetails.setText(BillingUtils.convert(p.getTotal(),false));
        tvItemTitle.setText(p.getNote());

        return rowView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the entity ids, so each stays with the same group or macro across reloads.
        return true;
    }

    @Override
    public boolean isChildSelectable(final int i, final int i1) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every notify reloads all groups from storage. An instance built from a given group list
        // therefore widens to all groups after its first notify, for example after a macro delete.
        loadItemsAll();
        super.notifyDataSetChanged();
    }

}
