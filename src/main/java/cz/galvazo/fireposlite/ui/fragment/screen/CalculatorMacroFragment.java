/*
 * Shows predefined calculator macros, grouped into tabs, and turns a tapped macro into a bill item
 * on the static CalculatorFragment. prepare refills MyCache and rebuilds the group and macro
 * adapters; it runs after the view is created and again on every resume. The selected group index
 * lives in the static pos, so it survives both new fragment instances and saved state, and
 * clickGroup updates it. Amount-dependent macros ask for a quantity first. Prices are divided into
 * the active helper currency before the item is added. The pay button is visible only while the
 * bill total is above zero.
 */
package cz.galvazo.fireposlite.ui.fragment.screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorBillItems;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.activity.EditPriceListAnctivity;
import cz.galvazo.fireposlite.ui.adapter.CalculatorGroupCounterAdapter;
import cz.galvazo.fireposlite.ui.adapter.CalculatorMacroCounterAdapter;
import cz.galvazo.fireposlite.ui.view.GraficUtils;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;

public class CalculatorMacroFragment extends Fragment
        implements CalculatorGroupCounterAdapter.CalculatorGroupCounterLisener,
        CalculatorMacroCounterAdapter.CalculatorMacroCounterLisener {

    /**
     * Used only for print from the pay button; bill items are added through CalculatorFragment's
     * static methods.
     */
    private CalculatorFragment calculatorFragment;

    private RecyclerView groupRecycler;
    private RecyclerView macrosRecycler;
    private View emptyItem;
    private TextView emptyGroup;
    private Button pay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator_macro, container, false);

        calculatorFragment = new CalculatorFragment();

        groupRecycler = (RecyclerView) view.findViewById(R.id.groups);
        macrosRecycler = (RecyclerView) view.findViewById(R.id.macros);
        emptyGroup = (TextView) view.findViewById(R.id.empty_group);
        emptyItem = view.findViewById(R.id.empty_item);
        // Shown when no groups exist; tapping it opens the price list editor.
        emptyItem.setOnClickListener(v -> startActivity(new Intent(getActivity(), EditPriceListAnctivity.class)));

        pay = (Button) view.findViewById(R.id.pay_button);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculatorFragment.print();
            }
        });

        // The pay animation is skipped on the MINIPOKLAD flavor.
        if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            GraficUtils.setUpPayAnimation(pay);
        }

        // Restored here so that prepare, called from onViewCreated, already builds the group
        // adapter around the saved group.
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt(SAVE_GROUP, 0);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prepare();

        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt(SAVE_GROUP, 0);
        }
    }

    /**
     * Static, so a newly created fragment reopens the last selected group even without saved
     * state.
     */
    private static int pos = 0;
    private static String SAVE_GROUP = "save_group";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_GROUP, pos);
    }

    /**
     * Refills the cache and rebuilds both adapters whenever groups exist. A pos past the group
     * count falls back to the first group. Any other exception leaves the views as they were.
     */
    public void prepare() {
        try {
            MyCache.filForCal();

            if (!MyCache.getsLCG().isEmpty()) {
                LinearLayoutManager llm;
                GridLayoutManager glm;
                // Portrait shows a horizontal strip of groups above a four-column macro grid.
                // Landscape shows a vertical group list beside a two-column grid.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    llm = new LinearLayoutManager(CalculatorActivity.getContext(), LinearLayoutManager.HORIZONTAL, false);
                    glm = new GridLayoutManager(CalculatorActivity.getContext(), 4, GridLayoutManager.VERTICAL, false);
                } else {
                    llm = new LinearLayoutManager(CalculatorActivity.getContext(), LinearLayoutManager.VERTICAL, false);
                    glm = new GridLayoutManager(CalculatorActivity.getContext(), 2, GridLayoutManager.VERTICAL, false);
                }
                groupRecycler.setLayoutManager(llm);
                if (pos >= MyCache.getsLCG().size()) {
                    pos = 0;
                }
                // The group adapter receives the id of the group at pos, so it can mark that
                // group. For example, pos 2 with three groups passes the id of the third group.
                groupRecycler.setAdapter(new CalculatorGroupCounterAdapter(MyCache.getsLCG(), ((CalcutalorGroup) MyCache.getsLCG().get(pos))
                        .getId(), this));
                macrosRecycler.setLayoutManager(glm);
                // The macro adapter gets this fragment as its listener, so macro taps arrive in
                // clickItem and longClickItem.
                macrosRecycler.setAdapter(new CalculatorMacroCounterAdapter(this));
                updatePayButton();
            } else {
                // With no groups, the existing adapters are only notified, so they redraw against
                // the refilled cache.
                RecyclerView.Adapter adapterMacro = macrosRecycler.getAdapter();
                if (adapterMacro != null) {
                    adapterMacro.notifyDataSetChanged();
                }
                RecyclerView.Adapter adapterGroup = groupRecycler.getAdapter();
                if (adapterGroup != null) {
                    adapterGroup.notifyDataSetChanged();
                }
            }

            // emptyItem appears whenever there are no groups, while emptyGroup stays hidden on the
            // MINIPOKLAD flavor.
            if (MyCache.getsLCG().isEmpty()) {
                groupRecycler.setVisibility(View.GONE);
                macrosRecycler.setVisibility(View.GONE);
                if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD))
                    emptyGroup.setVisibility(View.VISIBLE);
                emptyItem.setVisibility(View.VISIBLE);
            } else {
                groupRecycler.setVisibility(View.VISIBLE);
                macrosRecycler.setVisibility(View.VISIBLE);
                emptyGroup.setVisibility(View.GONE);
                emptyItem.setVisibility(View.GONE);
            }
        } catch (Exception ignore) {

        }
    }

    private void updatePayButton() {
        if (pay == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the views around
        // it do not shift when the total crosses zero.
        pay.setVisibility(CalculatorFragment.isTotalSumGreaterZero() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void clickGroup(int id, int positions) {
        App.log("Click group " + id + ", " + positions);
        // The macro adapter switches to the tapped group's position and redraws, then the grid
        // replays its layout animation.
        CalculatorMacroCounterAdapter adapter = (CalculatorMacroCounterAdapter) macrosRecycler.getAdapter();
        if (adapter != null) {
            adapter.changeInput(positions);
            adapter.notifyDataSetChanged();
        }
        macrosRecycler.scheduleLayoutAnimation();
        CalculatorGroupCounterAdapter group = (CalculatorGroupCounterAdapter) groupRecycler.getAdapter();
        // Remembered for prepare and onSaveInstanceState, so the same group is shown after a
        // resume or recreation.
        pos = positions;
        updatePayButton();
    }

    @Override
    public void longClickGroup(final CalcutalorGroup obj, int positions) {
    }

    /**
     * Static so it can be called without a fragment instance. Each call plays the key sound before
     * doing anything else.
     */
    public static void addItem(CalculatorMacro obj) {
        CalculatorFragment.makeSound();
        // A macro whose note is "=" or the localized pay string acts as a pay key and prints
        // instead of adding an item.
        if (obj.getNote().equals("=") || obj.getNote().equals(App.getStr(R.string.cal_pay))) {
            // pay
            CalculatorFragment.print();
        } else if (obj.isDependAmount()) {
            // Asks for a decimal quantity. The input must not be empty, and the hint shows "0".
            new MaterialDialog.Builder(CalculatorActivity.getContext())
                    .title(R.string.amount2)
                    .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .input("0", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            BigDecimal value = null;
                            try {
                                // Input that BigDecimal cannot parse is logged and the dialog
                                // closes without adding anything.
                                value = new BigDecimal(input.toString().trim());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            // Helper currency 1 divides by the second currency rate and helper
                            // currency 2 by the third, each to two decimals with that currency's
                            // rounding mode. Any other value keeps the price unchanged. For
                            // example, a price of 100 at rate 25 becomes 4.00.
                            BigDecimal total = obj.getTotal();
                            // convert the price into the selected helper currency
                            switch (CalculatorActivity.getHelpCurrency()) {
                                case 1:
                                    total = total.divide(PrefUtils.getOtherCurrencyRate(), 2, PrefUtils.getRoundingModeSec());
                                    break;
                                case 2:
                                    total = total.divide(PrefUtils.getOtherCurrencyRate3(), 2, PrefUtils.getRoundingModeThird());
                                    break;
                            }
                            // The line total is converted price times quantity. For example, 4.00
                            // x 3 gives 12.00.
                            BigDecimal sum = total.multiply(value);

                            CalculatorBillItems item = new CalculatorBillItems();
                            // The item text records the calculation, e.g. "3 x 4.00".
                            item.setItem(value.toString() + " x " + total);
                            item.setIdVat(obj.getIdVat());
                            item.setTotal(sum);
                            item.setIdItem(obj.getId());
                            item.setIdBill(CalculatorFragment.getBill().getId());
                            item.setStorno(false);
                            item.setNote(obj.getNote());
                            CalculatorFragment.addItem(item);
                            // The tap refreshed the pay button before this quantity was added,
                            // so it is refreshed again now.
                            View pay = ((CalculatorActivity) CalculatorActivity.getContext()).findViewById(R.id.pay_button);
                            if (pay != null)
                                pay.setVisibility(CalculatorFragment.isTotalSumGreaterZero() ? View.VISIBLE : View.INVISIBLE);
                        }
                    })
                    .show();
        } else {
            // A fixed-price macro adds one unit at the converted price.
            CalculatorBillItems item = new CalculatorBillItems();
            BigDecimal total = obj.getTotal();
            // convert the price into the selected helper currency
            switch (CalculatorActivity.getHelpCurrency()) {
                case 1:
                    total = total.divide(PrefUtils.getOtherCurrencyRate(), 2, PrefUtils.getRoundingModeSec());
                    break;
                case 2:
                    total = total.divide(PrefUtils.getOtherCurrencyRate3(), 2, PrefUtils.getRoundingModeThird());
                    break;
            }
            // The item text is just the converted price, e.g. "4.00" for 100 at rate 25.
            item.setItem(total.toString());
            item.setIdVat(obj.getIdVat());
            item.setTotal(total);
            item.setIdBill(CalculatorFragment.getBill().getId());
            item.setStorno(false);
            item.setNote(obj.getNote());
            item.setIdItem(obj.getId());
            CalculatorFragment.addItem(item);
        }
    }

    @Override
    public void clickItem(CalculatorMacro obj) {
        addItem(obj);
        // Refreshes the pay button right after the tap. For amount-dependent macros, the quantity
        // dialog is still open at this point.
        updatePayButton();
    }

    @Override
    public void longClickItem(CalculatorMacro obj) {
        String des = obj.getDescription();
        // A null or empty description falls back to the localized "no description" text.
        if (des == null || des.isEmpty()) {
            des = App.getStr(R.string.item_des_no_exist);
        }
        new MaterialDialog.Builder(CalculatorActivity.getContext())
                .title(R.string.description)
                .content(des)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        App.log("CalcMacro onResume()");
        // Rebuilds from a freshly filled cache on every resume, including the return from the
        // price list editor opened by emptyItem.
        prepare();
    }
}
