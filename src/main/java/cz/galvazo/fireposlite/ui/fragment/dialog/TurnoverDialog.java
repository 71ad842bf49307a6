/*
 * Lets the user switch individual turnover items on or off. The item names come from one of two
 * string arrays, chosen by the static flag cal that newInstance sets. Their on or off states come
 * from a comma-separated string of "1" and "0" values stored through PrefUtils. When the user
 * presses OK, the edited list is read back from TurnOverAdapter.getItem() and saved in the same
 * comma-separated format.
 */
package cz.galvazo.fireposlite.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.LinearLayoutManager;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.core.App;
import cz.galvazo.fireposlite.core.Entity.TurnoverDialogEntity;
import cz.galvazo.fireposlite.core.utils.preference.PrefUtils;
import cz.galvazo.fireposlite.ui.adapter.TurnOverAdapter;
import cz.galvazo.materialdialog.DialogAction;
import cz.galvazo.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

public class TurnoverDialog extends DialogFragment {
  public static String TAG = TurnoverDialog.class.getSimpleName();
  public static String ARGUMENT = "LicenceDialog";
  private static MaterialDialog matdit;
    /**
     * The flag is held in a static field rather than in the arguments. It is set by newInstance
     * and read in onCreateDialog, so the most recent call decides which array is shown.
     */
    private static boolean cal = false;

  public static TurnoverDialog newInstance(boolean cals) {
      cal = cals;
    return new TurnoverDialog();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(true);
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
        ContextThemeWrapper(getActivity(), R.style.GalvaZo);
    final MaterialDialog.Builder builder = new MaterialDialog.Builder(contextThemeWrapper);

    String config = PrefUtils.getTurnoverConfig();
    String[] turnovers = App.getContext().getResources().getStringArray(cal ? R.array.cofigurate_turnover_basic : R.array.cofigurate_turnover);

    // For example, the config "1,0,1" splits into ["1","0","1"]. String.split drops trailing empty
    // strings.
    String[] activeFlags = config.split(",");
    List<TurnoverDialogEntity> toc = new ArrayList<>();

    // Each name i is paired with flag i. If the config holds fewer flags than there are names,
    // activeFlags[i] throws and the item defaults to active. For example, with four names and the
    // config "1,0", items three and four start active.
    for (int i = 0; i < turnovers.length; i++) {
        TurnoverDialogEntity e = new TurnoverDialogEntity();
        e.setName(turnovers[i]);
        try {
            // Only the exact string "1" counts as active, so "0", " 1" or any other value leaves
            // the item inactive.
            e.setActive(activeFlags[i].equals("1"));
        } catch (Exception e1) {
            e.setActive(true);
            e1.printStackTrace();
        }
        toc.add(e);
    }

    TurnOverAdapter toa = new TurnOverAdapter(toc);

        builder
                .title(R.string.turnover_config)
                .itemsColorRes(R.color.text)
                .contentColorRes(R.color.text)
                .adapter(toa, new LinearLayoutManager(contextThemeWrapper));
        // No callback is attached to the negative button, so pressing Cancel never writes the
        // preference.
        builder
            .negativeText(R.string.cancel)
            .positiveText(R.string.ok)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // The list is read through the adapter's static getItem, so it reflects
                    // whatever list the adapter currently holds.
                    List<TurnoverDialogEntity> list = TurnOverAdapter.getItem();
                    int size = list.size();
                    String[] flags = new String[size];
                    for (int i = 0; i < list.size(); i++) {
                        try {
                            flags[i] = list.get(i).isActive() ? "1" : "0";
                        } catch (Exception e) {
                        }
                    }
                    StringBuilder builder = new StringBuilder();
                    // The flags are joined with commas and no trailing separator. For example,
                    // active states true, false, true give "1,0,1", and an empty list gives "".
                    for (int counter = 0; counter < size; counter++) {
                        if (counter != 0) builder.append(",");
                        builder.append(flags[counter]);
                    }
                    // The saved string is what PrefUtils.getTurnoverConfig returns the next time
                    // onCreateDialog builds the list.
                    PrefUtils.setTurnoverConfig(builder.toString());
                }
            });
    matdit = builder.build();
    return matdit;
  }
}
