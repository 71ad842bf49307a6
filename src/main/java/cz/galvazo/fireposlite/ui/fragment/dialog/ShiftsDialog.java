/*
 * Shows every stored work shift in a list inside a MaterialDialog. Tapping a shift opens
 * StornoCalDialog for that shift's id and then closes this dialog. The built dialog is kept in the
 * static field matdit so that the adapter's click callback, onItem, can close it, which means
 * onCreateDialog must have run before any item is tapped.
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
import cz.galvazo.fireposlite.core.database.entity.user.WorkShift;
import cz.galvazo.fireposlite.ui.activity.CalculatorActivity;
import cz.galvazo.fireposlite.ui.adapter.ShiftDialogAdapter;
import cz.galvazo.materialdialog.MaterialDialog;

/**
 * Passing this class to ShiftDialogAdapter as its OnItemClick routes row taps back to onItem.
 */
public class ShiftsDialog extends DialogFragment implements ShiftDialogAdapter.OnItemClick{

    private View dialogView;
    public static String TAG = PrintedBillsDialog.class.getSimpleName();
    public static String ARGUMENT = "ShiftsDialog";
    /**
     * This field is static, so it is shared by every instance and holds the dialog built most
     * recently by onCreateDialog.
     */
    public static MaterialDialog matdit;

    public static ShiftsDialog newInstance() {
        ShiftsDialog receiver = new ShiftsDialog();
        return receiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // The fragment instance is kept across configuration changes, which is why onDestroyView
        // clears the dismiss message.
        setRetainInstance(true);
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
            // On a retained fragment, clearing the dismiss message keeps the dialog from sending
            // its dismiss callback when the view is torn down for recreation, so the dialog is
            // shown again instead of being lost.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Picks a dialog theme by API level. For example, SDK 21 with light set to true gives
     * Theme_DeviceDefault_Light_Dialog, while below SDK 11 the light flag is ignored.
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


        final ContextThemeWrapper contextThemeWrapper = new
                ContextThemeWrapper(getActivity(), getTheme(true));
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);


        // The view is inflated with no parent because MaterialDialog attaches it through
        // customView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.printed_bills_dialog, null);
        TextView left = dialogView.findViewById(R.id.left);
        TextView middle = dialogView.findViewById(R.id.middle);
        TextView right = dialogView.findViewById(R.id.right);

        left.setText(R.string.from);
        // The header labels only the from and to columns, so the middle heading stays blank.
        middle.setText("");
        right.setText(R.string.to);

        RecyclerView listView = dialogView.findViewById(R.id.listview);
        LinearLayoutManager llm = new LinearLayoutManager(CalculatorActivity.getContext(), LinearLayoutManager.VERTICAL, false);
        // All shifts are loaded once when the dialog is created, and the list does not refresh
        // while the dialog stays open.
        ShiftDialogAdapter myAdapter = new ShiftDialogAdapter(AppStorage.WorkShiftHandler.getAll(), this);
        listView.setLayoutManager(llm);
        listView.setAdapter(myAdapter);
        LinearLayout layout = dialogView.findViewById(R.id.layout);
        layout.setBackgroundResource(R.color.black);

        builder.backgroundColorRes(R.color.black).titleColorRes(R.color.colorAccent)
                .title(R.string.work_shift)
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

    @Override
    public void onItem(WorkShift item) {
        // The next dialog is shown through the activity's fragment manager before this one closes,
        // and getActivity must not be null at that point.
        StornoCalDialog.newInstance(item.getId()).show(getActivity().getSupportFragmentManager(), StornoCalDialog.TAG);
        matdit.dismiss();
        matdit.cancel();
    }
}
