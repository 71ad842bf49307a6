/*
 * Lists the bills of a single work shift in a MaterialDialog. The shift id is passed to
 * newInstance as an argument, copied into the static field sWorkShiftId in onCreate, and then used
 * in onCreateDialog to query AppStorage for that shift's bills. The fragment lifecycle runs
 * onCreate before onCreateDialog, and that order is what makes the query see the right id. The
 * adapter is given the CalculatorActivity, taken from its static context.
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
import cz.galvazo.fireposlite.ui.adapter.StornoCalDialogAdapter;
import cz.galvazo.materialdialog.MaterialDialog;

public class StornoCalDialog extends DialogFragment {

    private View dialogView;
    public static String TAG = StornoCalDialog.class.getSimpleName();
    public static String ARGUMENT = "ShiftsDialog";
    /**
     * Because this field is static, every instance shares it and the last onCreate to run sets its
     * value. It keeps that value after the dialog closes and is 0 until an argument is first read.
     */
    public static int sWorkShiftId;
    public static MaterialDialog matdit;

    public static StornoCalDialog newInstance(int workShiftId) {



        StornoCalDialog receiver = new StornoCalDialog();
        Bundle args = new Bundle();
        // The id is stored in the arguments bundle, which a recreated fragment gets back, so
        // onCreate can restore it.
        args.putInt(ARGUMENT, workShiftId);
        receiver.setArguments(args);
        return receiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            handleArguments(bundle);
        }
    }

    /**
     * The field is overwritten only when the key is present, so a bundle without it leaves the
     * previous shift id in place.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle.containsKey(ARGUMENT)) {
            sWorkShiftId = getArguments().getInt(ARGUMENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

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


        final ContextThemeWrapper contextThemeWrapper = new
                ContextThemeWrapper(getActivity(), getTheme(true));
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);


        dialogView = getActivity().getLayoutInflater().inflate(R.layout.printed_bills_dialog, null);
        TextView left = dialogView.findViewById(R.id.left);
        TextView middle = dialogView.findViewById(R.id.middle);
        TextView right = dialogView.findViewById(R.id.right);

        // The three header columns label each bill row with its number, price and time.
        left.setText(R.string.number_of_bill);
        middle.setText(R.string.price);
        right.setText(R.string.time);

        RecyclerView listView = dialogView.findViewById(R.id.listview);
        LinearLayoutManager llm = new LinearLayoutManager(CalculatorActivity.getContext(), LinearLayoutManager.VERTICAL, false);
        // Bills are fetched once for the current sWorkShiftId. The cast throws ClassCastException
        // if the static context is not a CalculatorActivity.
        StornoCalDialogAdapter sca = new StornoCalDialogAdapter(
                AppStorage.CalculatorHandler.getAllBillByShiftId(sWorkShiftId),
                (CalculatorActivity) CalculatorActivity.getContext()
        );

        listView.setLayoutManager(llm);
        listView.setAdapter(sca);
        LinearLayout layout = dialogView.findViewById(R.id.layout);
        layout.setBackgroundResource(R.color.black);

        // With autoDismiss off, only the explicit dismiss in onPositive closes the dialog from its
        // button.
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
        matdit = builder.build();
        return matdit;
    }
}
