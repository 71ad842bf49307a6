/*
 * Lets the user manage the calculator price list: a list of groups and a grid of items (macros)
 * for the selected group, plus dialogs to create, edit and soft-delete both. View references, the
 * selected group index pos and the dialog inputs live in static fields. That is how the static
 * prepare, realoadAdapters and dialog callbacks reach them without a fragment instance, and why
 * the adapters are handed a throwaway new CalculatorPriceListFragment() as listener. Each save or
 * delete made from the group and item dialogs writes through AppStorage, then refreshes MyCache
 * with filForCal, then calls realoadAdapters, in that order, because the lists are built from
 * MyCache. The host activity must be EditPriceListAnctivity, whose static getContext() supplies
 * the context for layouts and dialogs.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.cache.MyCache;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalculatorMacro;
import cz.galvazo.fireposlite.core.database.entity.Calculator.CalcutalorGroup;
import cz.galvazo.fireposlite.core.database.entity.Stats.GroupTurnover;
import cz.galvazo.fireposlite.core.utils.DeviceConfig;
import cz.galvazo.fireposlite.ui.activity.EditPriceListAnctivity;
import cz.galvazo.fireposlite.ui.adapter.CalculatorGroupAdapter;
import cz.galvazo.fireposlite.ui.adapter.CalculatorGroupCounterAdapter;
import cz.galvazo.fireposlite.ui.adapter.CalculatorMacroCounterAdapter;
import cz.galvazo.fireposlite.ui.adapter.GroupsTurnoverSpinnerAdapter;
import cz.galvazo.fireposlite.ui.adapter.spinner.VATSpinnerAdapter;
import cz.galvazo.fireposlite.ui.view.GraficUtils;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculatorPriceListFragment extends Fragment implements CalculatorGroupCounterAdapter.CalculatorGroupCounterLisener, CalculatorMacroCounterAdapter.CalculatorMacroCounterLisener {

    /**
     * Inputs of the open item or group dialog; showItemDialog and showGroupDialog rebind them on
     * each call, so they always point at the most recently inflated dialog, and that is what the
     * save callbacks read.
     */
    private static CheckBox active;
    private static CheckBox dependAmount;
    private static EditText description;
    private static EditText nameItem;
    private static EditText price;
    private static EditText name;
    private static EditText ean;
    private static Spinner vat;
    /**
     * Group spinner adapter of the open item dialog; showGroupDialog refreshes it when a group is
     * added from inside that dialog.
     */
    private static CalculatorGroupAdapter sga;
    private static Spinner groupSpinner;
    private static Spinner mSpinnerGroupTurnOver;
    private static ImageButton addGroup;
    private static RecyclerView macrosView;
    private static RecyclerView groupView;
    private static View emptyGroup;
    private static View emptyItem;
    /**
     * Index of the selected group in MyCache.getsLCG(); set by clickGroup, saved across recreation
     * under SAVE_GROUP, and used by prepare to tell the group adapter which group is selected.
     */
    private static int pos;
    private static String SAVE_GROUP = "save_group";


    private Button addButton;
    List<CalculatorMacro> macros;
    private CalculatorMacro pay;

    /**
     * Refreshes both lists after a data change. A missing adapter makes notifyDataSetChanged
     * throw, and the catch rebuilds both adapters with prepare() and retries; the group branch
     * then returns because prepare already built the macro adapter as well. animate replays the
     * macro grid's layout animation on the normal path.
     */
    public static void realoadAdapters(boolean animate) {
        if (groupView != null) {
            try {
                groupView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                prepare();
                groupView.getAdapter().notifyDataSetChanged();
                return;
            }

        }
        if (macrosView != null) {
            try {
                macrosView.getAdapter().notifyDataSetChanged();
                if (animate)
                    macrosView.scheduleLayoutAnimation();
            } catch (Exception e) {
                prepare();
                macrosView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Binds the views to the static fields and restores the selected group index, defaulting to 0;
     * the adapters are attached later by prepare.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_calculator_macro, container, false);
        groupView = v.findViewById(R.id.groups);
        macrosView = v.findViewById(R.id.macros);
        emptyGroup = v.findViewById(R.id.empty_group);
        emptyItem = v.findViewById(R.id.empty_item);
        if (savedInstanceState != null) {
            pos = savedInstanceState.getInt(SAVE_GROUP, 0);
        }
        // The layout's pay_button serves as the add button; its label and click handler are set in
        // onViewCreated.
        addButton = ((Button) v.findViewById(R.id.pay_button));
        addButton.setVisibility(View.VISIBLE);


        return v;
    }

    /**
     * Sets up the add button, whose dialog chooses between creating an item and creating a group,
     * then builds the lists with prepare().
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pay = new CalculatorMacro();
        pay.setTotal(BigDecimal.ZERO);

        pay.setNote(App.getStr(R.string.cal_pay));
        pay.setColor(App.getColors(R.color.new_calculator_pay));


        if (!DeviceConfig.isFlavor(DeviceConfig.Flavor.MINIPOKLAD)) {
            GraficUtils.setUpPayAnimation(addButton);
        }

        addButton.setText(R.string.add_storage_item);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = App.getStr(R.string.item);

                new MaterialDialog.Builder(EditPriceListAnctivity.getContext())
                        .title(R.string.new_item_dialog)
                        .positiveText(str)
                        .negativeText(R.string.group)
                        .neutralText(R.string.back)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // When storage holds no groups, a default active group named
                                // my_first_group with color 0 is created first, so the new item
                                // has a group to be assigned to. MyCache is not refreshed here;
                                // that happens after the item is saved.
                                if (AppStorage.CalculatorGroupHandler.getALL().isEmpty()) {
                                    CalcutalorGroup c = new CalcutalorGroup();
                                    c.setActive(true);
                                    c.setName(App.getStr(R.string.my_first_group));
                                    c.setColor(0);
                                    AppStorage.CalculatorGroupHandler.createOrUpdate(c);
                                }
                                // The fragment's context is cast to EditPriceListAnctivity, so the
                                // fragment must be hosted by that activity or this throws
                                // ClassCastException.
                                showItemDialog((EditPriceListAnctivity) getContext(), new CalculatorMacro(), true);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Opens the group dialog in create mode with reload false, since
                                // no item dialog spinner needs updating.
                                showGroupDialog(((EditPriceListAnctivity) getContext()), new CalcutalorGroup(), true, false);
                            }
                        })

                        .show();


            }
        });

        prepare();
    }

    /**
     * Stores the selected group index so onCreateView can restore it after recreation, such as a
     * rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVE_GROUP, pos);
    }

    /**
     * Rebuilds the layout managers and adapters for both lists from MyCache and the current
     * orientation; called on view creation, on every resume and by realoadAdapters when an adapter
     * is missing. Any exception, including null views before onCreateView has run, is swallowed
     * and leaves the lists as they were.
     */
    public static void prepare() {
        try {

            LinearLayoutManager lm;
            GridLayoutManager gn;
            // Portrait puts the groups in a horizontal row and the items in a 4-column grid;
            // landscape puts the groups in a vertical list and the items in a 2-column grid.
            if (EditPriceListAnctivity.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                lm = new LinearLayoutManager(EditPriceListAnctivity.getContext(), LinearLayoutManager.HORIZONTAL, false);
                gn = new GridLayoutManager(EditPriceListAnctivity.getContext(), 4, GridLayoutManager.VERTICAL, false);
            } else {
                lm = new LinearLayoutManager(EditPriceListAnctivity.getContext(), LinearLayoutManager.VERTICAL, false);
                gn = new GridLayoutManager(EditPriceListAnctivity.getContext(), 2, GridLayoutManager.VERTICAL, false);
            }

            groupView.setLayoutManager(lm);
            // With no cached groups, both lists are hidden and the empty placeholders are shown
            // instead. The group lookup below then throws, so no adapter is set and the next
            // realoadAdapters rebuilds both through prepare().
            if (MyCache.getsLCG().isEmpty()) {
                groupView.setVisibility(View.GONE);
                macrosView.setVisibility(View.GONE);
                emptyGroup.setVisibility(View.VISIBLE);
                emptyItem.setVisibility(View.VISIBLE);
            } else {
                groupView.setVisibility(View.VISIBLE);
                macrosView.setVisibility(View.VISIBLE);
                emptyGroup.setVisibility(View.GONE);
                emptyItem.setVisibility(View.GONE);
            }
            // pos must be a valid index into the cached group list, because the adapter is told
            // the selected group's id. A pos past the group count falls back to the first group.
            if (pos >= MyCache.getsLCG().size()) pos = 0;
            // A fresh fragment instance is passed as listener; its callbacks work only on static
            // fields and the activity's static context, so they need no attached fragment.
            CalculatorGroupCounterAdapter gca = new CalculatorGroupCounterAdapter(MyCache.getsLCG(), MyCache.getsLCG().get(pos).getId(), new CalculatorPriceListFragment());
            groupView.setAdapter(gca);


            macrosView.setLayoutManager(gn);
            // The macro adapter is built without a group argument; clickGroup later hands it the
            // tapped position through changeInput.
            CalculatorMacroCounterAdapter cca = new CalculatorMacroCounterAdapter(new CalculatorPriceListFragment());
            macrosView.setAdapter(cca);

        } catch (Exception e) {
        }

    }


    /**
     * Passes the tapped group's position to the macro adapter, refreshes and animates the grid,
     * and records the position in the static pos. The field is qualified by class name because the
     * parameter shadows it; prepare then keeps that group selected after a resume or rotation.
     */
    @Override
    public void clickGroup(int groupID, int pos) {
        CalculatorMacroCounterAdapter cca = ((CalculatorMacroCounterAdapter) macrosView.getAdapter());
        if (cca != null) {
            cca.changeInput(pos);
            cca.notifyDataSetChanged();
        }
        macrosView.scheduleLayoutAnimation();

        CalculatorGroupCounterAdapter adapter = (CalculatorGroupCounterAdapter) groupView.getAdapter();
        CalculatorPriceListFragment.pos = pos;


    }

    /**
     * A long press on a group opens it for renaming or deletion; reload is false because no item
     * dialog is open.
     */
    @Override
    public void longClickGroup(CalcutalorGroup group, int pos) {
        showGroupDialog((EditPriceListAnctivity) EditPriceListAnctivity.getContext(), group, false, false);
    }

    @Override
    public void longClickItem(CalculatorMacro calculatorMacro) {
    }

    /**
     * A tap on an item opens it in the item dialog in edit mode.
     */
    @Override
    public void clickItem(CalculatorMacro calculatorMacro) {
        showItemDialog((EditPriceListAnctivity) EditPriceListAnctivity.getContext(), calculatorMacro, false);

    }

    /**
     * Rebuilds the lists on every resume so they reflect the current MyCache contents and
     * orientation.
     */
    @Override
    public void onResume() {
        super.onResume();
        prepare();
    }

    /**
     * Shows the create/edit dialog for a group. newItem selects create mode, which leaves the name
     * empty and sets no Delete label. reload is true only from the item dialog's add-group button,
     * so the new group reaches that dialog's spinner. autoDismiss is off, so each callback closes
     * the dialog itself and a failed check leaves it open.
     */
    public static void showGroupDialog(final AppCompatActivity act, final CalcutalorGroup group, final boolean newItem, final boolean reload) {

        View v = act.getLayoutInflater().inflate(R.layout.calculation_group_dialog, null);
        // Kept static so the positive callback reads the text field of this dialog.
        name = v.findViewById(R.id.edit_macro_name);

        if (!newItem)
            name.setText(group.getName());

        MaterialDialog.Builder builder = new MaterialDialog.Builder(act)
                .customView(v, true)
                .title(R.string.group)
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .neutralText(newItem ? "" : App.getStr(R.string.delete))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletion is a soft delete: the group is flagged and updated rather than
                        // removed from storage.
                        group.setDeleted(true);
                        AppStorage.CalculatorGroupHandler.Update(group);
                        // The cache is refreshed before the adapters, because prepare builds the
                        // group list from MyCache.
                        MyCache.filForCal();
                        realoadAdapters(false);
                        dialog.dismiss();
                        dialog.cancel();

                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Names of one character or fewer after trimming are rejected and the
                        // dialog stays open: "A" or " B " fails, "AB" passes.
                        if (name.getText().toString().trim().length() <= 1) {
                            Toast.makeText(App.getContext(), R.string.name_is_nessery, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        group.setName(name.getText().toString().trim());
                        AppStorage.CalculatorGroupHandler.createOrUpdate(group);

                        // When opened from the item dialog, that dialog's group spinner adapter is
                        // refreshed and the last position, getCount() - 1, is selected, for
                        // example position 3 of 4 entries.
                        if (reload && sga != null) {
                            sga.notifyDataSetChanged();
                            groupSpinner.setSelection(sga.getCount() - 1);
                        }
                        MyCache.filForCal();
                        realoadAdapters(false);
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });

        builder.show();
    }


    /**
     * Shows the create/edit dialog for a calculator item. It rebinds every static input field and
     * fills them from item when editing. On OK it validates name, EAN uniqueness and price before
     * writing item back through AppStorage. In create mode a neutral button saves and at once
     * opens a fresh create dialog for the next item.
     */
    public static void showItemDialog(final AppCompatActivity act, final CalculatorMacro item, final boolean newItem) {


        View v = act.getLayoutInflater().inflate(R.layout.dialog, null);
        description = v.findViewById(R.id.edit_macro_description);
        nameItem = v.findViewById(R.id.edit_macro_name);
        price = v.findViewById(R.id.edit_macro_total);
        vat = v.findViewById(R.id.spinner_vat);
        ean = v.findViewById(R.id.edit_macro_ean);
        groupSpinner = v.findViewById(R.id.spinner_group);
        addGroup = v.findViewById(R.id.new_group);
        dependAmount = v.findViewById(R.id.edit_macro_depend);
        active = v.findViewById(R.id.edit_macro_active);
        groupSpinner = v.findViewById(R.id.spinner_group);
        mSpinnerGroupTurnOver = v.findViewById(R.id.spinner_group_turnover);
        mSpinnerGroupTurnOver.setFocusable(true);
        // Turnover groups are offered only when some exist; a synthetic entry with id -1 is put
        // first so an item can be left without a turnover group.
        List<GroupTurnover> turnOvers = AppStorage.GroupTurnoverHandler.getAll();
        if (turnOvers != null && !turnOvers.isEmpty()) {
            List<GroupTurnover> temp = new ArrayList<>();
            GroupTurnover groupTurnover = new GroupTurnover();
            groupTurnover.setName(App.getStr(R.string.no_turnover_group));
            groupTurnover.setId(-1);
            temp.add(groupTurnover);
            temp.addAll(turnOvers);
            GroupsTurnoverSpinnerAdapter adapter = new GroupsTurnoverSpinnerAdapter(act, temp);
            mSpinnerGroupTurnOver.setAdapter(adapter);
            // If the item's turnover group can't be positioned, the exception is ignored and the
            // spinner keeps its default selection.
            try {
                int pos = adapter.getGroupPosition(item.getTurnOverGroupId());
                mSpinnerGroupTurnOver.setSelection(pos);
            } catch (Exception e) {

            }
        } else {
            // With the spinner hidden and no adapter set, getSelectedItem returns null when
            // saving, getId() then throws inside the save's try, and the item's turnover id is
            // left as it was.
            mSpinnerGroupTurnOver.setVisibility(View.GONE);
        }


        MaterialDialog.Builder builder = new MaterialDialog.Builder(act)
                .autoDismiss(false)
                .canceledOnTouchOutside(false);

        View.OnClickListener groupButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(App.getContext(), R.string.autogen_from_receipt, Toast.LENGTH_LONG).show();
            }
        };

        final VATSpinnerAdapter vatSpinnerAdapter = new VATSpinnerAdapter(act);
        vat.setAdapter(vatSpinnerAdapter);

        // New items start active; the other inputs stay blank.
        if (newItem) {
            sga = new CalculatorGroupAdapter(act);
            groupSpinner.setAdapter(sga);
            active.setChecked(true);
        } else {
            // Each field is filled in its own try so one failing getter does not stop the rest: a
            // null total, for example, throws in toString and only the price field stays blank.
            try {
                description.setText(item.getDescription());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                nameItem.setText(item.getNote());
            } catch (Exception e) {
            }


            try {
                price.setText(item.getTotal().toString());
            } catch (Exception e) {
            }

            try {
                ean.setText(item.getEan());
            } catch (Exception e) {
            }

            sga = new CalculatorGroupAdapter(act);
            groupSpinner.setAdapter(sga);

            // The group and VAT spinners are positioned from the item's stored ids through the
            // adapters' position lookups; a failed lookup leaves the default selection.
            try {
                groupSpinner.setSelection(sga.getGroupPosition(item.getIdGroup()));
            } catch (Exception e) {
            }

            try {
                vat.setSelection(vatSpinnerAdapter.getVATPosition(item.getIdVat()));
            } catch (Exception e) {
            }

            try {
                dependAmount.setChecked(item.isDependAmount());
            } catch (Exception e) {
            }
            try {
                active.setChecked(item.isActive());
            } catch (Exception e) {
            }


        }

        // Lets the user add a group without leaving the item dialog; reload true makes
        // showGroupDialog refresh sga and select its last entry.
        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroupDialog(act, new CalcutalorGroup(), true, true);
            }
        });


        if (!newItem) {
            builder.title(App.getStr(R.string.settings_item_title))
                    .customView(v, true)
                    .negativeText(App.getStr(R.string.settings_item_cancel))
                    .positiveText(App.getStr(R.string.settings_item_ok));

        } else {
            builder.title(App.getStr(R.string.settings_item_title))
                    .customView(v, true)
                    .neutralText(R.string.settings_item_ok_next)
                    .positiveText(App.getStr(R.string.settings_item_ok));
        }

        // The negative label is Delete when editing and empty when creating; onNegative handles
        // the two modes differently.
        builder.negativeText(newItem ? "" : App.getStr(R.string.delete));
        builder.callback(new MaterialDialog.ButtonCallback() {
            // Validation runs in the order name, EAN, price, and each failure shows a toast and
            // returns with the dialog still open. Fields are written into item as they pass, so an
            // aborted save can leave item partly changed in memory, though nothing is stored.
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                item.setNote(nameItem.getText().toString().trim());

                if (item.getNote().isEmpty()) {
                    Toast.makeText(App.getContext(), R.string.name_storage_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }

                // An entered EAN is checked for reuse only for a new item or when it differs from
                // the stored one. Editing an item whose EAN "123" is left as "123" skips the
                // lookup, so its own EAN is not reported as used. A blank field leaves the item's
                // EAN unchanged.
                if (ean.getText().toString().trim().length() > 0) {
                    if ((newItem || !newItem && !ean.getText().toString().trim().equals(item.getEan()))) {
                        if (AppStorage.CalculatorMacroHandler.isEANUsed(ean.getText().toString().trim())) {
                            Toast.makeText(App.getContext(), R.string.ean_is_used, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    item.setEan(ean.getText().toString().trim());
                }


                if (price.getText().toString().trim().length() < 0) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                // BigDecimal parsing rejects blank and comma-decimal input: "12.50" passes, while
                // "12,50" or "" shows price_is_nessery.
                try {
                    item.setTotal(new BigDecimal(price.getText().toString().trim()));
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    GroupTurnover tmp = ((GroupTurnover) mSpinnerGroupTurnOver.getSelectedItem());
                    item.setTurnOverGroupId(tmp.getId());
                }catch (Exception e){

                }

                item.setItem(price.getText().toString().trim());
                item.setActive(active.isChecked());
                item.setDependAmount(dependAmount.isChecked());
                item.setDescription(description.getText().toString().trim());
                // The VAT and group ids are the spinners' selected item ids as their adapters
                // report them, narrowed to int.
                item.setIdVat((int) vat.getSelectedItemId());
                item.setIdGroup((int) groupSpinner.getSelectedItemId());

                // Store, refresh MyCache, then reload with animation, in that order, so the grid
                // shows the saved item.
                AppStorage.CalculatorMacroHandler.createOrUpdate(item);
                MyCache.filForCal();
                realoadAdapters(true);

                dialog.dismiss();
                dialog.cancel();
            }

            // Save-and-next: the same validation and save as onPositive, then a new create dialog
            // is opened before this one is dismissed. Because the new dialog rebinds the static
            // inputs, nothing after showItemDialog in this method may read them.
            @Override
            public void onNeutral(MaterialDialog dialog) {
                super.onNeutral(dialog);
                item.setNote(nameItem.getText().toString().trim());

                if (item.getNote().isEmpty()) {
                    Toast.makeText(App.getContext(), R.string.name_storage_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }

                if (ean.getText().toString().trim().length() > 0) {
                    if ((newItem || !newItem && !ean.getText().toString().trim().equals(item.getEan()))) {
                        if (AppStorage.CalculatorMacroHandler.isEANUsed(ean.getText().toString().trim())) {
                            Toast.makeText(App.getContext(), R.string.ean_is_used, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    item.setEan(ean.getText().toString().trim());
                }

                if (price.getText().toString().trim().length() < 0) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    item.setTotal(new BigDecimal(price.getText().toString().trim()));
                } catch (Exception e) {
                    Toast.makeText(App.getContext(), R.string.price_is_nessery, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    GroupTurnover tmp = ((GroupTurnover) mSpinnerGroupTurnOver.getSelectedItem());
                    item.setTurnOverGroupId(tmp.getId());
                }catch (Exception e){

                }
                item.setTotal(new BigDecimal(price.getText().toString().trim()));
                item.setItem(price.getText().toString().trim());
                item.setActive(active.isChecked());
                item.setDependAmount(dependAmount.isChecked());
                item.setDescription(description.getText().toString().trim());

                item.setIdVat((int) vat.getSelectedItemId());
                item.setIdGroup((int) groupSpinner.getSelectedItemId());

                AppStorage.CalculatorMacroHandler.createOrUpdate(item);
                MyCache.filForCal();
                realoadAdapters(true);

                showItemDialog(act, new CalculatorMacro(), true);
                dialog.dismiss();
                dialog.cancel();

            }

            // For a new item this only closes the dialog. For an existing item it soft-deletes by
            // flagging and updating it, then refreshes the cache and the lists.
            @Override
            public void onNegative(MaterialDialog dialog) {
                if (newItem) {
                    dialog.dismiss();
                    dialog.cancel();
                } else {
                    item.setDeleted(true);
                    AppStorage.CalculatorMacroHandler.Update(item);
                    MyCache.filForCal();
                    realoadAdapters(true);
                    dialog.dismiss();
                    dialog.cancel();
                }

                super.onNegative(dialog);
            }


        }).show();

    }
}
