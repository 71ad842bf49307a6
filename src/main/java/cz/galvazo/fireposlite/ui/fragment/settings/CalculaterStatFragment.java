/*
 * Shows the calculator statistics menu from pref_cal_stats. Four entries each start a statistics
 * activity through the shared helper setPreferenceAction. The turnover-config entry instead shows
 * a TurnoverDialog on the activity returned by StatsActivity.getContext(), which must be a
 * StatsActivity or the cast fails when that entry is clicked.
 */
package cz.galvazo.fireposlite.ui.fragment.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import cz.galvazo.fireposlite.R;
import cz.galvazo.fireposlite.ui.activity.analysis.CalculatorItemsStatsActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.CalculatorStatsActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.StatsActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.StatsDepositeCalActivity;
import cz.galvazo.fireposlite.ui.activity.analysis.TurnoverGroupsActivity;
import cz.galvazo.fireposlite.ui.fragment.dialog.TurnoverDialog;

public class CalculaterStatFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_cal_stats);

        setPreferenceAction("pref_statistics_old", CalculatorStatsActivity.class);

        setPreferenceAction("pref_statistics_transactions", StatsDepositeCalActivity.class);

        setPreferenceAction("pref_statistics_items", CalculatorItemsStatsActivity.class);

        setPreferenceAction("pref_statistics_turnover_groups", TurnoverGroupsActivity.class);

        Preference turnoverConfigPref = findPreference("pref_statistics_turnover_config");
        turnoverConfigPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick (Preference preference){
                // The dialog is created with newInstance(true) and attached to the StatsActivity
                // fragment manager under TurnoverDialog.TAG, not to this fragment's own host.
                TurnoverDialog dialog = TurnoverDialog.newInstance(true);
                dialog.show(((StatsActivity)StatsActivity.getContext()).getFragmentManager(),TurnoverDialog.TAG);
                return false;
            }
        });

    }

    /**
     * The preference key must exist in pref_cal_stats, because a null result from findPreference
     * fails on the listener call. The click then builds an Intent from this fragment's activity to
     * the given class, starts it, and returns true to mark the click as handled.
     */
    private void setPreferenceAction(String prefID, final Class<? extends Activity> activityClass){

        Preference p = findPreference(prefID);

        p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg0) {

                Intent intent = new Intent(getActivity(), activityClass);
                startActivity(intent);
                return true;
            }
        });
    }
}
