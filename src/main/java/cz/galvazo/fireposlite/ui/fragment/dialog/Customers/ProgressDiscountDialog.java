/*
 * Shows a dialog for entering or editing one progressive discount tier, with from, to and sale
 * values. newInstance puts an optional ProgressDiscount into the arguments. onCreate clears the
 * static progressDiscount and reloads it from those arguments, and onCreateDialog then prefills
 * the three inputs from it or creates an empty one. On OK the inputs are parsed as doubles,
 * written into that same object and passed to the listener. Because progressDiscount and the three
 * input strings are static, every instance of this dialog shares them.
 */
package cz.galvazo.fireposlite.ui.fragment.dialog.Customers;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.entity.Customers.ProgressDiscount;
import cz.galvazo.fireposlite.ui.fragment.screen.Customers.ProgressDiscountFragment;
import cz.galvazo.materialdialog.MaterialDialog;

public class ProgressDiscountDialog extends DialogFragment {

    /**
     * The simple class name is the same string as ARGUMENT, so the containsKey(TAG) check in
     * handleArguments finds the entry that newInstance stored under ARGUMENT.
     */
    public static String TAG = ProgressDiscountDialog.class.getSimpleName();
    public static String ARGUMENT = "ProgressDiscountDialog";
    private View dialogView;
    /**
     * Static, so it is shared by all instances; onCreate resets it to null before reading
     * arguments, which keeps an earlier dialog's tier from carrying over into a new one.
     */
    private static ProgressDiscount progressDiscount;
    private ProgressDiscountDialogListener mListener;
    private EditText mFrom;
    private EditText mTo;
    private EditText mSale;
    /**
     * Last raw texts read from the three inputs in onPositive; static like progressDiscount, so
     * they outlive the dialog.
     */
    private static String from = "";
    private static String to = "";
    private static String sale = "";

    public static ProgressDiscountDialog newInstance(ProgressDiscount progressDiscount) {
        ProgressDiscountDialog d = new ProgressDiscountDialog();
        Bundle b = new Bundle();
        // With a null tier no entry is stored, handleArguments finds no key, and onCreateDialog
        // starts from a new ProgressDiscount.
        if (progressDiscount != null) {
            b.putSerializable(ARGUMENT, progressDiscount);
        }
        d.setArguments(b);
        return d;
    }

    //=================================================================================LISTENER======================================================
    public interface ProgressDiscountDialogListener {

        void onSimpleDialogPositiveProgressDiscountEditClick(MaterialDialog dialog, ProgressDiscount progressDiscount);
        void onSimpleDialogDeleteProgressDiscountEditClick(MaterialDialog dialog, ProgressDiscount progressDiscount);

    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the teardown of the view
        // from sending a dismissal for the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Picks a dialog theme by API level: DeviceDefault from 14, Holo on 11 to 13, and plain
     * Theme_Dialog below that, where isLight is ignored; onCreateDialog always passes true.
     */
    private int getTheme(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return isLight ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return isLight ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDiscount = null;

        Bundle b = getArguments();
        if (b != null) {
            handleArguments(b);
        }

        try {
            // The listener is a ProgressDiscountFragment constructed right here, so the positive
            // callback goes to this new object.
            mListener = new ProgressDiscountFragment();

        } catch (ClassCastException e) {
            /** fragment doesn't implement the interface */
            throw new ClassCastException(getTargetFragment().toString() + " must implement " + ProgressDiscountDialogListener.class.getName());
        }
    }

    private void handleArguments(Bundle b) {
        if (b.containsKey(TAG)) {
            progressDiscount = (ProgressDiscount) getArguments().getSerializable(ARGUMENT);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), getTheme(true));
        final MaterialDialog.Builder b = new MaterialDialog.Builder(ctw);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_progress_discount, null);

        mFrom = (EditText) dialogView.findViewById(R.id.dialog_from_value);
        mTo = (EditText) dialogView.findViewById(R.id.dialog_from_tovalue);
        mSale = (EditText) dialogView.findViewById(R.id.dialog_discount_value);

        // In edit mode the fields show the stored values; otherwise a fresh ProgressDiscount is
        // created, so onPositive always has an object to fill.
        if (progressDiscount != null) {
            mFrom.setText(String.valueOf(progressDiscount.getFrom()));
            mTo.setText(String.valueOf(progressDiscount.getTo()));
            mSale.setText(String.valueOf(progressDiscount.getSale()));
        } else {
            progressDiscount = new ProgressDiscount();
        }

        RelativeLayout relativeLayout = (RelativeLayout) dialogView.findViewById(R.id.dialog_progress_discount_layout);

        b.titleColorRes(R.color.purpel)
                .positiveColorRes(R.color.purpel)
                .negativeColorRes(R.color.purpel)
                .customView(relativeLayout, false)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {

                        // Recover the content from the input box
                        from = mFrom.getText().toString();
                        to = mTo.getText().toString();
                        sale = mSale.getText().toString();

                        // All three texts must parse as doubles; for example from "10" and to
                        // "abc" throws on the second parse, and the method returns without
                        // changing progressDiscount or calling the listener.
                        final double fromValue;
                        final double toValue;
                        final double saleValue;
                        try {
                            fromValue = Double.parseDouble(from);
                            toValue = Double.parseDouble(to);
                            saleValue = Double.parseDouble(sale);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The setters run only after all three parses succeeded, so the object is
                        // never left half updated.
                        progressDiscount.setFrom(fromValue);
                        progressDiscount.setTo(toValue);
                        progressDiscount.setSale(saleValue);
                        mListener.onSimpleDialogPositiveProgressDiscountEditClick(dialog, progressDiscount);

                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });

            // The title is set on the builder after the chained calls, just before build.
            b.title(R.string.progressiveDiscount);

        return b.build();
    }
}
