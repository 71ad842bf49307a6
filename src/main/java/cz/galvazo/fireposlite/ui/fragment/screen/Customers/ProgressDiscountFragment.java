/*
 * Lists the stored progressive discounts and opens a ProgressDiscountDialog to add or edit one.
 * onCreateView reads the list from AppStorage and either fills the ListView through
 * setCustomAdapter or shows the empty-list text. The add button opens the dialog with no discount,
 * while a row click or the adapter's item button opens it with the discount at that position.
 * After the dialog's positive callback saves the discount, the list is reloaded the same way. The
 * views, fragment manager, dialog and adapter sit in static fields, so every instance of this
 * class works on the same shared views.
 */
package cz.galvazo.fireposlite.ui.fragment.screen.Customers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.core.database.entity.Customers.ProgressDiscount;
import cz.galvazo.fireposlite.ui.activity.Customers.ProgressDiscountActivity;
import cz.galvazo.fireposlite.ui.adapter.Customers.ProgressiveDiscountAdapter;
import cz.galvazo.fireposlite.ui.fragment.dialog.Customers.ProgressDiscountDialog;
import cz.galvazo.materialdialog.MaterialDialog;

import java.util.List;

/**
 * A fragment listing the progressive discounts
 */

public class ProgressDiscountFragment extends Fragment implements ProgressDiscountDialog.ProgressDiscountDialogListener, ProgressiveDiscountAdapter.ProgressiveDiscountInterface {
    /**
     * Static so that setCustomAdapter, called on any instance, fills the ListView inflated most
     * recently; onDestroyView clears it together with empty and fmm.
     */
    private static ListView list;
    private static TextView empty;
    private static FragmentManager fmm;
    /**
     * Shared by the add button, row clicks and the adapter callback; each replaces it with a new
     * dialog before showing it.
     */
    private static ProgressDiscountDialog progressDiscountDialog;
    /**
     * Rebuilt on every refresh rather than updated, so each reload creates a new adapter over a
     * fresh read of storage.
     */
    private static ProgressiveDiscountAdapter customAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActionBar returns null when the activity has no framework action bar; the catch turns
        // that or any other failure into leaving the bar as it is.
        try {
            getActivity().getActionBar().setDisplayUseLogoEnabled(false);
            getActivity().getActionBar().setIcon(R.drawable.fake_icon);
        } catch (Exception e) {
            //nothing
        }
        View rootView = inflater.inflate(R.layout.settings_progress_discount, container, false);
        list = (ListView) rootView.findViewById(R.id.progress_discount_listview);
        empty = (TextView) rootView.findViewById(R.id.empty_list);
        ImageButton add_button_progress_discount = (ImageButton) rootView.findViewById(R.id.add_button_progress_discount);
        fmm = getFragmentManager();
        add_button_progress_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null argument is the add case, unlike the row click and item button, which
                // pass the stored discount to edit.
                progressDiscountDialog = ProgressDiscountDialog.newInstance(null);
                progressDiscountDialog.show(fmm, ProgressDiscountDialog.TAG);
            }
        });
        // A null or empty result hides the ListView and shows the empty text; otherwise
        // setCustomAdapter reads the list from storage a second time to build the adapter.
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        if (progressDiscountList == null || progressDiscountList.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            setCustomAdapter();
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the static views only if they still point at this fragment's own ListView, so
        // destroying an older instance does not wipe views a newer instance has since set.
        if (view != null && view.findViewById(R.id.progress_discount_listview) == list) {
            list = null;
            empty = null;
            fmm = null;
        }
        super.onDestroyView();
    }

    private void setCustomAdapter() {
        // The adapter context comes from ProgressDiscountActivity.context rather than from this
        // fragment, and the data from a new read of storage.
        customAdapter = new ProgressiveDiscountAdapter(ProgressDiscountActivity.context, AppStorage.getProgressDiscountList());
        list.setAdapter(customAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // The clicked position indexes a fresh read of storage, so it picks the right
                // discount only while that list keeps the same order as the one the adapter was
                // built from.
                List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
                Bundle bundle = new Bundle();
                bundle.putSerializable(ProgressDiscountDialog.ARGUMENT, progressDiscountList.get(i));
                progressDiscountDialog = ProgressDiscountDialog.newInstance(progressDiscountList.get(i));
                progressDiscountDialog.show(fmm, ProgressDiscountDialog.TAG);
            }
        });
    }

    @Override
    public void onSimpleDialogPositiveProgressDiscountEditClick(MaterialDialog dialog, ProgressDiscount progressDiscount) {
        // Saving comes before the re-read, so a newly created discount already counts when
        // choosing between the list and the empty text.
        AppStorage.createOrUpdateProgressDiscount(progressDiscount);
        dialog.dismiss();
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        if (progressDiscountList == null || progressDiscountList.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // setCustomAdapter runs on a new, unattached instance and reaches the screen only
            // through the static list, fmm and customAdapter fields, which hold the views of the
            // fragment shown.
            ProgressDiscountFragment progressDiscountFragment = new ProgressDiscountFragment();
            progressDiscountFragment.setCustomAdapter();
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSimpleDialogDeleteProgressDiscountEditClick(MaterialDialog dialog, ProgressDiscount progressDiscount) {
    }

    @Override
    public void onItemDiscountAdapterButton(Context context, ProgressDiscount progressDiscount, int position) {
        // Same lookup as a row click: the position selects the discount from a fresh read of
        // storage.
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ProgressDiscountDialog.ARGUMENT, progressDiscountList.get(position));
        progressDiscountDialog = ProgressDiscountDialog.newInstance(progressDiscountList.get(position));
        progressDiscountDialog.show(fmm, ProgressDiscountDialog.TAG);
    }

    @Override
    public void onMainDiscountAdapterButton(Context context, ProgressDiscount progressDiscount, int position, boolean onMainDiscount) {
    }

    @Override
    public void onDeleteDiscountAdapterButton(Context context, ProgressDiscount progressDiscount, int position){
        // Only re-reads storage and redraws the list or the empty text, the same way as after a
        // save.
        List<ProgressDiscount> progressDiscountList = AppStorage.getProgressDiscountList();
        if (progressDiscountList == null || progressDiscountList.isEmpty()) {
            list.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            ProgressDiscountFragment progressDiscountFragment = new ProgressDiscountFragment();
            progressDiscountFragment.setCustomAdapter();
            list.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }
}
