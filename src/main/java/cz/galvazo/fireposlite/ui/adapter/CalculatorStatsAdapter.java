/*
 * Shows calculator bills as expandable groups, with each bill's stored items as its children,
 * inside the list owned by a CalculatorStatsActivity. On construction and on every
 * notifyDataSetChanged, loadItems fetches each bill's items from storage and drops bills whose
 * query returns no list. It also caches the items by bill id and writes the summed totals, split
 * into home and other currency, into the activity's shared total view. The group and child getters
 * then read only this filtered list and cache, so every group shown has a cache entry.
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

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBill;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.vat.VAT;
import cz.galvazo.fireposlite.core.utils.billing.BillingUtils;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.analysis.CalculatorStatsActivity;
import cz.galvazo.fireposlite.ui.utils.ViewHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CalculatorStatsAdapter extends BaseExpandableListAdapter {

    private List<CalculatorBill> mTopGroups;

    /**
     * Bill items keyed by bill id. Entries are overwritten on reload but never removed, so lookups
     * must go through the ids still in mTopGroups.
     */
    private Map<Integer, List<CalculatorBillItems>> mPriceListMap = new ConcurrentHashMap<>();

    private Context mContext;
    private ExpandableListView mListView;
    private LayoutInflater mLayoutInflater;

    public CalculatorStatsAdapter(Context context, List<CalculatorBill> statsGroups) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must be a CalculatorStatsActivity or this cast throws ClassCastException.
        // Its list is kept so the group buttons can expand and collapse rows.
        mListView = ((CalculatorStatsActivity) mContext).getList();
        mTopGroups = statsGroups;
        // Loading here filters mTopGroups and fills mPriceListMap before the list view first asks
        // for counts.
        loadItems();
    }

    private void loadItemsAll() {
        loadItems();
    }

    /**
     * Replaces mTopGroups with only the bills whose item query returned a list, keeping their
     * order. A reload iterates the already filtered list, so it re-queries the bills kept last
     * time and cannot bring back a bill dropped earlier.
     */
    private void loadItems() {

        List<CalculatorBill> billsWithItems = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal totalOther = BigDecimal.ZERO;
        List<CalculatorBillItems> allBillItems;
        for (CalculatorBill bill : mTopGroups) {
            allBillItems = AppStorage.CalculatorHandler.getAllBillItemsByBill(bill);
            // A null result leaves the bill out of both the groups and the totals. An empty list
            // still keeps the bill as a group with no children.
            if (allBillItems != null) {
                mPriceListMap.put(bill.getId(), allBillItems);
                // For example, home bills of 100 and 50 plus an other-currency bill of 20 give
                // total 150 and totalOther 20.
                if (bill.isOtherCurrency())
                    totalOther = totalOther.add(bill.getTotalSum());
                else
                    total = total.add(bill.getTotalSum());
                billsWithItems.add(bill);
            }
        }
        mTopGroups = billsWithItems;
        // Writes into a static view on CalculatorStatsActivity, so the activity must have set it
        // before this adapter is built.
        CalculatorStatsActivity.total.setText(BillingUtils.convertWithoutRoundingBase(total)+" "+ App.getStr(R.string.and) +" "+BillingUtils.convertWithoutRoundingBase(totalOther, true));
    }

    @Override
    public int getGroupCount() {
        return mTopGroups == null ? 0 : mTopGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // This works only because loadItems maps the id of every kept bill. A position outside the
        // group list throws IndexOutOfBoundsException.
        return mPriceListMap.get(mTopGroups.get(groupPosition).getId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTopGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mPriceListMap.get(mTopGroups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return ((CalculatorBill) getGroup(groupPosition)).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return ((CalculatorBillItems) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Group and child ids are the entity ids from storage, so they stay the same across
        // reloads.
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.list_item_group_items, parent, false);
        }
        // Row views are reused, so the delete button is hidden on every bind, not only after
        // inflation.
        ImageButton btnDelete = (ImageButton) view.findViewById(R.id.btn_delete);
        btnDelete.setVisibility(View.INVISIBLE);
        final CalculatorBill group = (CalculatorBill) getGroup(groupPosition);

        ImageButton btnExpand = (ImageButton) ViewHolder.get(view, R.id.img_btn_expand);
        // The expand button only appears for bills with items. Its icon and click action follow
        // the expansion state captured for this bind.
        if (getChildrenCount(groupPosition) > 0) {
            btnExpand.setVisibility(View.VISIBLE);
            if (isExpanded) {
                btnExpand.setImageResource(R.drawable.ic_chevron_accent);
            } else {
                btnExpand.setImageResource(R.drawable.ic_chevron_more_accent);
            }

            btnExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from collapseGroup or expandGroup is swallowed, so a failed
                    // toggle leaves the row as it was.
                    try {
                        if (isExpanded) {
                            mListView.collapseGroup(groupPosition);
                        } else {
                            mListView.expandGroup(groupPosition);
                        }
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            btnExpand.setVisibility(View.INVISIBLE);
        }

        TextView tv = (TextView) ViewHolder.get(view, R.id.groupName);
        // Home-currency bills pass 0 as the currency type; otherwise the bill's own other-currency
        // type selects the formatting.
        int other = 0;
        if(group.isOtherCurrency())
            other =group.getOtherCurrencyType();
        tv.setText(BillingUtils.convertWithoutRoundingBase(group.getTotalSum(), other));
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_cal_stats_child, parent, false);
        }

        CalculatorBill calculatorBill = (CalculatorBill) getGroup(groupPosition);
        ImageButton btnDelete = (ImageButton) view.findViewById(R.id.btn_delete);
        btnDelete.setVisibility(View.INVISIBLE);

        final CalculatorBillItems child = (CalculatorBillItems) getChild(groupPosition, childPosition);
        // The VAT rate is read from storage on each bind by the item's VAT id and may be null.
        final VAT vat = AppStorage.VATHandler.getVAT(child.getIdVat());
        TextView tvEditItem = (TextView) ViewHolder.get(view, R.id.edit_item_name_bill);
        TextView tvEditItemDetails = (TextView) ViewHolder.get(view, R.id.edit_item_details_bill);
        String editItemDetails = "";
        StringBuilder stringBuilderItemDetails = new StringBuilder();

        // The details line shows the VAT percentage only when a rate exists and the VAT payer
        // preference is on. Otherwise it is set to an empty string, so a reused view shows nothing
        // stale.
        if (vat != null && PrefUtils.getVatPayer()) {
            stringBuilderItemDetails.append(App.getStr(R.string.vat)).append(": ").append(BillingUtils.convertPercent(vat.getVat()));
            editItemDetails = stringBuilderItemDetails.toString();
        }

        tvEditItemDetails.setText(editItemDetails);
        int other = 0;
        if(calculatorBill.isOtherCurrency())
            other = calculatorBill.getOtherCurrencyType();
        // With a VAT rate, the item amount is formatted in the bill's currency after the VAT name;
        // without one, the raw item value is shown. The note follows in parentheses in both cases.
        if (vat != null) {
            tvEditItem.setText(vat.getName() + " " +BillingUtils.convertWithoutRoundingBase1(child.getItem(), other) + " " + "(" + child.getNote() + ")");
        } else {
            tvEditItem.setText(child.getItem() + " " + "(" + child.getNote() + ")");
        }
        // Storno bills replace either text above with a Storno prefix and the raw item value, so
        // they never show the VAT name.
        if (calculatorBill.isStorno()) {
            tvEditItem.setText("Storno: " +child.getItem() + " " + "(" + child.getNote() + ")");

        }


        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading before super makes the list read the refreshed groups and cache, and also
        // re-sums the totals view.
        loadItemsAll();
        super.notifyDataSetChanged();
    }
}
