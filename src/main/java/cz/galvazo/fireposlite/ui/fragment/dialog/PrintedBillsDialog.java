/*
 * A retained DialogFragment whose onCreateDialog builds a MaterialDialog around an inflated
 * layout: a three-column header and a RecyclerView of printed bills read once from AppStorage. The
 * built dialog is also stored in the static matdit so the row adapter can reach it. Autodismiss is
 * off, so only the positive callback, a back press or a touch outside closes the dialog.
 */
package cz.galvazo.fireposlite.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.database.AppStorage;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.adapter.PrintedBillsDialogAdapter;
import cz.galvazo.materialdialog.MaterialDialog;

/**
 * Lists the last ten printed bills, newest first; picking one offers to print it again or to send
 * it by e-mail (PrintedBillsDialogAdapter), which closes this dialog.
 */
public class PrintedBillsDialog extends DialogFragment {

    private View dialogView;
    /**
     * The simple class name, there for callers to use as a fragment tag.
     */
    public static String TAG = PrintedBillsDialog.class.getSimpleName();
    /**
     * Static, so it always points at the dialog built most recently; PrintedBillsDialogAdapter
     * builds its own dialog on this one's context and closes this one through it.
     */
    public static MaterialDialog matdit;

    /**
     * Takes no arguments; everything the dialog shows is read in onCreateDialog.
     */
    public static PrintedBillsDialog newInstance() {
        PrintedBillsDialog receiver = new PrintedBillsDialog();
        return receiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Keeps the fragment instance across configuration changes, which is why onDestroyView has
        // to stop the dialog from being dismissed with the view.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog is null when the fragment is not shown as a dialog, so the call is guarded.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message keeps the retained dialog from being dismissed when its
        // view is torn down on a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Picks the platform dialog theme by API level: DeviceDefault from 14, Holo from 11, plain
     * Theme_Dialog below; onCreateDialog always asks for the light variant.
     */
    private int getTheme(boolean light) {
        if (Build.VERSION.SDK_INT >= 14) {
            return light ? android.R.style.Theme_DeviceDefault_Light_Dialog : android.R.style.Theme_DeviceDefault_Dialog;
        }
        if (Build.VERSION.SDK_INT >= 11) {
            return light ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Holo_Dialog;
        }
        return android.R.style.Theme_Dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        // The builder and its dialog take their theme from this wrapper, not from the activity's
        // own theme.
        final ContextThemeWrapper contextThemeWrapper = new
                ContextThemeWrapper(getActivity(), getTheme(true));
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);


        // Inflated with no parent because MaterialDialog adds it into its own body;
        // wrapInScrollView false below keeps it unpadded and unscrolled.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.printed_bills_dialog, null);
        TextView left = dialogView.findViewById(R.id.left);
        TextView middle = dialogView.findViewById(R.id.middle);
        TextView right = dialogView.findViewById(R.id.right);

        // the columns of PrintedBillsDialogAdapter's rows: who printed it, total, time
        left.setText(R.string.user);
        middle.setText(R.string.price);
        right.setText(R.string.time);

        RecyclerView listView = dialogView.findViewById(R.id.listview);
        LinearLayoutManager llm = new LinearLayoutManager(CalculatorActivity.getContext(), LinearLayoutManager.VERTICAL, false);
        // The bills are read once, when the dialog is built.
        PrintedBillsDialogAdapter myAdapter = new PrintedBillsDialogAdapter(AppStorage.BillPrintedHandler.getAllBillsLastTen());
        listView.setLayoutManager(llm);
        listView.setAdapter(myAdapter);
        LinearLayout layout = dialogView.findViewById(R.id.layout);
        layout.setBackgroundResource(R.color.black);

        // With autoDismiss off, the positive button does nothing but run this callback, and the
        // callback dismisses the dialog itself.
        builder.backgroundColorRes(R.color.black).titleColorRes(R.color.colorAccent)
                .title(R.string.last_bills)
                .customView(dialogView, false)
                .autoDismiss(false)
                .positiveText(R.string.ok).positiveColorRes(R.color.white).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                    dialog.dismiss();
            }
        });
        // Overwritten on every onCreateDialog, so after recreation it holds the newest dialog
        // only.
        matdit = builder.build();
        return matdit;
    }
}
